/*
 * Plain holder for a patient profile as strings, plus openId and the app fields appId, appSecret,
 * appType and appPackageId. toMap puts every field into an insertion-ordered map keyed by its
 * field name, which is the raw LinkedHashMap shape HttpSender.send accepts.
 */
package com.calnenex.http.request;

import java.util.LinkedHashMap;

public final class PatientInfo {
    public String appPackageId;
    public String realName;
    public String sex;
    public String phone;
    public String cid;
    public String addr;
    public String age;
    public String medicalHistory;
    public String appeal;
    public String stature;
    public String avoirdupois;
    public String appType;
    public String haveHeartDisease;
    public String email;
    public String openId;
    public String appSecret;
    public String appId;
   
    private LinkedHashMap toMap() {
        LinkedHashMap params = new LinkedHashMap();
        // Map order differs from field order: email follows cid, and openId and the four app keys
        // come last, so that is the order an iterator sees; null fields stay as null values.
        params.put("realName", this.realName);
        params.put("sex", this.sex);
        params.put("phone", this.phone);
        params.put("cid", this.cid);
        params.put("email", this.email);
        params.put("addr", this.addr);
        params.put("age", this.age);
        params.put("medicalHistory", this.medicalHistory);
        params.put("appeal", this.appeal);
        params.put("stature", this.stature);
        params.put("avoirdupois", this.avoirdupois);
        params.put("haveHeartDisease", this.haveHeartDisease);
        params.put("openId", this.openId);
        params.put("appId",this.appId);
        params.put("appSecret", this.appSecret);
        params.put("appType",this.appType);
        params.put("appPackageId", this.appPackageId);
        return params;
    }
}

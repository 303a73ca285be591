/*
 * Plain holder for login data as strings: terminal maker, model, OS version and type, app type and
 * version, SDK version, app id, secret and package id, user name, password, IMEI and openId. toMap
 * copies every field into an insertion-ordered map under keys equal to the field names.
 */
package com.calnenex.http.request;

import java.util.LinkedHashMap;

public final class LoginRequest {
    public String loginTermManufacturer;
    public String loginTermModel;
    public String loginTermOsVer;
    public String loginTermType;
    public String loginAppType;
    public String loginAppVer;
    public String sdkVersion;
    public String appId;
    public String appPackageId;
    public String appSecret;
    public String userName;
    public String password;
    public String imei;
    public String openId;

    private LinkedHashMap toMap() {
        LinkedHashMap params = new LinkedHashMap();
        // Iteration order follows these puts, not field order, so openId, userName and password
        // come first; null fields become null values rather than being skipped.
        params.put("openId", this.openId);
        params.put("userName", this.userName);
        params.put("password", this.password);
        params.put("imei", this.imei);
        params.put("loginTermType", this.loginTermType);
        params.put("loginTermOsVer", this.loginTermOsVer);
        params.put("sdkVersion", this.sdkVersion);
        params.put("appId", this.appId);
        params.put("appSecret", this.appSecret);
        params.put("appPackageId", this.appPackageId);
        params.put("loginAppType", this.loginAppType);
        params.put("loginAppVer", this.loginAppVer);
        params.put("loginTermModel", this.loginTermModel);
        params.put("loginTermManufacturer", this.loginTermManufacturer);
        return params;
    }
}

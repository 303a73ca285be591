/*
 * Extends BaseBean with fifteen private String fields for a patient record. They cover card id,
 * name, disease type, disease state with its time, disease time, operation time, two phone fields,
 * token, default doctor id, isrelation, head picture, user id and patient type. Every setter
 * returns void. toString prints all fifteen in declaration order but none of the inherited
 * BaseBean values.
 */
package org.obvoria.obvoria_patient.bean.net;

import java.io.Serializable;

/**
 *         描    述：代表患者 填写完信息后的数据返回值 bean类
 */
public class FillInfoBean extends BaseBean implements Serializable {

    private String cardId;
    private String diseasetype;
    private String name;
    /**
     * diseaseTime and diseasestateTime are separate fields, as are diseasestate and diseasetype.
     * Each has its own accessors, so setting one leaves its pair untouched.
     */
    private String diseaseTime;
    private String operatetime;
    /**
     * phone and phoneNum are both kept, and neither setter copies its value into the other.
     */
    private String phone;
    private String token;
    private String defaultDoctorId;
    private String phoneNum;
    /**
     * isrelation is stored as a String, so any check on it must compare text rather than test a
     * boolean.
     */
    private String isrelation;
    private String headpic;
    private String diseasestateTime;
    private String diseasestate;
    private String userid;
    /**
     * patientType is declared last, but its accessors come first in the class; they read and write
     * this field like the others.
     */
    private String patientType;

    public String getPatientType() {
        return patientType;
    }

    public void setPatientType(String patientType) {
        this.patientType = patientType;
    }

    public String getOperatetime() {
        return operatetime;
    }

    public void setOperatetime(String operatetime) {
        this.operatetime = operatetime;
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getDiseasetype() {
        return diseasetype;
    }

    public void setDiseasetype(String diseasetype) {
        this.diseasetype = diseasetype;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDiseaseTime() {
        return diseaseTime;
    }

    public void setDiseaseTime(String diseaseTime) {
        this.diseaseTime = diseaseTime;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getDefaultDoctorId() {
        return defaultDoctorId;
    }

    public void setDefaultDoctorId(String defaultDoctorId) {
        this.defaultDoctorId = defaultDoctorId;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getIsrelation() {
        return isrelation;
    }

    public void setIsrelation(String isrelation) {
        this.isrelation = isrelation;
    }

    public String getHeadpic() {
        return headpic;
    }

    public void setHeadpic(String headpic) {
        this.headpic = headpic;
    }

    public String getDiseasestateTime() {
        return diseasestateTime;
    }

    public void setDiseasestateTime(String diseasestateTime) {
        this.diseasestateTime = diseasestateTime;
    }

    public String getDiseasestate() {
        return diseasestate;
    }

    public void setDiseasestate(String diseasestate) {
        this.diseasestate = diseasestate;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    @Override
    public String toString() {
        // Each value is wrapped in single quotes, so a null shows as 'null', which looks the same
        // as the literal text null.
        return "FillInfoBean{" +
                "cardId='" + cardId + '\'' +
                ", diseasetype='" + diseasetype + '\'' +
                ", name='" + name + '\'' +
                ", diseaseTime='" + diseaseTime + '\'' +
                ", operatetime='" + operatetime + '\'' +
                ", phone='" + phone + '\'' +
                ", token='" + token + '\'' +
                ", defaultDoctorId='" + defaultDoctorId + '\'' +
                ", phoneNum='" + phoneNum + '\'' +
                ", isrelation='" + isrelation + '\'' +
                ", headpic='" + headpic + '\'' +
                ", diseasestateTime='" + diseasestateTime + '\'' +
                ", diseasestate='" + diseasestate + '\'' +
                ", userid='" + userid + '\'' +
                ", patientType='" + patientType + '\'' +
                '}';
    }
}

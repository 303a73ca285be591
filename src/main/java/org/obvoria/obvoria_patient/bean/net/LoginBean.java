/*
 * Extends BaseBean with nineteen private String fields. They cover credentials, phone type,
 * interface version, patient profile and disease data, info status, a signing key, a token and a
 * user id. Every setter returns void. toString lists all nineteen fields but replaces the password
 * and signPrivateKey with a fixed mask whenever they are set, so logging an instance does not
 * print those two values.
 */
package org.obvoria.obvoria_patient.bean.net;

import java.io.Serializable;

/**
 *         描    述：返回的json数据User model实体类
 */
public class LoginBean extends BaseBean implements Serializable {
    /**
     * password and signPrivateKey are the two fields masked in toString. Any new field that must
     * stay out of logs needs the same handling there.
     */
    private String password;
    private String username;
    private String phoneType;
    private String interfaceVersion;
    /**
     * allowFollowDoctor and infoStatus are Strings rather than booleans, so checks on them compare
     * text.
     */
    private String allowFollowDoctor;
    private String cardId;
    private String defaultDoctorId;
    private String diseasestate;
    private String diseaseTime;
    private String diseasestateTime;
    private String diseasetype;
    private String headpic;
    private String infoStatus;
    private String name;
    private String phoneNum;
    private String signPrivateKey;
    private String token;
    private String userid;

    // 代表患者类型
    private String patientType;

    public String getPatientType() {
        return patientType;
    }

    public void setPatientType(String patientType) {
        this.patientType = patientType;
    }


    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPhoneType() {
        return phoneType;
    }

    public void setPhoneType(String phoneType) {
        this.phoneType = phoneType;
    }

    public String getInterfaceVersion() {
        return interfaceVersion;
    }

    public void setInterfaceVersion(String interfaceVersion) {
        this.interfaceVersion = interfaceVersion;
    }

    public String getAllowFollowDoctor() {
        return allowFollowDoctor;
    }

    public void setAllowFollowDoctor(String allowFollowDoctor) {
        this.allowFollowDoctor = allowFollowDoctor;
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getDefaultDoctorId() {
        return defaultDoctorId;
    }

    public void setDefaultDoctorId(String defaultDoctorId) {
        this.defaultDoctorId = defaultDoctorId;
    }

    /**
     * The diseasestate getter and setter are separated by the diseaseTime accessors, but both
     * still read and write the same field.
     */
    public String getDiseasestate() {
        return diseasestate;
    }

    public String getDiseaseTime() {
        return diseaseTime;
    }

    public void setDiseaseTime(String diseaseTime) {
        this.diseaseTime = diseaseTime;
    }

    public void setDiseasestate(String diseasestate) {
        this.diseasestate = diseasestate;
    }

    public String getDiseasestateTime() {
        return diseasestateTime;
    }

    public void setDiseasestateTime(String diseasestateTime) {
        this.diseasestateTime = diseasestateTime;
    }

    public String getDiseasetype() {
        return diseasetype;
    }

    public void setDiseasetype(String diseasetype) {
        this.diseasetype = diseasetype;
    }

    public String getHeadpic() {
        return headpic;
    }

    public void setHeadpic(String headpic) {
        this.headpic = headpic;
    }

    public String getInfoStatus() {
        return infoStatus;
    }

    public void setInfoStatus(String infoStatus) {
        this.infoStatus = infoStatus;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    /**
     * Returns the stored value unmasked; only toString hides it.
     */
    public String getSignPrivateKey() {
        return signPrivateKey;
    }

    public void setSignPrivateKey(String signPrivateKey) {
        this.signPrivateKey = signPrivateKey;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    @Override
    public String toString() {
        // Worked example: a password of abc prints as password='***', while a null password prints
        // as password='null', because the ternary yields null and string concatenation renders it
        // as null. signPrivateKey behaves the same way. The inherited BaseBean fields are not
        // printed.
        return "LoginBean{" +
                "password='" + (password == null ? null : "***") + '\'' +
                ", username='" + username + '\'' +
                ", phoneType='" + phoneType + '\'' +
                ", interfaceVersion='" + interfaceVersion + '\'' +
                ", allowFollowDoctor='" + allowFollowDoctor + '\'' +
                ", cardId='" + cardId + '\'' +
                ", defaultDoctorId='" + defaultDoctorId + '\'' +
                ", diseasestate='" + diseasestate + '\'' +
                ", diseaseTime='" + diseaseTime + '\'' +
                ", diseasestateTime='" + diseasestateTime + '\'' +
                ", diseasetype='" + diseasetype + '\'' +
                ", headpic='" + headpic + '\'' +
                ", infoStatus='" + infoStatus + '\'' +
                ", name='" + name + '\'' +
                ", phoneNum='" + phoneNum + '\'' +
                ", signPrivateKey='" + (signPrivateKey == null ? null : "***") + '\'' +
                ", token='" + token + '\'' +
                ", userid='" + userid + '\'' +
                ", patientType='" + patientType + '\'' +
                '}';
    }
}

/*
 * Extends BaseBean with thirteen String fields for one doctor: doctorId, card id, certificate
 * picture path, chat id, department, head picture, hospital name, introduction, name, phone
 * number, title, a token and patientNum. Every setter returns void, so calls cannot be chained.
 * toString prints all thirteen, in an order that differs from the declaration order. None of the
 * inherited BaseBean values appear in that text.
 */
package org.obvoria.obvoria_patient.bean.net;

import java.io.Serializable;

/**
 *         描    述：医生个人信息bean类
 */
public class DoctorInfoBean extends BaseBean implements Serializable {
    /**
     * Declaration order differs from the toString order: doctorId is declared sixth but printed
     * first.
     */
    private String cardId;
    private String certificatePicPath;
    private String chatId;
    private String department;
    private String headpic;
    private String doctorId;
    private String hospitalName;
    private String introduction;
    private String name;
    private String phoneNum;
    private String title;
    /**
     * token and patientNum are public, unlike the other eleven fields, so they can also be
     * accessed without the getters.
     */
    public  String token;
    /**
     * patientNum is a String, so it has to be parsed before it is used as a number.
     */
    public  String patientNum;

    public String getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getCertificatePicPath() {
        return certificatePicPath;
    }

    public void setCertificatePicPath(String certificatePicPath) {
        this.certificatePicPath = certificatePicPath;
    }

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getHeadpic() {
        return headpic;
    }

    public void setHeadpic(String headpic) {
        this.headpic = headpic;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPatientNum() {
        return patientNum;
    }

    public void setPatientNum(String patientNum) {
        this.patientNum = patientNum;
    }

    @Override
    public String toString() {
        // Each value is wrapped in single quotes, so a null field shows as 'null'. The inherited
        // err_msg, ret_code and data are not printed here.
        return "DoctorInfoBean{" +
                "doctorId='" + doctorId + '\'' +
                ", cardId='" + cardId + '\'' +
                ", certificatePicPath='" + certificatePicPath + '\'' +
                ", chatId='" + chatId + '\'' +
                ", department='" + department + '\'' +
                ", headpic='" + headpic + '\'' +
                ", hospitalName='" + hospitalName + '\'' +
                ", introduction='" + introduction + '\'' +
                ", name='" + name + '\'' +
                ", phoneNum='" + phoneNum + '\'' +
                ", title='" + title + '\'' +
                ", token='" + token + '\'' +
                ", patientNum='" + patientNum + '\'' +
                '}';
    }
}

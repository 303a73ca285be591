/*
 * Carries the patient's profile both ways. Only token and defaultDoctorId have setters, so they
 * are the only fields a caller can change before sending. The name, phone, ID card number, head
 * picture path and VIP level are read-only values filled from the reply.
 */
package org.obvoria.obvoria_patient.bean.net;

/**
 * Request and reply of getPersonalInfo.
 */
public class PersonalInfoBean {
    private String token;
    private String defaultDoctorId;
    private String name;
    private String phoneNum;
    private String cardId;
    private String headpic;
    private String vipLevel;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getDefaultDoctorId() {
        return defaultDoctorId;
    }

    /**
     * The one profile field that can be written, so a changed default doctor can be sent back with
     * the token.
     */
    public void setDefaultDoctorId(String defaultDoctorId) {
        this.defaultDoctorId = defaultDoctorId;
    }

    public String getName() {
        return name;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public String getCardId() {
        return cardId;
    }

    public String getHeadpic() {
        return headpic;
    }

    public String getVipLevel() {
        return vipLevel;
    }
}

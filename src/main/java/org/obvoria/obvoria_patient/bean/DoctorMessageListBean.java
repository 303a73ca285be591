/*
 * Holds one doctor entry as twelve private string fields, each with a getter and setter, and a
 * toString that prints them all. Nothing is validated or converted: ids, counts, flags and amounts
 * all arrive and leave as text. A caller that compares or calculates must parse the values itself
 * and handle null, since an unset field stays null.
 */
package org.obvoria.obvoria_patient.bean;

/****
 *
 *
 * 医生信息
 */

public class DoctorMessageListBean {

    /**
     * Despite the List in its name this is a single String, so any list content must be encoded in
     * that text and parsed by the caller.
     */
    private String privateDoctorMessageList;
    private String discount;
    private String doctorDescript;
    private String doctorDescriptUrl;
    private String doctorId;
    private String doctorName;
    private String doctorSex;
    /**
     * Gift amount, healthpea, discount and isPromotion are strings, like the same-named fields in
     * DocPriceBean, so values can be copied across without conversion.
     */
    private String giftAmount;
    private String healthpea;
    private String isPromotion;
    /**
     * Flag as text; comparing it needs equals rather than ==, because two equal strings may be
     * different objects.
     */
    private String isRecommend;
    /**
     * Count stored as a String, so Integer.parseInt on it throws NumberFormatException when it is
     * null, empty or not a number.
     */
    private String remainderPatientNum;

    public String getDoctorSex() {
        return doctorSex;
    }

    public void setDoctorSex(String doctorSex) {
        this.doctorSex = doctorSex;
    }

    public String getPrivateDoctorMessageList() {
        return privateDoctorMessageList;
    }

    public void setPrivateDoctorMessageList(String privateDoctorMessageList) {
        this.privateDoctorMessageList = privateDoctorMessageList;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getDoctorDescript() {
        return doctorDescript;
    }

    public void setDoctorDescript(String doctorDescript) {
        this.doctorDescript = doctorDescript;
    }

    public String getDoctorDescriptUrl() {
        return doctorDescriptUrl;
    }

    public void setDoctorDescriptUrl(String doctorDescriptUrl) {
        this.doctorDescriptUrl = doctorDescriptUrl;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getGiftAmount() {
        return giftAmount;
    }

    public void setGiftAmount(String giftAmount) {
        this.giftAmount = giftAmount;
    }

    public String getHealthpea() {
        return healthpea;
    }

    public void setHealthpea(String healthpea) {
        this.healthpea = healthpea;
    }

    public String getIsPromotion() {
        return isPromotion;
    }

    public void setIsPromotion(String isPromotion) {
        this.isPromotion = isPromotion;
    }

    public String getIsRecommend() {
        return isRecommend;
    }

    public void setIsRecommend(String isRecommend) {
        this.isRecommend = isRecommend;
    }

    public String getRemainderPatientNum() {
        return remainderPatientNum;
    }

    public void setRemainderPatientNum(String remainderPatientNum) {
        this.remainderPatientNum = remainderPatientNum;
    }

    @Override
    public String toString() {
        // Prints the fields in a different order from the declarations, with doctorSex placed
        // after doctorName; null fields print as 'null' inside the quotes.
        return "DoctorMessageListBean{" +
                "privateDoctorMessageList='" + privateDoctorMessageList + '\'' +
                ", discount='" + discount + '\'' +
                ", doctorDescript='" + doctorDescript + '\'' +
                ", doctorDescriptUrl='" + doctorDescriptUrl + '\'' +
                ", doctorId='" + doctorId + '\'' +
                ", doctorName='" + doctorName + '\'' +
                ", doctorSex='" + doctorSex + '\'' +
                ", giftAmount='" + giftAmount + '\'' +
                ", healthpea='" + healthpea + '\'' +
                ", isPromotion='" + isPromotion + '\'' +
                ", isRecommend='" + isRecommend + '\'' +
                ", remainderPatientNum='" + remainderPatientNum + '\'' +
                '}';
    }
}

/*
 * Gathers a surgery application, covering the patient's age, city, description, disease type,
 * name, phone and sex plus the target hospital and doctor ids. All values are set at once through
 * one ten-argument constructor and stored as public Strings. Each field also has a getter and
 * setter so it can be changed afterwards. The class extends BaseBean and is Serializable.
 */
package org.obvoria.obvoria_patient.bean;

import java.io.Serializable;

import org.obvoria.obvoria_patient.bean.net.BaseBean;

public class UpLoadSurgeyApplicationFormBean extends BaseBean implements Serializable {
    public String aid;
    /**
     * Age is text, so "30" and "30 years" are both accepted; parse it if a number is needed.
     */
    public String patientAge;
    public String patientCity;
    public String patientDescrip;
    public String patientDiseaseType;
    public String patientName;
    public String patientPhone;
    /**
     * Stored as free text; no fixed set of values is enforced.
     */
    public String patientSex;
    public String shoushuHospitalId;
    public String shoushudocId;

    /**
     * The only constructor, so there is no no-argument form. Because all ten parameters are
     * Strings, swapping two arguments such as patientName and patientPhone still compiles and only
     * shows up in the stored values.
     */
    public UpLoadSurgeyApplicationFormBean(String aid, String patientAge, String patientCity, String patientDescrip, String patientDiseaseType, String patientName, String patientPhone, String patientSex, String shoushuHospitalId, String shoushudocId) {
        this.aid = aid;
        this.patientAge = patientAge;
        this.patientCity = patientCity;
        this.patientDescrip = patientDescrip;
        this.patientDiseaseType = patientDiseaseType;
        this.patientName = patientName;
        this.patientPhone = patientPhone;
        this.patientSex = patientSex;
        this.shoushuHospitalId = shoushuHospitalId;
        this.shoushudocId = shoushudocId;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getPatientAge() {
        return patientAge;
    }

    public void setPatientAge(String patientAge) {
        this.patientAge = patientAge;
    }

    public String getPatientCity() {
        return patientCity;
    }

    public void setPatientCity(String patientCity) {
        this.patientCity = patientCity;
    }

    public String getPatientDescrip() {
        return patientDescrip;
    }

    public void setPatientDescrip(String patientDescrip) {
        this.patientDescrip = patientDescrip;
    }

    public String getPatientDiseaseType() {
        return patientDiseaseType;
    }

    public void setPatientDiseaseType(String patientDiseaseType) {
        this.patientDiseaseType = patientDiseaseType;
    }

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public String getPatientPhone() {
        return patientPhone;
    }

    public void setPatientPhone(String patientPhone) {
        this.patientPhone = patientPhone;
    }

    public String getPatientSex() {
        return patientSex;
    }

    public void setPatientSex(String patientSex) {
        this.patientSex = patientSex;
    }

    public String getShoushuHospitalId() {
        return shoushuHospitalId;
    }

    public void setShoushuHospitalId(String shoushuHospitalId) {
        this.shoushuHospitalId = shoushuHospitalId;
    }

    public String getShoushudocId() {
        return shoushudocId;
    }

    public void setShoushudocId(String shoushudocId) {
        this.shoushudocId = shoushudocId;
    }

    @Override
    public String toString() {
        // Includes the patient's name and phone, so printing the bean puts personal data into
        // logs.
        return "UpLoadSurgeyApplicationFormBean{" +
                "aid='" + aid + '\'' +
                ", patientAge='" + patientAge + '\'' +
                ", patientCity='" + patientCity + '\'' +
                ", patientDescrip='" + patientDescrip + '\'' +
                ", patientDiseaseType='" + patientDiseaseType + '\'' +
                ", patientName='" + patientName + '\'' +
                ", patientPhone='" + patientPhone + '\'' +
                ", patientSex='" + patientSex + '\'' +
                ", shoushuHospitalId='" + shoushuHospitalId + '\'' +
                ", shoushudocId='" + shoushudocId + '\'' +
                '}';
    }
}

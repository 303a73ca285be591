/*
 * Carries the private-doctor status returned for a patient on top of the shared BaseBean fields.
 * All ten values, including the open flag, the minimum cost and the remaining patient count, are
 * kept as Strings. Callers must parse them before comparing or doing arithmetic. The class offers
 * public fields, a getter and setter for each field, and a toString for logging.
 */
package org.obvoria.obvoria_patient.bean;

import java.io.Serializable;

import org.obvoria.obvoria_patient.bean.net.BaseBean;

/**
 * Serializable, so an instance can be passed whole, for example in an Android Bundle, provided
 * BaseBean's own state is serializable too.
 */
public class PrivateDocIsOpenBean extends BaseBean implements Serializable {
    public String token;
    public String doctorName;
    public String expireTime;
    public String headpic;
    /**
     * A String rather than a boolean, so a check against it is a string comparison and null must
     * be handled by the caller.
     */
    public String isOpenPrivateDoctor;
    public String lastTime;
    /**
     * Numeric in meaning but stored as text; parse before use, and expect a NumberFormatException
     * on empty or non-numeric input.
     */
    public String privateDoctorMinCost;
    public String recordId;
    /**
     * Also text, so "10" and "9" compare by characters rather than by value unless parsed first.
     */
    public String remainderPatientNum;
    public String teamId;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public String getHeadpic() {
        return headpic;
    }

    public void setHeadpic(String headpic) {
        this.headpic = headpic;
    }

    public String getIsOpenPrivateDoctor() {
        return isOpenPrivateDoctor;
    }

    public void setIsOpenPrivateDoctor(String isOpenPrivateDoctor) {
        this.isOpenPrivateDoctor = isOpenPrivateDoctor;
    }

    public String getLastTime() {
        return lastTime;
    }

    public void setLastTime(String lastTime) {
        this.lastTime = lastTime;
    }

    public String getPrivateDoctorMinCost() {
        return privateDoctorMinCost;
    }

    public void setPrivateDoctorMinCost(String privateDoctorMinCost) {
        this.privateDoctorMinCost = privateDoctorMinCost;
    }

    public String getRemainderPatientNum() {
        return remainderPatientNum;
    }

    public void setRemainderPatientNum(String remainderPatientNum) {
        this.remainderPatientNum = remainderPatientNum;
    }

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    @Override
    public String toString() {
        // Lists only the fields declared in this class; state inherited from BaseBean is not part
        // of the output.
        return "PrivateDocIsOpenBean{" +
                "token='" + token + '\'' +
                ", doctorName='" + doctorName + '\'' +
                ", expireTime='" + expireTime + '\'' +
                ", headpic='" + headpic + '\'' +
                ", isOpenPrivateDoctor='" + isOpenPrivateDoctor + '\'' +
                ", lastTime='" + lastTime + '\'' +
                ", privateDoctorMinCost='" + privateDoctorMinCost + '\'' +
                ", recordId='" + recordId + '\'' +
                ", remainderPatientNum='" + remainderPatientNum + '\'' +
                ", teamId='" + teamId + '\'' +
                '}';
    }
}

/*
 * Carries a private doctor id, a token, a doctor name, a head picture value, a record id and a
 * team id as public strings with getters and setters, on a serializable BaseBean subclass.
 */
package org.obvoria.obvoria_patient.bean;

import java.io.Serializable;

import org.obvoria.obvoria_patient.bean.net.BaseBean;

public class OpenPrivateDocBean extends BaseBean implements Serializable {
    public String privateDoctorId;
    public String token;
    public String doctorName;
    /**
     * Together with doctorName, recordId and teamId, this shares its name and type with a field of
     * NormalMessageListBean, so values can be copied across field by field.
     */
    public String headpic;
    public String recordId;
    public String teamId;

    public String getPrivateDoctorId() {
        return privateDoctorId;
    }

    public void setPrivateDoctorId(String privateDoctorId) {
        this.privateDoctorId = privateDoctorId;
    }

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

    public String getHeadpic() {
        return headpic;
    }

    public void setHeadpic(String headpic) {
        this.headpic = headpic;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    @Override
    public String toString() {
        // Prints all six fields quoted and in declaration order.
        return "OpenPrivateDocBean{" +
                "privateDoctorId='" + privateDoctorId + '\'' +
                ", token='" + token + '\'' +
                ", doctorName='" + doctorName + '\'' +
                ", headpic='" + headpic + '\'' +
                ", recordId='" + recordId + '\'' +
                ", teamId='" + teamId + '\'' +
                '}';
    }
}

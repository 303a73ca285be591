/*
 * Carries the patient's linked doctors both ways. token goes out with the request. doctorList
 * comes back in the reply, or can be set directly. Each DoctorList entry holds a doctor's id and
 * display name.
 */
package org.obvoria.obvoria_patient.bean.net;

import java.util.List;

/**
 * Request and reply of getDoctorList: the patient's linked doctors.
 */
public class DoctorIdListBean {
    private String token;
    private List<DoctorList> doctorList;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Null until a reply or setDoctorList fills it.
     */
    public List<DoctorList> getDoctorList() {
        return doctorList;
    }

    public void setDoctorList(List<DoctorList> doctorList) {
        this.doctorList = doctorList;
    }

    /**
     * One linked doctor.
     */
    public static class DoctorList {
        private String doctorId;
        private String doctorName;

        public String getDoctorId() {
            return doctorId;
        }

        public String getDoctorName() {
            return doctorName;
        }
    }
}

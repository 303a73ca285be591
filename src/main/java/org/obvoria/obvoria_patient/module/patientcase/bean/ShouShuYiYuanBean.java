package org.obvoria.obvoria_patient.module.patientcase.bean;

import java.util.List;

/**
 * The hospitals a surgery can be booked at.
 */
public class ShouShuYiYuanBean {
    private List<HospitalMessages> hospitalMessages;

    public List<HospitalMessages> getHospitalMessages() {
        return hospitalMessages;
    }

    /**
     * One hospital.
     */
    public static class HospitalMessages {
        private String hospitalName;

        public String getHospitalName() {
            return hospitalName;
        }
    }
}

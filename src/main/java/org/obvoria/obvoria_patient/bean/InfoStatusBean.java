package org.obvoria.obvoria_patient.bean;

/**
 * Reply of getPersonalInfoStatus: infoStatus "1" while the profile is incomplete.
 */
public class InfoStatusBean {
    private String infoStatus;
    private String allowFollowDoctor;

    public String getInfoStatus() {
        return infoStatus;
    }

    public String getAllowFollowDoctor() {
        return allowFollowDoctor;
    }
}

package org.obvoria.obvoria_patient.module.patientcase.bean;

/**
 * Reply of isUseCardId: isuse "1" when the ID card already has an account, whose data follow.
 */
public class HomePageGetIdentifyBean {
    private String isuse;
    private String token;
    private String userid;
    private String name;
    private String cardId;
    private String defaultDoctorId;
    private String diseasetype;
    private String diseasestateTime;

    public String getIsuse() {
        return isuse;
    }

    public String getToken() {
        return token;
    }

    public String getUserid() {
        return userid;
    }

    public String getName() {
        return name;
    }

    public String getCardId() {
        return cardId;
    }

    public String getDefaultDoctorId() {
        return defaultDoctorId;
    }

    public String getDiseasetype() {
        return diseasetype;
    }

    public String getDiseasestateTime() {
        return diseasestateTime;
    }
}

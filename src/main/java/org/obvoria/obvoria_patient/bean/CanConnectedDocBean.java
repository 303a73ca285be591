package org.obvoria.obvoria_patient.bean;

import java.util.List;

/**
 * Reply of getCanConnectedDoc: one page of the private doctors the patient can follow.
 */
public class CanConnectedDocBean {
    private List<DoctorMessageListBean> privateDoctorMessageList;

    public List<DoctorMessageListBean> getPrivateDoctorMessageList() {
        return privateDoctorMessageList;
    }
}

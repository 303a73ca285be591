package org.obvoria.obvoria_patient.bean.net;

/**
 * Reply of tuwenStart: the id of the new consultation.
 */
public class TuWenBean {
    private String id;

    public String getId() {
        return id;
    }
}

/*
 * Holds an id, an integer status and an integer duration, all printed by toString.
 */
package org.obvoria.obvoria_patient.bean;

public class MyEcgInfoBean {
    public int currentStatus;
    public int duration;
    public String ecgId;

    @Override
    public String toString() {
        return "MyEcgInfoBean{" +
                "currentStatus=" + currentStatus +
                ", duration=" + duration +
                ", ecgId='" + ecgId + '\'' +
                '}';
    }
}

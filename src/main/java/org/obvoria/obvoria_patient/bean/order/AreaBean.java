/*
 * Holds one area entry: its id, its name and its level code in areaType.
 */
package org.obvoria.obvoria_patient.bean.order;

public class AreaBean {
    /**
     * areaId : 2
     * areaType : 1
     */

    public int areaId;
    public int areaType; //1,省；2市
    public String areaName;
}

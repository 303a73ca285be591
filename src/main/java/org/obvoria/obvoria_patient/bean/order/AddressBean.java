/*
 * Holds one patient address, with its area kept both as text and as a numeric id.
 */
package org.obvoria.obvoria_patient.bean.order;

public class AddressBean {
    public int id;
    public String patientName;
    public String patientArea;
    public String phoneNum;
    public String addressDetail;
    public int patientAreaId;
}

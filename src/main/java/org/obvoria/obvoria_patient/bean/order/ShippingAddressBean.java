/*
 * Serializable address with the same fields as AddressBean except the area id.
 */
package org.obvoria.obvoria_patient.bean.order;

import java.io.Serializable;

public class ShippingAddressBean implements Serializable{

    public int id;
    public String patientName;
    public String patientArea;
    public String phoneNum;
    public String addressDetail;
}

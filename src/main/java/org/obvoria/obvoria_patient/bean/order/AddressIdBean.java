/*
 * Carries only the numeric id of an address.
 */
package org.obvoria.obvoria_patient.bean.order;

public class AddressIdBean {
    public int id;
}

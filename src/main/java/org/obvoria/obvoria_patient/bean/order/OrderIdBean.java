/*
 * Pairs an int order id with an ECG id that is held as a String.
 */
package org.obvoria.obvoria_patient.bean.order;

import java.io.Serializable;

public class OrderIdBean implements Serializable{

    /**
     * orderId : 121
     * ecgId : 13
     */

    public int orderId;
    public String ecgId;
}

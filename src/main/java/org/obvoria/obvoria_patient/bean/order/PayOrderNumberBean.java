/*
 * Serializable answer to an order-number lookup: isExist starts false and orderNumber starts at 0
 * until they are set.
 */
package org.obvoria.obvoria_patient.bean.order;

import java.io.Serializable;

public class PayOrderNumberBean implements Serializable{
    public boolean isExist = false;
    public int orderNumber;

}

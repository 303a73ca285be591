/*
 * Serializable holder for the single order string of a payment request.
 */
package org.obvoria.obvoria_patient.bean.order;

import java.io.Serializable;

public class AliPayBean implements Serializable {
    public String orderStr;
}

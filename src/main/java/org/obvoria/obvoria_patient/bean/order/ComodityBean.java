/*
 * Serializable summary of one commodity, with its current price kept as text and an isBuy flag
 * that starts false.
 */
package org.obvoria.obvoria_patient.bean.order;

import java.io.Serializable;

public class ComodityBean implements Serializable {

    public String comodityName;

    public int comodityId;

    public String nowPrice;


    public String synopsis;

    public boolean isBuy;
}

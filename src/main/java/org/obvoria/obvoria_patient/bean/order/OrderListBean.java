/*
 * Serializable order-list row that combines the order ids, commodity details, courier number and
 * expiry time. Every field except orderId is a String, so the price and the expiry time stay
 * unparsed text.
 */
package org.obvoria.obvoria_patient.bean.order;

import java.io.Serializable;

public class OrderListBean implements Serializable{

    /**
     * orderId : 1
     * ecgId : 1
     * commodityName : 10
     * commodityPrice :
     * commodityDetailContent :
     * courierNumber :
     * expireTime :
     */

    public int orderId;
    public String ecgId;
    public String commodityName;
    public String commodityPrice;
    public String commodityDetailContent;
    public String courierNumber;
    public String expireTime;
}

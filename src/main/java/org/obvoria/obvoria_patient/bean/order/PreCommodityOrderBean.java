/*
 * Serializable draft order that joins one shipping address, a list of commodity details, and the
 * price and description as text.
 */
package org.obvoria.obvoria_patient.bean.order;

import java.io.Serializable;
import java.util.List;

public class PreCommodityOrderBean implements Serializable{

    public ShippingAddressBean shippingAddress;

    public String order_price;

    public List<CommodityDetailBean> detailMessageList;

    public String order_descript;
}

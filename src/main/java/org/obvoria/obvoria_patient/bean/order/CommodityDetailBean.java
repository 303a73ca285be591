/*
 * Serializable holder for one commodity's name, its price as text, and its detail content.
 */
package org.obvoria.obvoria_patient.bean.order;

import java.io.Serializable;

public class CommodityDetailBean implements Serializable {

    public String commodityName;
    public String commodityPrice;
    //商品的详细内容网址
    public String commodityDetailContent;
}

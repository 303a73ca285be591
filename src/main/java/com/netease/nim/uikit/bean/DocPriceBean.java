/*
 * Extends the BaseBean envelope with public string fields for a token, a promotion flag, prices, a
 * discount, a gift amount, a doctor id and a contact type.
 */
package com.netease.nim.uikit.bean;

import java.io.Serializable;

/**
 * 获取医生的价格
 *
 */
public class DocPriceBean extends BaseBean implements Serializable {
    public String token;
    public String isPromotion;      //是否有优惠价格
    public String healthpea;       //优惠价格
    public String discount;
    public String giftAmount;
    public String docId;
    public String contactType;
}

package org.obvoria.obvoria_patient.module.pay.payment;

/**
 * Reply of startRechargeHealthPeaOfAliPay: the signed order string for Alipay.
 */
public class AliPayBean {
    private String orderStr;

    public String getOrderStr() {
        return orderStr;
    }
}

/*
 * Serializable set of payment request parameters: all are strings except the long timestamp, and
 * the signature is held in sign.
 */
package org.obvoria.obvoria_patient.bean.order;

import java.io.Serializable;

public class WechatPayBean implements Serializable{

    public String appid;
    public String partnerid;
    public String prepayid;
    public String packageValue;
    public String noncestr;
    public long timestamp;
    public String sign;
    public String appk;
}

package org.obvoria.obvoria_patient.bean.net;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of WePayService.demoData: the prepaid WeChat order that the pay request is made from.
 */
public class WePayDemoResponse {
    public Data data;

    public static class Data {
        public String appid;
        public String partnerid;
        public String prepayid;
        public String noncestr;
        public long timestamp;
        @SerializedName("package")
        public String packageValue;
        public String sign;
        public String appkey;
    }
}

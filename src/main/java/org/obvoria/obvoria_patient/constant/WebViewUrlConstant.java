/*
 * Pages opened in web views. Only APP_USE_GUIDE is a full URL; the others are paths with no scheme
 * or host, so they can only be used once they are joined to a base address.
 */
package org.obvoria.obvoria_patient.constant;

public class WebViewUrlConstant {


    //使用指南
    public static final String APP_USE_GUIDE = "https://mp.weixin.qq.com/s/UlbdSWEj-BgkXFdvrSEe1Q";
    //化名使用指南
    public static final String ECG_INTRO = "appH5/patientUserGuide/ecg_using_guide.html";
    //服务协议
    public static final String USER_AGREEMENT = "userAgreement/patient_register_agreement.html";
    //手术使用指南
    public static final String OPERATION_ORDER = "appH5/patientOperateApply/operate_apply_using_guide.html";
    //化名礼包支付说明h5
    public static final String ECG_PACKAGE = "appH5/commodity/ecg_commodity_index.html";
}

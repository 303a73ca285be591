/*
 * String tags that tell a shared screen which entry point opened it, for both web views and charge
 * flows. Each tag is a compile-time constant, so callers get the value inlined. A tag rebuilt at
 * runtime must be compared with equals, not ==.
 */
package org.obvoria.obvoria_patient.constant;

public class FromWhereConstant {


    //使用介绍 化名
    public static final String WEBVIEW_FROM_ECG_INTRO = "ecg_intro";
    //协议介绍
    public static final String WEBVIEW_FROM_USER_AGREEMENT = "user_agreement";
    //充值
    public static final String CHARGE_FROM_TUWEN = "tuwen";
    public static final String CHARGE_FROM_ECG_TUWEN = "ecg_tuwen";
    public static final String CHARGE_FROM_PRIVATE_DOC = "privateDoc";
    public static final String CHARGE_FROM_PRIVATE_DOC_ONCE = "privateDocOnce";
    public static final String CHARGE_FROM_FOLLOWUP = "followup";
    public static final String CHARGE_FROM_PHONE_ASK = "phone_ask";

    //手术预约 介绍
    public static final String WEBVIEW_FROM_OPERATION_INTRODUCTION = "operation_introduction";
    //手术预约 签约过程
    public static final String WEBVIEW_FROM_OPERATION_SIGN = "operate_sign";
    //手术预约 签约之后的流程介绍
    public static final String WEBVIEW_FROM_OPERATION_SIGN_VIEW = "operate_sign_view";

    //APP使用指南
    public static final String WEBVIEW_FROM_APP_GUIDE = "app_guide";

}

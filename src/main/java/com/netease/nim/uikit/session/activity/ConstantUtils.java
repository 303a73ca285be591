/*
 * String tags naming a consultation's origin; DialPopupWindow checks its from argument against
 * FROM_TUWEN.
 */
package com.netease.nim.uikit.session.activity;

public class ConstantUtils {
    public static final String FROM_TUWEN = "tuwen";
    public static final String FROM_PHONE_ASK = "phone_ask";
    public static final String FROM_FOLLOWUP = "followup";
    public static final String FROM_PRIVATE_DOC = "privateDoc";


}

// Stand-in for the Alipay mobile SDK (com.alipay.sdk.app.PayTask): a billing service that can't
// be had here. It never pays: every order comes back as cancelled by the user (status 6001).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static final String CANCELLED = "resultStatus={6001};memo={用户取消};result={}";

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    public String pay(String orderInfo, boolean showLoading) {
        return CANCELLED;
    }
}

// Stand-in for the WeChat open SDK and the WeChat app behind it (com.tencent.mm.opensdk): a billing
// service that can't be had here. It never pays: a payment request is answered, as the
// WeChat app answers, by starting the app's <package>.wxapi.WXPayEntryActivity with the response
// in its Intent, and that response is always "cancelled by the user" (errCode -2). handleIntent
// turns such an Intent (or one with a sign-in answer) back into the response and hands it to
// onResp.
package com.tencent.mm.opensdk.openapi;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

final class StandInWXAPI implements IWXAPI {

    /** The lowest API level that takes payment requests, which this stand-in answers. */
    private static final int PAY_SUPPORTED_API = 570425345;

    private static final String EXTRA_TYPE = "wx_stand_in.resp_type";
    private static final String EXTRA_ERR_CODE = "wx_stand_in.err_code";
    private static final String EXTRA_PREPAY_ID = "wx_stand_in.prepay_id";
    private static final String EXTRA_EXT_DATA = "wx_stand_in.ext_data";

    private final Context context;
    private String appId;

    StandInWXAPI(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    @Override
    public boolean registerApp(String appId) {
        this.appId = appId;
        return true;
    }

    @Override
    public int getWXAppSupportAPI() {
        return PAY_SUPPORTED_API;
    }

    @Override
    public boolean sendReq(BaseReq req) {
        if (!(req instanceof PayReq)) {
            return false;
        }
        PayReq pay = (PayReq) req;
        String pkg = context.getPackageName();
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(pkg, pkg + ".wxapi.WXPayEntryActivity"));
        intent.putExtra(EXTRA_TYPE, ConstantsAPI.COMMAND_PAY_BY_WX);
        intent.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_USER_CANCEL);
        intent.putExtra(EXTRA_PREPAY_ID, pay.prepayId);
        intent.putExtra(EXTRA_EXT_DATA, pay.extData);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
        return true;
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (intent == null || !intent.hasExtra(EXTRA_TYPE)) {
            return false;
        }
        BaseResp resp;
        switch (intent.getIntExtra(EXTRA_TYPE, 0)) {
            case ConstantsAPI.COMMAND_PAY_BY_WX:
                PayResp pay = new PayResp();
                pay.prepayId = intent.getStringExtra(EXTRA_PREPAY_ID);
                pay.extData = intent.getStringExtra(EXTRA_EXT_DATA);
                resp = pay;
                break;
            case ConstantsAPI.COMMAND_SENDAUTH:
                resp = new SendAuth.Resp();
                break;
            default:
                return false;
        }
        resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_USER_CANCEL);
        handler.onResp(resp);
        return true;
    }
}

/*
 * Receives WeChat SDK callbacks: onCreate passes its launching intent to the shared
 * MainApplication.mWxApi with this activity as handler, and onResp turns the result into a toast.
 * Denied or cancelled results get a share-failure or login-failure toast, depending on response
 * type. A successful share gets a success toast, and a successful login reads the auth code but
 * logs only whether it was present. onReq ignores requests.
 */
package org.obvoria.obvoria_patient.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.obvoria.obvoria_patient.app.MainApplication;
import org.obvoria.obvoria_patient.util.LogUtils;
import org.obvoria.obvoria_patient.util.ToastUtils;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Matched against BaseResp.getType(); a denial with any type other than share gets the
     * login-failure toast.
     */
    private static final int RETURN_MSG_TYPE_LOGIN = 1; //登录
    private static final int RETURN_MSG_TYPE_SHARE = 2; //分享

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // mWxApi is a static field and must be set before WeChat launches this activity, or this
        // call throws NullPointerException.
        MainApplication.mWxApi.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        LogUtils.d( baseResp.errStr );
        LogUtils.d("错误码 : " + baseResp.errCode);

        // Error codes other than these three get no toast and go straight to finish().
        switch (baseResp.errCode){
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if(RETURN_MSG_TYPE_SHARE == baseResp.getType()){
                    ToastUtils.showLongToast("分享失败");
                } else {
                    ToastUtils.showLongToast("登录失败");
                }
                break;
            case BaseResp.ErrCode.ERR_OK:
                switch (baseResp.getType()){
                    case RETURN_MSG_TYPE_LOGIN:
                        // 微信返回的授权code
                        String code = ((SendAuth.Resp)baseResp).code;

                        // 授权code属于凭证，不写入日志
                        LogUtils.d( "code received: " + (code != null) );
                        break;
                    case RETURN_MSG_TYPE_SHARE:
                        ToastUtils.showLongToast("微信分享成功");
                        break;
                }
                break;
        }
        // Every handled result finishes this activity.
        finish();
    }
}

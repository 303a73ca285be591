/*
 * Injected singleton for WeChat Pay that fetches order data, sends pay requests and routes results
 * back. sendPayRequest loads the type, order data and prepay id into one long-lived
 * WXPayEntryActivity object before sending. checkIntentForPaymentResult later hands the result
 * intent to that same object, so it sees the values of the latest request. setData must come
 * before sendPayRequest for the order data to reach that handler.
 */
package org.obvoria.obvoria_patient.wxapi;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.obvoria.obvoria_patient.bean.net.WePayDemoResponse;
import org.obvoria.obvoria_patient.bean.order.WechatPayBean;
import org.obvoria.obvoria_patient.tool.UserDataCacheController;
import org.obvoria.obvoria_patient.util.StringUtil;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

@Singleton
public class WXPayController {

    @Inject Context context;
    @Inject IWXAPI api;
    @Inject WePayService service;
    @Inject UserDataCacheController userDataCacheController;

    /**
     * Created with new rather than launched by the system, it serves here only as an event handler
     * and keeps its state between requests.
     */
    private final WXPayEntryActivity wePayResponseHandler = new WXPayEntryActivity();
    WechatPayBean mData;

    @Inject
    public WXPayController() {}

    public boolean isPaySupported() {
        // 微信支付所需的最低 SDK 版本
        return api.getWXAppSupportAPI() >= 570425345;
    }

    public Observable<WePayDemoResponse> getDemoDataObservable() {

        String token = userDataCacheController.getToken();
        String money = userDataCacheController.getMoney();
        // A cached amount that parses to exactly zero, such as "0.00", is replaced by the needed
        // amount; an empty amount is sent as is, and a non-numeric one makes Double.parseDouble
        // throw.
        if (!StringUtil.isEmpty(money) && Double.parseDouble(money) == 0) {
            money = userDataCacheController.getNeedMoney();
        }

        // The request runs on an io thread and its results arrive on the main thread.
        return service.demoData("1",money, token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io());
    }

    public boolean checkIntentForPaymentResult(Intent intent) {
        Timber.e("checkIntentForPaymentResult");
        return api.handleIntent(intent, wePayResponseHandler);
    }

    public boolean sendPayRequest(String appId,String partnerId, String prepayId, String nonceStr, long timeStamp, String packageValue, String sign,String extData) {
        PayReq request = new PayReq();
        request.appId = appId;
        request.partnerId = partnerId;
        request.prepayId = prepayId;
        request.nonceStr = nonceStr;
        request.timeStamp = String.valueOf(timeStamp);
        request.packageValue = packageValue;
        request.sign = sign;
        request.extData = extData;

        // Resetting to an empty type keeps a previous request's type from carrying over.
        if(!TextUtils.isEmpty(extData)){
            wePayResponseHandler.setType(extData);
        } else {
            wePayResponseHandler.setType("");
        }

        // With mData null, the handler keeps whatever data an earlier request gave it.
        if(mData!=null){
            wePayResponseHandler.setData(mData);
        }

        wePayResponseHandler.setPrePayId(prepayId);

        return api.sendReq(request);
    }



    public void setData(WechatPayBean data) {
        mData = data;
    }
}

/*
 * Retrofit declaration of a form-encoded POST to the patient recharge endpoint. demoData sends
 * clientType, number and token, and emits the parsed WePayDemoResponse as an Rx Observable.
 */
package org.obvoria.obvoria_patient.wxapi;

import org.obvoria.obvoria_patient.bean.net.WePayDemoResponse;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

/**
 * 微信支付接口
 */

public interface WePayService {
	@FormUrlEncoded
	@POST("patient/StartrechargeHealthPeaOfWxPay.do")
	Observable<WePayDemoResponse> demoData(@Field("clientType")String clientType,
	                                       @Field("number") String number,
	                                       @Field("token") String token);
}

/*
 * Declares the patient app's HTTP endpoints as a Retrofit interface. Each method names a path
 * relative to the Retrofit base URL and the type the response body is converted into, wrapped in
 * an RxJava 1 Observable. Most methods take a string map: with @FormUrlEncoded and @FieldMap it is
 * sent as a form body, and with @GET and @QueryMap as query parameters. No request goes out until
 * the returned Observable is subscribed, and each subscription sends its own request, so callers
 * choose threads and handle errors when they subscribe.
 */
package org.obvoria.obvoria_patient.api;

import com.netease.nim.uikit.bean.UploadEcgResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import org.obvoria.obvoria_patient.bean.CanConnectedDocBean;
import org.obvoria.obvoria_patient.bean.ConnectDocBean;
import org.obvoria.obvoria_patient.bean.ConsumerDetailsBean;
import org.obvoria.obvoria_patient.bean.DocPriceBean;
import org.obvoria.obvoria_patient.bean.EcgHistoryBean;
import org.obvoria.obvoria_patient.bean.EcgHistoryDetailBean;
import org.obvoria.obvoria_patient.bean.HealthNewsBean;
import org.obvoria.obvoria_patient.bean.HealthPeaNumberBean;
import org.obvoria.obvoria_patient.bean.InfoStatusBean;
import org.obvoria.obvoria_patient.bean.MyEcgInfoBean;
import org.obvoria.obvoria_patient.bean.NormalMessageBean;
import org.obvoria.obvoria_patient.bean.NoticeFollowUPBean;
import org.obvoria.obvoria_patient.bean.OpenPrivateDocBean;
import org.obvoria.obvoria_patient.bean.OperationContractBean;
import org.obvoria.obvoria_patient.bean.PeaExchageRateBean;
import org.obvoria.obvoria_patient.bean.PrivateDocBean;
import org.obvoria.obvoria_patient.bean.PrivateDocIsOpenBean;
import org.obvoria.obvoria_patient.bean.RefreshBean;
import org.obvoria.obvoria_patient.bean.UuidBean;
import org.obvoria.obvoria_patient.bean.VerifyCardIdBean;
import org.obvoria.obvoria_patient.bean.WalletSummaryBean;
import org.obvoria.obvoria_patient.bean.database.bean.ZuoXinErBean;
import org.obvoria.obvoria_patient.bean.listview_bean.MyChooseDocInfoBean;
import org.obvoria.obvoria_patient.bean.net.CheckNewPhoneConsultantBean;
import org.obvoria.obvoria_patient.bean.net.CheckNewTuWenBean;
import org.obvoria.obvoria_patient.bean.net.DoctorIdListBean;
import org.obvoria.obvoria_patient.bean.net.DoctorInfoBean;
import org.obvoria.obvoria_patient.bean.net.FillInfoBean;
import org.obvoria.obvoria_patient.bean.net.ForgetPasswordBean;
import org.obvoria.obvoria_patient.bean.net.LoginBean;
import org.obvoria.obvoria_patient.bean.net.NewUpdateVisitInfoBean;
import org.obvoria.obvoria_patient.bean.net.PersonalInfoBean;
import org.obvoria.obvoria_patient.bean.net.RecoveryCourseBean;
import org.obvoria.obvoria_patient.bean.net.TuWenBean;
import org.obvoria.obvoria_patient.bean.net.UnReadMsgBean;
import org.obvoria.obvoria_patient.bean.order.AddressBean;
import org.obvoria.obvoria_patient.bean.order.AddressIdBean;
import org.obvoria.obvoria_patient.bean.order.AliPayBean;
import org.obvoria.obvoria_patient.bean.order.AreaBean;
import org.obvoria.obvoria_patient.bean.order.ComodityBean;
import org.obvoria.obvoria_patient.bean.order.OrderIdBean;
import org.obvoria.obvoria_patient.bean.order.OrderListBean;
import org.obvoria.obvoria_patient.bean.order.PayOrderNumberBean;
import org.obvoria.obvoria_patient.bean.order.PreCommodityOrderBean;
import org.obvoria.obvoria_patient.bean.order.WechatPayBean;
import org.obvoria.obvoria_patient.module.patientcase.bean.HomePageGetIdentifyBean;
import org.obvoria.obvoria_patient.module.patientcase.bean.OperationReservationBean;
import org.obvoria.obvoria_patient.module.patientcase.bean.SearchDoctorBean;
import org.obvoria.obvoria_patient.module.patientcase.bean.UnReadMessageDetailBean;
import org.obvoria.obvoria_patient.response.FollowUpBean;
import org.obvoria.obvoria_patient.response.FollowupDetailBean;

import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface ApiService {
    // 登录
    @FormUrlEncoded
    @POST("patient/login.do")
    Observable<LoginBean> login(@FieldMap Map<String, String> params);

    // 注册
    @FormUrlEncoded
    @POST("patient/register2.do")
    Observable<String> register(@FieldMap Map<String, String> params);

    // 填写个人信息
    @FormUrlEncoded
    @POST("patient/update.do")
    Observable<FillInfoBean> update(@FieldMap Map<String, String> params);


    // 获取验证码
    @FormUrlEncoded
    @POST("patient/changepwd_getverification.do")
    Observable<ForgetPasswordBean> getCodeForForgetPassword(@FieldMap Map<String, String> params);

    // 重置密码
    @FormUrlEncoded
    @POST("patient/changepw_uploadver.do")
    Observable<String> resetPassword(@FieldMap Map<String, String> params);

    // 上传登录信息
    @FormUrlEncoded
    @POST("patient/loginRecordMessage.do")
    Observable<String> uploadLoginInfo(@FieldMap Map<String, String> params);


    // 检测是否有新图文消息
    @GET("tuwen/is_new.do")
    Observable<CheckNewTuWenBean> isNew(@QueryMap Map<String, String> params);



    // 获取ECG检测历史
    @GET("ecgDetector/measure_message_list.do")
    Observable<List<EcgHistoryBean>> getEcgHistoryList(@QueryMap Map<String, String> params);

    // 获取ECG历史详情
    @GET("ecgDetector/measure_detail_message.do")
    Observable<EcgHistoryDetailBean> getEcgHistoryDetail(@QueryMap Map<String, String> params);
    // 上传ECG检测结果
    @FormUrlEncoded
    @POST("ecgDetector/v2/measure_detail_message.do")
    Observable<UploadEcgResponse> uploadEcgResult(@FieldMap Map<String, String> params);
    // 获取ECG检测个人信息
    @GET("ecgDetector/measure_message.do")
    Observable<MyEcgInfoBean> getMyEcgInfo(@Query("token") String token);

    // 检测是否完善个人信息
    @GET("patient/getInfoStatus.do")
    Observable<InfoStatusBean> getPersonalInfoStatus(@QueryMap Map<String, String> params);

    // 完善个人信息
    @FormUrlEncoded
    @POST("patient/completeInfo.do")
    Observable<LoginBean> completeInfo(@FieldMap Map<String, String> params);


    // 注册或登录
    @FormUrlEncoded
    @POST("patient/registerOrLogin.do")
    Observable<LoginBean> registerOrLogin(@FieldMap Map<String, String> params);
    // 获取验证码
    @GET("patient/registerOrLoginVerificationCode.do")
    Observable<String> registerOrLoginVerificationCode(@QueryMap Map<String, String> params);

    // 电话图文咨询申请
    @GET("phone/isApply.do")
    Observable<CheckNewPhoneConsultantBean> isApplyPhoneConsultant(@QueryMap Map<String, String> params);
    // 重拨电话图文咨询
    @FormUrlEncoded
    @POST("phone/redialPhoneApply.do")
    Observable<String> redialPhoneApply(@FieldMap Map<String, String> params);

    // 点击图文咨询
    @FormUrlEncoded
    @POST("tuwen/start.do")
    Observable<TuWenBean> tuwenStart(@FieldMap Map<String, String> params);

    // 投诉建议
    @POST("patient/userFeedback.do")
    Observable<String> feedBack(@Body RequestBody body);

    // 上传随访信息
    @FormUrlEncoded
    @POST("visit/upload_by_patient_v2.do")
    Observable<String> uploadByPatientV2(@FieldMap Map<String, String> params);

    // 获取健康资讯列表
    @GET("patient/getNews.do")
    Observable<HealthNewsBean> getNews(@QueryMap Map<String, String> params);

    // 获取普通消息
    @FormUrlEncoded
    @POST("patient/getNormalMessage.do")
    Observable<NormalMessageBean> getNormalMessage(@FieldMap Map<String, String> params);

    // 获取未读取消息列表
    @GET("patient/get_unread.do")
    Observable<UnReadMsgBean> getUnreadMsg(@QueryMap Map<String, String> params);
    // 获取未读消息详情
    @GET("patient/getUnReadMessagedetailsByRecordId.do")
    Observable<UnReadMessageDetailBean> getMessageDetail(@QueryMap Map<String, String> params);

    // 获取康复日志
    @GET("patient/recovery_log.do")
    Observable<RecoveryCourseBean> recoveryLog(@QueryMap Map<String, String> params);

    // 获取个人基本信息，血型、电话、联系人等等
    @GET("patient/personal_info.do")
    Observable<PersonalInfoBean> getPersonalInfo(@QueryMap Map<String, String> params);

    // 更改主管医生
    @FormUrlEncoded
    @POST("patient/set_default_doctor.do")
    Observable<String> setDefaultDoctor(@FieldMap Map<String, String> params);

    // 医生信息列表
    @GET("patient/doctor_list.do")
    Observable<ArrayList<DoctorIdListBean.DoctorList>> getDoctorList(@QueryMap Map<String, String> params);
    // 获取疾病信息
    @GET("patient/getdiseaseMessage.do")
    Observable<ZuoXinErBean> getdiseaseMessage(@QueryMap Map<String, String> params);
    // 科室医生信息详情
    @GET("patient/doctor_info.do")
    Observable<DoctorInfoBean> getDoctorInfo(@QueryMap Map<String, String> params);

    // 获取随访信息列表
    @GET("visit/v2/get_visit_info_List.do")
    Observable<FollowUpBean> getFollowUpData(@QueryMap Map<String, String> params);

    /**
     * Reads VerifyCardIdBean from verifyCardIdInfo.do with the map as its query string. As a GET
     * it has no body, so every value in the map lands in the URL, and a null value fails the call
     * before anything is sent.
     */
    @GET("patient/verifyCardIdInfo.do")
    Observable<VerifyCardIdBean> verifyCardIdInfo(@QueryMap Map<String, String> params);


    // 获取最新的随访详情
    @GET("visit/v2/getVisitInfoByRecordId.do")
    Observable<FollowupDetailBean> getFollowupDetail(@QueryMap Map<String, String> params);

    // 根据记录id获取随访信息
    @GET("visit/getVisitInfoByRecordId.do")
    Observable<NewUpdateVisitInfoBean> getVisitInfoByRecordId(@QueryMap Map<String, String> params);
    // 是否有未上传的随访。
    @GET("visit/getVisitIsUpload.do")
    Observable<NoticeFollowUPBean> getVisitIsUpload(@QueryMap Map<String, String> params);

    // 上传随访数据
    @FormUrlEncoded
    @POST("visit/v3/upload_by_patient.do")
    Observable<String> uploadFollowup3(@FieldMap Map<String, String> params);

    // 微信支付
    @FormUrlEncoded
    @POST("patientOrder/startOrderOfWxPay.do")
    Observable<WechatPayBean> getWxPay(@FieldMap Map<String, String> params);

    // 支付宝支付
    @FormUrlEncoded
    @POST("patientOrder/startOrderOfAliPay.do")
    Observable<AliPayBean> getAliPay(@FieldMap Map<String, String> params);


    // 健康币提示信息
    @GET("patient/getHealthPeaNumber.do")
    Observable<HealthPeaNumberBean> getHealthPeaNumber(@QueryMap Map<String, String> params);


    // 取消订单
    @FormUrlEncoded
    @POST("patientOrder/cancel_commodity_order.do")
    Observable<String> cancelOrder(@FieldMap Map<String, String> params);
    // 生成订单
    @FormUrlEncoded
    @POST("patientOrder/pre_commodity_order.do")
    Observable<OrderIdBean> sureCommodityOrder(@FieldMap Map<String, String> params);
    // 健康币金额确认
    @GET("patientOrder/pre_commodity_order.do")
    Observable<PreCommodityOrderBean> getPreCommodityOrderBean(@QueryMap Map<String, String> params);

    // 商品交易记录列表
    @GET("patientOrder/order_list.do")
    Observable<List<OrderListBean>> getOrderList(@QueryMap Map<String, String> params);


    // 查询健康币消费记录
    @GET("patient/getHealthPeaLogs.do")
    Observable<ConsumerDetailsBean> getHealthPeaLogs(@QueryMap Map<String, String> params);

    // 充值时的汇率
    @GET("patient/getRechargeHealthPeaExchangeRate.do")
    Observable<PeaExchageRateBean> getRechargeHealthPeaExchangeRate(@QueryMap Map<String, String> params);

    // 充值健康币支付宝支付生成订单接口
    @FormUrlEncoded
    @POST("patient/StartrechargeHealthPeaOfAliPay.do")
    Observable<org.obvoria.obvoria_patient.module.pay.payment.AliPayBean> startRechargeHealthPeaOfAliPay(@FieldMap Map<String, String> params);

    // 获取收货地址列表
    @GET("shippingAddress/shippingAddress.do")
    Observable<AddressBean> getShippingAddress(@QueryMap Map<String, String> params);
    // 根据id获取区域
    @GET("shippingAddress/select_area.do")
    Observable<List<AreaBean>> getAreaList(@QueryMap Map<String, String> params);
    // 创建收货地址
    @FormUrlEncoded
    @POST("shippingAddress/shippingAddress.do")
    Observable<AddressIdBean> postShippingAddress(@FieldMap Map<String, String> params);

    // 根据状态获取医生信息
    @GET("patient_OperationApply/getdocmessageBystatus.do")
    Observable<MyChooseDocInfoBean> getdocmessageBystatus(@QueryMap Map<String, String> params);

    // 查看手术预约的进展
    @GET("patient_OperationApply/getOperationApplyStatus.do")
    Observable<OperationReservationBean> getOperationApplyStatus(@QueryMap Map<String, String> params);
    // 获取和主管医生的手术合同
    @GET("patient_OperationApply/getOperationContractByApplyId.do")
    Observable<OperationContractBean> getOperationContractByApplyId(@QueryMap Map<String, String> params);

    // 手术预约
    @FormUrlEncoded
    @POST("patient_OperationApply/uploadOperationApply_v2.do")
    Observable<String> uploadOperationApply(@FieldMap Map<String, String> params);
    /**
     * Posts the map as a form body to the detailed-message endpoint of the operation-apply group.
     * The reply is converted to a String, so any status inside it has to be parsed by the caller.
     * It is a separate request from uploadOperationApply above, which posts to its own path.
     */
    @FormUrlEncoded
    @POST("patient_OperationApply/uploadOperationApply_detailedMessage.do")
    Observable<String> uploadOperationApplyDetail(@FieldMap Map<String, String> params);

    // 回答ECG检测
    @FormUrlEncoded
    @POST("ecgDetector/v2/answerEcg.do")
    Observable<PrivateDocBean> answerEcg(@FieldMap Map<String, String> params);

    // 查询主医生
    @GET("patientPrivateDoctor/ecgPrivateDoctorMessage.do")
    Observable<PrivateDocBean> getPrivateDoctorMessage(@QueryMap Map<String, String> params);
    // 查询主医生的价格
    @GET("patient/getDoctorPrice.do")
    Observable<DocPriceBean> getPrivateDoctorPrice(@QueryMap Map<String, String> params);

    /**
     * Uses the same path as getPrivateDoctorPrice but with POST, so the map travels form-encoded
     * in the body instead of in the URL. Both methods convert the reply into DocPriceBean.
     */
    @FormUrlEncoded
    @POST("patient/getDoctorPrice.do")
    Observable<DocPriceBean> getDoctorPrice(@FieldMap Map<String, String> params);

    // 查询我的健康币和优惠券数量以及具体信息列表
    @GET("patient/getWalletSummary.do")
    Observable<WalletSummaryBean> getWalletSummary(@QueryMap Map<String, String> params);

    // 查询未加入主医生的医生列表
    @GET("patientPrivateDoctor/getFollowPrivateDoctorMessages.do")
    Observable<CanConnectedDocBean> getCanConnectedDoc(@QueryMap Map<String, String> params);

    // 发送关注医生申请信息
    @FormUrlEncoded
    @POST("patient/sendFollowDoctorApplyMessage.do")
    Observable<String> sendFollowDoctorApplyMessage(@FieldMap Map<String, String> params);
    // 查询已经关注医生申请信息
    @GET("patientPrivateDoctor/getFollowPrivateDoctorMessage.do")
    Observable<PrivateDocIsOpenBean> getFollowPrivateDoctorMessage(@QueryMap Map<String, String> params);
    // 加入主医生
    @FormUrlEncoded
    @POST("patientPrivateDoctor/followPrivateDoctor.do")
    Observable<OpenPrivateDocBean> followPrivateDoctor(@FieldMap Map<String, String> params);

    /**
     * Posts a form body to phone/start.do and returns the reply as a String. redialPhoneApply and
     * isApplyPhoneConsultant sit in the same phone group but call their own endpoints, so
     * starting, redialling and checking are separate requests.
     */
    @FormUrlEncoded
    @POST("phone/start.do")
    Observable<String> startPhoneVisit(@FieldMap Map<String, String> params);

    //根据疾病类型搜索医院和医生信息
    @GET("patient/search_all.do")
    Observable<SearchDoctorBean> searchAllDoc(@QueryMap Map<String, String> params);

    // 查询已加入主医生列表
    @GET("patient/searchAuthenticatedDoctorMessage.do")
    Observable<ConnectDocBean> searchAuthenticatedDoctor(@QueryMap Map<String, String> params);

    // 关注医生
    @FormUrlEncoded
    @POST("patient/follow_doc.do")
    Observable<String> followDoc(@FieldMap Map<String, String> params);

    // 查询是否刷卡填写过基本信息
    @GET("patient/isUseCardId.do")
    Observable<HomePageGetIdentifyBean> isUseCardId(@QueryMap Map<String, String> params);

    // app更新检测
    @GET("patient/v2/checkVersionUpdate.do")
    Observable<RefreshBean> checkVersionUpdate(@QueryMap Map<String, String> params);

    // uuid获取
    @GET("patient/getUniqueKey.do")
    Observable<UuidBean> getUuid();

    //获取下单的流水号
    @GET("patientOrder/getWaitPayOrderNumber.do")
    Observable<PayOrderNumberBean> getWaitPayOrderNumber(@QueryMap Map<String,String> params);

    //获取商品价格
    @GET("patientOrder/commodity_message_list.do")
    Observable<List<ComodityBean>> getComodityListBean(@QueryMap Map<String,String> params);

    //手术合同支付
    //支付宝支付手术合同接口
    @FormUrlEncoded
    @POST("patient_OperationApply/StartPayOperationtipOfAliPay.do")
    Observable<AliPayBean> payAlipayOperationOrder(@FieldMap Map<String,String> params);


    //微信支付手术合同接口
    @FormUrlEncoded
    @POST("patient_OperationApply/StartPayOperationtipOfWxPay.do")
    Observable<WechatPayBean> payWXOperationOrder(@FieldMap Map<String,String> params);

}

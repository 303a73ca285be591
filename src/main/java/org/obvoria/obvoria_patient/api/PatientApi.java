/*
 * Wraps one Retrofit ApiService built over the shared OkHttp client: each public method builds a
 * fresh parameter map with params, hands it to the matching ApiService call and returns its
 * Observable unchanged, so no request is sent until something subscribes. Replies pass through
 * ResultConverterFactory, which unwraps the data field into the method's return type or throws
 * ApiException, reaching the subscriber as onError. The instance is a lazily created singleton,
 * and the token is read from UserDataCacheController on each call, so a login takes effect on the
 * next request without rebuilding anything.
 */
package org.obvoria.obvoria_patient.api;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.obvoria.obvoria_patient.bean.CanConnectedDocBean;
import org.obvoria.obvoria_patient.bean.ConnectDocBean;
import org.obvoria.obvoria_patient.bean.ConsumerDetailsBean;
import org.obvoria.obvoria_patient.bean.DocPriceBean;
import org.obvoria.obvoria_patient.bean.EcgHistoryBean;
import org.obvoria.obvoria_patient.bean.EcgHistoryDetailBean;
import org.obvoria.obvoria_patient.bean.HealthPeaNumberBean;
import org.obvoria.obvoria_patient.bean.MyEcgInfoBean;
import org.obvoria.obvoria_patient.bean.InfoStatusBean;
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
import org.obvoria.obvoria_patient.bean.order.PreCommodityOrderBean;
import org.obvoria.obvoria_patient.bean.order.WechatPayBean;
import org.obvoria.obvoria_patient.constant.CommonParameter;
import org.obvoria.obvoria_patient.module.patientcase.bean.HomePageGetIdentifyBean;
import org.obvoria.obvoria_patient.module.patientcase.bean.OperationReservationBean;
import org.obvoria.obvoria_patient.module.patientcase.bean.SearchDoctorBean;
import org.obvoria.obvoria_patient.module.patientcase.bean.UnReadMessageDetailBean;
import org.obvoria.obvoria_patient.response.FollowUpBean;
import org.obvoria.obvoria_patient.response.FollowupDetailBean;
import org.obvoria.obvoria_patient.tool.UserDataCacheController;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

import rx.Observable;

/**
 * The app's calls to the patient server: each method puts its arguments and the common
 * parameters (appKey, token, timestamp, phoneType, interfaceVersion) into the request and returns
 * the reply's data as an Observable. A reply whose ret_code is not 0 ends in an ApiException.
 */
public class PatientApi {
    /**
     * Sent as the interface version with every request built by params.
     */
    private static final String INTERFACE_VERSION_DATA = "1";
    private static PatientApi instance;
    /**
     * Built once in the constructor and shared by all calls.
     */
    private ApiService apiService;

    private PatientApi() {
        // ResultConverterFactory answers for any type, so each reply type declared in ApiService
        // is parsed by it; RxJavaCallAdapterFactory turns each ApiService method into an
        // Observable.
        apiService = new Retrofit.Builder()
                .baseUrl(CommonParameter.URL)
                .client(OkHttpClientSingle.getInstance())
                .addConverterFactory(new ResultConverterFactory())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(ApiService.class);
    }

    /**
     * Synchronized so two threads can't each create an instance and build two Retrofit clients.
     */
    public static synchronized PatientApi getInstance() {
        if (instance == null) {
            instance = new PatientApi();
        }
        return instance;
    }

    /**
     * A new mutable map each call, so keys added for one request never leak into another.
     */
    private Map<String, String> params() {
        Map<String, String> map = new HashMap<>();
        map.put(CommonParameter.APPKEY, CommonParameter.APPKEY_DATA);
        // Read at call time, so the token current after a login or logout is the one sent.
        map.put(CommonParameter.TOKEN, UserDataCacheController.getInstance().getToken());
        // Timestamp in whole seconds: 1234567 ms becomes "1234".
        map.put(CommonParameter.TIMESTAMP, String.valueOf(System.currentTimeMillis() / 1000L));
        map.put(CommonParameter.PHONE_TYPE, CommonParameter.PHONE_TYPE_DATA);
        map.put(CommonParameter.INTERFACE_VERSION, INTERFACE_VERSION_DATA);
        return map;
    }

    /**
     * Takes alternating keys and values, e.g. params("phone", p, "code", c) adds two entries on
     * top of the common ones. A null value is sent as an empty string, a key equal to a common one
     * replaces it, and an odd trailing key is dropped: with five strings the loop stops at i = 4
     * because 5 < 5 is false.
     */
    private Map<String, String> params(String... keyValues) {
        Map<String, String> map = params();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1] == null ? "" : keyValues[i + 1]);
        }
        return map;
    }

    // 登录、注册
    public Observable<LoginBean> login(String password, String username, String loginType) {
        // Sends password, username and loginType with the common parameters; a rejected login
        // arrives as an ApiException carrying the server's ret_code.
        return apiService.login(params("password", password, "username", username, "loginType", loginType));
    }

    public Observable<LoginBean> registerOrLogin(String phone, String code) {
        // Sends phone and code; the reply is parsed into LoginBean just like login's.
        return apiService.registerOrLogin(params("phone", phone, "code", code));
    }

    public Observable<String> registerOrLoginVerificationCode(String phone) {
        // Returns the data field as text, or an empty string when the reply has no data.
        return apiService.registerOrLoginVerificationCode(params("phone", phone));
    }

    public Observable<ForgetPasswordBean> getCodeForForgetPassword(String phone) {
        return apiService.getCodeForForgetPassword(params("phone", phone));
    }

    public Observable<VerifyCardIdBean> verifyCardIdInfo(String cardId) {
        return apiService.verifyCardIdInfo(params("cardId", cardId));
    }

    public Observable<LoginBean> completeInfo(String cardId, String diseasetype, String operatetime, String name,
                                              String nickName, int patientType, String invitationCode) {
        // patientType is an int turned into its decimal text; a null invitationCode is sent as an
        // empty string rather than left out.
        return apiService.completeInfo(params("cardId", cardId, "diseasetype", diseasetype, "operatetime", operatetime,
                "name", name, "nickName", nickName, "patientType", String.valueOf(patientType),
                "invitationCode", invitationCode));
    }

    public Observable<FillInfoBean> update(String cardId, String diseasestate, String name, String operatetime,
                                           String patientType, String phone) {
        // Unlike completeInfo, patientType arrives here already as a String.
        return apiService.update(params("cardId", cardId, "diseasestate", diseasestate, "name", name,
                "operatetime", operatetime, "patientType", patientType, "phone", phone));
    }

    public Observable<HomePageGetIdentifyBean> isUseCardId(String cardId) {
        return apiService.isUseCardId(params("cardId", cardId));
    }

    // 个人信息
    public Observable<InfoStatusBean> getPersonalInfoStatus() {
        // Only the common parameters are sent.
        return apiService.getPersonalInfoStatus(params());
    }

    public Observable<PersonalInfoBean> getPersonalInfo() {
        return apiService.getPersonalInfo(params());
    }

    public Observable<RecoveryCourseBean> recoveryLog(String page) {
        return apiService.recoveryLog(params("page", page));
    }

    public Observable<RefreshBean> checkVersionUpdate(String versionCode) {
        // versionCode goes as the caller's text; the answer is bound into RefreshBean.
        return apiService.checkVersionUpdate(params("versionCode", versionCode));
    }

    public Observable<UuidBean> getUuid() {
        // Sends no parameter map, not even the common keys, so this request carries no token or
        // timestamp.
        return apiService.getUuid();
    }

    // 消息
    public Observable<NormalMessageBean> getNormalMessage(int page) {
        // The int page becomes its decimal text, e.g. 2 becomes "2".
        return apiService.getNormalMessage(params("page", String.valueOf(page)));
    }

    public Observable<UnReadMsgBean> getUnreadMsg(String page) {
        // Here page is already text, unlike getNormalMessage.
        return apiService.getUnreadMsg(params("page", page));
    }

    public Observable<UnReadMessageDetailBean> getMessageDetail(String messageStatus, String messageType, String recordId) {
        // Three keys identify the message; any null among them is sent as an empty string.
        return apiService.getMessageDetail(params("messageStatus", messageStatus, "messageType", messageType,
                "recordId", recordId));
    }

    // 医生
    public Observable<DoctorInfoBean> getDoctorInfo(String docId) {
        return apiService.getDoctorInfo(params("docId", docId));
    }

    public Observable<ArrayList<DoctorIdListBean.DoctorList>> getDoctorList() {
        // The data field is read straight into a list of DoctorIdListBean.DoctorList, with no
        // wrapper bean.
        return apiService.getDoctorList(params());
    }

    public Observable<String> setDefaultDoctor(String docId) {
        // Success yields only the data's text; any failing ret_code has already become an
        // ApiException, so callers need no status check.
        return apiService.setDefaultDoctor(params("docId", docId));
    }

    public Observable<String> followDoc(String docId) {
        return apiService.followDoc(params("docId", docId));
    }

    public Observable<SearchDoctorBean> searchAllDoc(String keyword, String page, String type) {
        // keyword, page and type are all sent as given, with null turned into an empty string.
        return apiService.searchAllDoc(params("keyword", keyword, "page", page, "type", type));
    }

    public Observable<ConnectDocBean> searchAuthenticatedDoctor(String page, String type) {
        return apiService.searchAuthenticatedDoctor(params("page", page, "type", type));
    }

    public Observable<String> sendFollowDoctorApplyMessage(String docId, String patientDescript) {
        // patientDescript is sent under exactly that key spelling.
        return apiService.sendFollowDoctorApplyMessage(params("docId", docId, "patientDescript", patientDescript));
    }

    public Observable<MyChooseDocInfoBean> getdocmessageBystatus(String statuscode) {
        // The key is the lower-case statuscode, unlike the camel-case keys elsewhere.
        return apiService.getdocmessageBystatus(params("statuscode", statuscode));
    }

    public Observable<DocPriceBean> getPrivateDocPrice(String contactType, String docId) {
        // The public name differs from the ApiService method it calls, getPrivateDoctorPrice.
        return apiService.getPrivateDoctorPrice(params("contactType", contactType, "docId", docId));
    }

    // 私人医生
    public Observable<CanConnectedDocBean> getCanConnectedDoc(String page) {
        return apiService.getCanConnectedDoc(params("page", page));
    }

    public Observable<PrivateDocIsOpenBean> getFollowPrivateDoctorMessage() {
        return apiService.getFollowPrivateDoctorMessage(params());
    }

    public Observable<OpenPrivateDocBean> followPrivateDoctor(String privateDoctorId) {
        return apiService.followPrivateDoctor(params("privateDoctorId", privateDoctorId));
    }

    // 图文、电话问诊
    public Observable<CheckNewTuWenBean> isNew(String docid) {
        // The key is docid in lower case here and in the consultation calls below, while the
        // doctor calls above use docId.
        return apiService.isNew(params("docid", docid));
    }

    public Observable<TuWenBean> tuwenStart(String docid, int payMethod, int patientTicketId) {
        // Both int arguments become decimal text, so a ticket id of 0 is still sent as "0".
        return apiService.tuwenStart(params("docid", docid, "payMethod", String.valueOf(payMethod),
                "patientTicketId", String.valueOf(patientTicketId)));
    }

    public Observable<CheckNewPhoneConsultantBean> isApplyPhoneConsultant() {
        return apiService.isApplyPhoneConsultant(params());
    }

    public Observable<String> startPhoneVisit(String phone, String docid, String note, String picId) {
        // picId goes as given; a null picId is sent as an empty string.
        return apiService.startPhoneVisit(params("phone", phone, "docid", docid, "note", note, "picId", picId));
    }

    public Observable<String> redialPhoneApply(String recordId) {
        return apiService.redialPhoneApply(params("recordId", recordId));
    }

    public Observable<PrivateDocBean> answerEcg(String measureId) {
        // Takes the id of an ECG measurement under the key measureId.
        return apiService.answerEcg(params("measureId", measureId));
    }

    // 心电
    public Observable<List<EcgHistoryBean>> getEcgHistoryList(long startTime, long endTime, int page) {
        // Both times and the page are sent as the decimal text of the numbers given; no unit
        // conversion happens here.
        return apiService.getEcgHistoryList(params("startTime", String.valueOf(startTime),
                "endTime", String.valueOf(endTime), "page", String.valueOf(page)));
    }

    public Observable<MyEcgInfoBean> getMyEcgInfo() {
        // Passes only the raw token instead of a params map, so appKey, timestamp and version are
        // not sent with this call.
        return apiService.getMyEcgInfo(UserDataCacheController.getInstance().getToken());
    }

    public Observable<EcgHistoryDetailBean> getEcgHistoryDetail(String measureId) {
        return apiService.getEcgHistoryDetail(params("measureId", measureId));
    }

    // 随访
    public Observable<FollowUpBean> getFollowUpData(String operationTime) {
        return apiService.getFollowUpData(params("operationTime", operationTime));
    }

    public Observable<FollowupDetailBean> getFollowupDetail(String recordId) {
        // recordId picks the follow-up record; the same key is used by the upload calls below.
        return apiService.getFollowupDetail(params("recordId", recordId));
    }

    public Observable<NoticeFollowUPBean> getVisitIsUpload() {
        return apiService.getVisitIsUpload(params());
    }

    public Observable<NewUpdateVisitInfoBean> getVisitInfoByRecordId(String recordId) {
        return apiService.getVisitInfoByRecordId(params("recordId", recordId));
    }

    public Observable<String> uploadByPatientV2(String caseJson, String docid, String patientDescrip, String recordId) {
        // caseJson is sent as one string, so the caller must already have turned the case into
        // JSON text.
        return apiService.uploadByPatientV2(params("caseJson", caseJson, "docid", docid,
                "patientDescrip", patientDescrip, "recordId", recordId));
    }

    public Observable<String> uploadFollowup3(String patientDescrip, String diseaseTime, String docid, String content,
                                              String inrValue, String recordId, String visitTime) {
        // Seven values go in one map; any left null become empty strings rather than missing keys.
        return apiService.uploadFollowup3(params("patientDescrip", patientDescrip, "diseaseTime", diseaseTime,
                "docid", docid, "content", content, "inrValue", inrValue, "recordId", recordId, "visitTime", visitTime));
    }

    // 手术预约
    public Observable<String> uploadOperationApply(String recordId, String patientAge, String patientCity,
                                                   String patientDiseaseType, String patientName, String patientPhone,
                                                   String patientDescrip, String shoushudocId, String shoushuHospitalId,
                                                   String patientSex) {
        // Ten patient and booking values go as text; patientAge and patientSex are strings here,
        // so no number formatting happens.
        return apiService.uploadOperationApply(params("recordId", recordId, "patientAge", patientAge, "patientCity", patientCity,
                "patientDiseaseType", patientDiseaseType, "patientName", patientName, "patientPhone", patientPhone,
                "patientDescrip", patientDescrip, "shoushudocId", shoushudocId,
                "shoushuHospitalId", shoushuHospitalId, "patientSex", patientSex));
    }

    public Observable<String> uploadOperationApplyDetail(String recordId, String applyId, String describe) {
        // Ties the extra description to an existing booking through applyId and recordId.
        return apiService.uploadOperationApplyDetail(params("recordId", recordId, "applyId", applyId,
                "describe", describe));
    }

    public Observable<OperationReservationBean> getOperationApplyStatus() {
        return apiService.getOperationApplyStatus(params());
    }

    public Observable<OperationContractBean> getOperationContractByApplyId(String applyId) {
        return apiService.getOperationContractByApplyId(params("applyId", applyId));
    }

    public Observable<AliPayBean> payAlipayOperationOrder(String applyId) {
        // Returns AliPayBean from the order package, not the payment package's class of the same
        // name used by startRechargeHealthPeaOfAliPay.
        return apiService.payAlipayOperationOrder(params("applyId", applyId));
    }

    public Observable<WechatPayBean> payWXOperationOrder(String applyId) {
        // Parsed into WechatPayBean, the same type getWxPay returns.
        return apiService.payWXOperationOrder(params("applyId", applyId));
    }

    // 健康豆、钱包
    public Observable<HealthPeaNumberBean> getHealthPeaNumber() {
        return apiService.getHealthPeaNumber(params());
    }

    public Observable<WalletSummaryBean> getWalletSummary() {
        return apiService.getWalletSummary(params());
    }

    public Observable<ConsumerDetailsBean> getHealthPeaLogs(String page) {
        return apiService.getHealthPeaLogs(params("page", page));
    }

    public Observable<PeaExchageRateBean> getRechargeHealthPeaExchangeRate() {
        return apiService.getRechargeHealthPeaExchangeRate(params());
    }

    public Observable<org.obvoria.obvoria_patient.module.pay.payment.AliPayBean> startRechargeHealthPeaOfAliPay(
            String clientType, String number) {
        // Returns the payment package's AliPayBean, written out in full because the imported
        // AliPayBean is the order package's one.
        return apiService.startRechargeHealthPeaOfAliPay(params("clientType", clientType, "number", number));
    }

    // 订单
    public Observable<List<ComodityBean>> getComodityListBean() {
        // The data field is read as a JSON array into a list of ComodityBean.
        return apiService.getComodityListBean(params());
    }

    public Observable<PreCommodityOrderBean> getPreCommodityOrderBean(int commodityId) {
        // Overload without an area: the map lacks areaId altogether rather than sending it empty.
        return apiService.getPreCommodityOrderBean(params("commodityId", String.valueOf(commodityId)));
    }

    public Observable<PreCommodityOrderBean> getPreCommodityOrderBean(int areaId, int commodityId) {
        // With an area both ids are sent as decimal text, e.g. area 3 and commodity 7 give "3" and
        // "7".
        return apiService.getPreCommodityOrderBean(params("areaId", String.valueOf(areaId),
                "commodityId", String.valueOf(commodityId)));
    }

    public Observable<OrderIdBean> sureCommodityOrder(int areaId, int commodityId, String remarks) {
        return apiService.sureCommodityOrder(params("areaId", String.valueOf(areaId),
                "commodityId", String.valueOf(commodityId), "remarks", remarks));
    }

    public Observable<List<OrderListBean>> getOrderList(boolean isPay, int pageNo) {
        // isPay is sent as "1" for true and "0" for false, pageNo as its decimal text.
        return apiService.getOrderList(params("isPay", isPay ? "1" : "0", "pageNo", String.valueOf(pageNo)));
    }

    public Observable<String> cancelOrder(int orderId) {
        return apiService.cancelOrder(params("orderId", String.valueOf(orderId)));
    }

    public Observable<WechatPayBean> getWxPay(int orderId) {
        return apiService.getWxPay(params("orderId", String.valueOf(orderId)));
    }

    public Observable<AliPayBean> getAliPay(int orderId) {
        return apiService.getAliPay(params("orderId", String.valueOf(orderId)));
    }

    public Observable<AddressBean> getShippingAddress(int addressId) {
        return apiService.getShippingAddress(params("addressId", String.valueOf(addressId)));
    }

    public Observable<List<AreaBean>> getAreaList(int id) {
        // id is sent as decimal text under the key id.
        return apiService.getAreaList(params("id", String.valueOf(id)));
    }

    public Observable<AddressIdBean> postShippingAddress(String cityInfo, int cityId, String name, String phone) {
        // cityId is an int turned to text, while cityInfo and the contact details go as given.
        return apiService.postShippingAddress(params("cityInfo", cityInfo, "cityId", String.valueOf(cityId),
                "name", name, "phone", phone));
    }

    /**
     * Reads the reply envelope {ret_code, err_msg, data}: a ret_code other than 0 becomes an
     * ApiException, else data is read as the method's type (a String as its text).
     */
    private static class ResultConverterFactory extends Converter.Factory {
        /**
         * One Gson instance serves every converter this factory creates.
         */
        private final Gson gson = new Gson();

        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(final Type type, Annotation[] annotations, Retrofit retrofit) {
            // type is final so the anonymous converter can read it; each converter is bound to one
            // declared return type.
            return new Converter<ResponseBody, Object>() {
                @Override
                public Object convert(ResponseBody body) throws IOException {
                    try {
                        // The whole body is read as a JSON object first, so the status fields and
                        // the data come from one parse.
                        JsonObject result = gson.fromJson(body.charStream(), JsonObject.class);
                        // HttpStatusBean picks ret_code and err_msg out of the same object; data
                        // is left for the steps below.
                        HttpStatusBean status = gson.fromJson(result, HttpStatusBean.class);
                        if (status.ret_code != CommonParameter.RET_CODE_SUCCESS) {
                            // Thrown inside the converter, so the RxJava adapter delivers it to
                            // the subscriber's onError instead of onNext.
                            throw new ApiException(status.ret_code, status.err_msg);
                        }
                        JsonElement data = result.get("data");
                        if (type == String.class) {
                            // Missing or JSON null data gives "", a primitive gives its text (5
                            // becomes "5"), and an object or array gives its JSON text, e.g.
                            // {"a":1}.
                            return data == null || data.isJsonNull() ? "" : data.isJsonPrimitive() ? data.getAsString() : data.toString();
                        }
                        // Any other type is bound from data alone, so beans describe the data
                        // field, not the envelope.
                        return gson.fromJson(data, type);
                    } finally {
                        // Closed on every path, including a thrown ApiException or a parse error,
                        // so the connection's resources are released.
                        body.close();
                    }
                }
            };
        }
    }
}

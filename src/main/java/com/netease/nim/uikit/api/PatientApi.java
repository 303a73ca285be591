/*
 * Builds one Retrofit service over OkHttp and exposes it as Observables for the kit's screens. An
 * interceptor appends appKey, phoneType, token and a timestamp to the query string of each
 * request, and a custom converter unwraps the server's JSON envelope before Gson maps the data to
 * the method's return type. A non-success ret_code becomes an IOException from the converter,
 * which the RxJava adapter delivers as the Observable's error. Callers get the singleton from
 * getInstance and subscribe to the returned Observables.
 */
package com.netease.nim.uikit.api;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.netease.nim.uikit.bean.DocPriceBean;
import com.netease.nim.uikit.bean.EcgHistoryDetailBean;
import com.netease.nim.uikit.bean.GetNewRecordIdBean;
import com.netease.nim.uikit.bean.HealthPeaNumberBean;
import com.netease.nim.uikit.bean.ServerPathBean;
import com.netease.nim.uikit.bean.TuWenBean;
import com.netease.nim.uikit.bean.WalletSummaryBean;
import com.netease.nim.uikit.bean.YunXinTeamInfoBean;
import com.netease.nim.uikit.cache.UserDataCacheController;

import java.io.File;
import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import rx.Observable;

/**
 * The kit's calls to the patient server (CommonParameter.URL). Each request carries the common
 * parameters (appKey, phoneType, token, timestamp); each answer is the envelope
 * {ret_code, data, err_msg}, whose data is handed on when ret_code is RET_CODE_SUCCESS and whose
 * err_msg fails the call otherwise.
 */
public class PatientApi {

    /**
     * Created on the first getInstance call and kept for the process.
     */
    private static PatientApi instance;

    private final ApiService apiService;

    /**
     * Synchronized so two first calls at once cannot build two clients.
     */
    public static synchronized PatientApi getInstance() {
        if (instance == null) {
            instance = new PatientApi();
        }
        return instance;
    }

    private PatientApi() {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        // Runs for every request, so the token is read from the user cache at send
                        // time and a later login is picked up; the timestamp is in whole seconds.
                        HttpUrl url = request.url().newBuilder()
                                .addQueryParameter(CommonParameter.APPKEY, CommonParameter.APPKEY_DATA)
                                .addQueryParameter(CommonParameter.PHONE_TYPE, CommonParameter.PHONE_TYPE_DATA)
                                .addQueryParameter(CommonParameter.TOKEN, UserDataCacheController.getInstance().getToken())
                                .addQueryParameter(CommonParameter.TIMESTAMP, String.valueOf(System.currentTimeMillis() / 1000))
                                .build();
                        // The original request is rebuilt with only its URL changed, keeping
                        // method, headers and body.
                        return chain.proceed(request.newBuilder().url(url).build());
                    }
                })
                .build();
        // The envelope converter is the only converter added, so it parses every response body of
        // this service.
        apiService = new Retrofit.Builder()
                .baseUrl(CommonParameter.URL)
                .client(client)
                .addConverterFactory(new EnvelopeConverterFactory())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(ApiService.class);
    }

    public Observable<HealthPeaNumberBean> getHealthPeaNumber() {
        // An empty map: these calls need no parameters beyond the common ones the interceptor
        // adds.
        return apiService.getHealthPeaNumber(new HashMap<String, String>());
    }

    public Observable<WalletSummaryBean> getWalletSummary() {
        return apiService.getWalletSummary(new HashMap<String, String>());
    }

    public Observable<EcgHistoryDetailBean> getEcgHistoryDetail(String measureId) {
        return apiService.getEcgHistoryDetail(params("measureId", measureId));
    }

    public Observable<List<String>> getPicUriListByIdYlRecord(String id) {
        return apiService.getPicUriListByIdYlRecord(params("id", id));
    }

    public Observable<GetNewRecordIdBean> getUniqueKey() {
        return apiService.getUniqueKey();
    }

    public Observable<TuWenBean> startTuwen(String doctorId) {
        return apiService.startTuwen(params("doctorId", doctorId));
    }

    public Observable<DocPriceBean> getPrivateDocPrice(String contactType, String docId) {
        // Two-parameter call: the helper starts the map, then docId is added to it.
        Map<String, String> map = params("contactType", contactType);
        map.put("docId", docId);
        return apiService.getPrivateDoctorPrice(map);
    }

    public Observable<YunXinTeamInfoBean> getYunxinTeam(String recordId) {
        return apiService.getYunxinTeam(params("recordId", recordId));
    }

    /** A picture of the group uuid; type is the kind of upload ("23": a consultation's picture). */
    public Observable<ServerPathBean> upLoadPic(String uuid, String type, File file) {
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("uuid", String.valueOf(uuid))
                .addFormDataPart("type", type)
                .addFormDataPart("pic", file.getName(), RequestBody.create(MediaType.parse("image/*"), file))
                .build();
        return apiService.uploadPic(body);
    }

    /**
     * Returns a mutable HashMap so callers can add further parameters, as getPrivateDocPrice does.
     */
    private static Map<String, String> params(String key, String value) {
        Map<String, String> map = new HashMap<String, String>();
        map.put(key, value);
        return map;
    }

    /** Unwraps the envelope {ret_code, data, err_msg} into data of the call's type. */
    private static final class EnvelopeConverterFactory extends Converter.Factory {
        /**
         * Shared by all converters the factory hands out.
         */
        private final Gson gson = new Gson();

        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(final Type type, Annotation[] annotations,
                                                                Retrofit retrofit) {
            return new Converter<ResponseBody, Object>() {
                @Override
                public Object convert(ResponseBody body) throws IOException {
                    try {
                        JsonObject envelope = new JsonParser().parse(body.charStream()).getAsJsonObject();
                        // A missing ret_code is read as -1 and goes down the failure path like any
                        // code other than RET_CODE_SUCCESS.
                        int retCode = envelope.has("ret_code") ? envelope.get("ret_code").getAsInt() : -1;
                        if (retCode != CommonParameter.RET_CODE_SUCCESS) {
                            JsonElement msg = envelope.get("err_msg");
                            // The message is the code, a colon and err_msg, e.g.
                            // {"ret_code":5,"err_msg":"x"} gives "5: x"; a missing or JSON-null
                            // err_msg leaves the text after the colon empty.
                            throw new IOException(retCode + ": " + (msg == null || msg.isJsonNull() ? "" : msg.getAsString()));
                        }
                        JsonElement data = envelope.get("data");
                        // A String return type with object or array data gets that data as raw
                        // JSON text, since Gson cannot map a JSON object to a String.
                        if (type == String.class && data != null && !data.isJsonPrimitive()) {
                            return data.toString();
                        }
                        // Missing or null data makes Gson return null, which reaches the caller as
                        // the result.
                        return gson.fromJson(data, type);
                    } finally {
                        // Closes the body on success, on a failed code and on a parse error alike.
                        body.close();
                    }
                }
            };
        }
    }
}

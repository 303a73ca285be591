/*
 * Supplies OkHttpClient instances from one shared, lazily created builder that carries the app's
 * SSL settings, a 30-second connect timeout and a logging interceptor. Every getInstance call
 * builds a new client from that builder, so all clients share these settings.
 */
package org.obvoria.obvoria_patient.api;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.obvoria.obvoria_patient.app.MainApplication;

public class OkHttpClientSingle {

    public static OkHttpClient.Builder mOkHttpBuilder;

    /**
     * 单例模式来获取OkHttpClient对象
     * 构造方法私有化，通过唯一的 getInstance() 获取对象
     */
    private OkHttpClientSingle() {
        mOkHttpBuilder = new OkHttpClient.Builder();

        // The SSL context is taken from the application instance, so MainApplication must exist
        // before the first getInstance call.
        mOkHttpBuilder.sslSocketFactory(HttpsUtil.getSSLContext(MainApplication.getInstance()).getSocketFactory(),HttpsUtil.getX509TrustManager());

        //设置连接超时
        mOkHttpBuilder.connectTimeout(30, TimeUnit.SECONDS).build();
        //添加拦截器
        mOkHttpBuilder.interceptors().add(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                // Logs the request, its body, headers and URL, then passes it on unchanged.
                Request request = chain.request();
                LogUtils.d(this.getClass().getName(), "request: " + request.toString());
                LogUtils.d(this.getClass().getName(), "body: " + request.body());
                LogUtils.d(this.getClass().getName(), "header: " + request.headers().toString());
                LogUtils.d(this.getClass().getName(), "url: " + request.url());
                return chain.proceed(request);
            }
        });
    }

    public static OkHttpClient getInstance() {
        if (mOkHttpBuilder == null) {
            synchronized (OkHttpClient.class) {
                if (mOkHttpBuilder == null) {
                    // The constructor assigns the static builder itself, so the created object is
                    // discarded; the repeated null check inside the lock keeps it to one builder.
                    new OkHttpClientSingle();
                }
            }
        }
        return mOkHttpBuilder.build();
    }
}

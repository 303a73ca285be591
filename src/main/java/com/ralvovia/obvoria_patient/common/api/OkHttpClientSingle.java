/*
 * Builds and shares one OkHttpClient.Builder set up with the TLS socket factory and trust manager
 * from HttpsUtil, a hostname check that defers to the platform default, a ten-second connect
 * timeout and a logging interceptor. getInstance creates that builder lazily under a lock on first
 * use and then calls build on it on every call, so each caller gets a new client that shares the
 * same settings.
 */
package com.ralvovia.obvoria_patient.common.api;

import com.ralvovia.obvoria_patient.common.utils.HealthUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.obvoria.obvoria_patient.api.HttpsUtil;
import org.obvoria.obvoria_patient.util.LogUtils;

public class OkHttpClientSingle {

    /**
     * Written only by the private constructor, after the builder is fully configured; volatile so
     * that the unlocked null check in getInstance sees a finished builder.
     */
    public static volatile OkHttpClient.Builder mOkHttpBuilder;

    private OkHttpClientSingle() {

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.sslSocketFactory(HttpsUtil.getSSLContext(HealthUtils.APPLICATION_CONTEXT).getSocketFactory(),
                HttpsUtil.getX509TrustManager()).hostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
            }
        })
                .connectTimeout(10l, TimeUnit.SECONDS).build();
        //log拦截器
        builder.interceptors().add(new Interceptor() {
            // Logs the request line, the body object, the headers and the URL, then passes the
            // request on unchanged.
            @Override public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                LogUtils.d(getClass().getName(),"request: "+request.toString());
                LogUtils.d(getClass().getName(),"body: "+request.body());
                LogUtils.d(getClass().getName(),"header: "+request.headers().toString());
                LogUtils.d(getClass().getName(),"url: "+request.url());

                return chain.proceed(request);
            }
        });
        mOkHttpBuilder = builder;

    }

    public static OkHttpClient  getInstance(){
        if (mOkHttpBuilder==null)
            synchronized(OkHttpClient.class){
                if (mOkHttpBuilder==null)
                    new OkHttpClientSingle();
            }
        return mOkHttpBuilder.build();
    }

}

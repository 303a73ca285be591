/*
 * Wraps xUtils HTTP calls. conf maps a method name to an HttpMethod, copies the parameter map into
 * query or body parameters depending on that method, sends the request at once, and returns a
 * Helper holding the Cancelable and HttpManager. download sends a GET that saves to a file, with
 * cookies and auto resume on. Results reach the caller's callback, and the Helper is how the
 * caller can cancel.
 */
package org.obvoria.obvoria_patient.base;

import android.util.Log;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

import org.xutils.HttpManager;
import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 网络请求框架工具类
 */
public class Http {
    /**
     * Always true, so every conf call logs its method, URL and parameter keys.
     */
    private static final Boolean Debug = true;

    public static <T> Helper conf(String method, String Url, Map<String, Object> Params, Callback.CommonCallback<T> callback) {
        //创建网络请求操作类
        HttpManager httpManager = x.http();
        HttpMethod httpMethod = null;
        //请求方式处理
        if (method.toLowerCase().equals("post")) {
            httpMethod = HttpMethod.POST;
        } else if (method.toLowerCase().equals("get")) {
            httpMethod = HttpMethod.GET;
        } else if (method.toLowerCase().equals("put")) {
            httpMethod = HttpMethod.PUT;
        } else {
            httpMethod = HttpMethod.GET;
        }
        //创建请求参数类
        RequestParams qParams = new RequestParams(Url);

        //处理GET请求参数
        if ((httpMethod == HttpMethod.GET) && (Params != null && Params.size() > 0)) {
            Iterator iterator = Params.keySet().iterator();
            String key;
            Object val;//get请求参数类型不支持json和文件，需过滤掉

            while (iterator.hasNext()) {
                key = iterator.next().toString();
                val = Params.get(key);

                if (val instanceof String || val instanceof Integer) {//只能String和int类型
                    qParams.addQueryStringParameter(key, "" + val);
                }
            }

        }

        //处理POST参数
        if (Params != null && Params.size() > 0) {
            if (httpMethod != HttpMethod.GET) {
                Iterator iterator = Params.keySet().iterator();
                String key;
                Object val;
                while (iterator.hasNext()) {
                    key = iterator.next().toString();
                    val = Params.get(key);

                    // Files become file body parameters, and any type other than File, String or
                    // Integer is skipped.
                    if (val instanceof File) {
                        qParams.addBodyParameter(key, (File) val);
                    } else if (val instanceof String || val instanceof Integer) {//只能String和int类型
                        try {
                            // Values are URL-encoded as UTF-8 before being added, so "a b" is sent
                            // as "a+b".
                            qParams.addBodyParameter(key, URLEncoder.encode(val.toString(), "utf-8"));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }


        // The request is dispatched here; the Helper built below only lets the caller cancel it
        // afterwards.
        Callback.Cancelable cancelable = httpManager.request(httpMethod, qParams, callback);

        //创建回调对象，包含请求参数和回调方法等
        Helper helper = new Helper();
        helper.cancelable = cancelable;
        helper.httpManager = httpManager;

        if (Debug) {
            Log.i("http:", "-----------------" + System.currentTimeMillis() + "-----------------");
            Log.i("http:", "Method：" + method);
            Log.i("http:", "Url：" + Url);
            String key;
            Object val;

            StringBuffer sb = new StringBuffer();
            if (Params != null) {

                Iterator iter = Params.keySet().iterator();
                while (iter.hasNext()) {
                    key = iter.next().toString();
                    val = Params.get(key);
                    // Only parameter keys are logged.
                    sb.append("__" + key);
                }
            }

            Log.i("http:", "Params：" + sb.toString());
            Log.i("http:", "------------------------------------------------");

        }
        return helper;
    }

    /**
     * header must not be null, since its keySet is read directly.
     */
    public static <T> Helper download(final String Url, String saveFilePath, final Map<String, String> header, final Callback.ProgressCallback<T> callback) {
        //创建网络请求操作类
        HttpManager httpManager = x.http();
        HttpMethod httpMethod = HttpMethod.GET;//下载默认用get
        //创建请求参数类
        RequestParams qParams = new RequestParams(Url);
        qParams.setSaveFilePath(saveFilePath);
        qParams.setUseCookie(true);// 使用Cookie
        qParams.setAutoResume(true);//断点下载

        Iterator iterator = header.keySet().iterator();
        String key;
        String val;

        //处理请求头
        while (iterator.hasNext()) {
            key = iterator.next().toString();
            val = header.get(key);

            // Header entries with null values are left out.
            if (val != null) {
                qParams.setHeader(key, val);
            }
        }

        //创建下载请求
        Callback.Cancelable cancelable = httpManager.request(httpMethod, qParams, callback);

        //创建回调对象，包含请求参数和回调方法等
        Helper helper = new Helper();
        helper.cancelable = cancelable;
        helper.httpManager = httpManager;
        return helper;
    }

    /**
     * 包含请求参数和回调方法等
     */
    public static class Helper {
        /**
         * Set directly by Http, which as the enclosing class can reach these private fields;
         * callers only read them through the getters.
         */
        private HttpManager httpManager = null;
        private Callback.Cancelable cancelable = null;

        public Callback.Cancelable getCancelable() {
            return cancelable;
        }

        public HttpManager getHttpManager() {
            return httpManager;
        }

    }
}

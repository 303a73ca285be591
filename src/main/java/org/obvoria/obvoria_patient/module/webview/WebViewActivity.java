/*
 * Opens a web page named by the starting intent, with JavaScript on, in a full-screen WebView.
 * onCreate reads both extras, shows the title that titleOf picks for "from" in the action bar, and
 * builds a page address from "from" only when "url" is missing.
 */
package org.obvoria.obvoria_patient.module.webview;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.obvoria.obvoria_patient.R;
import org.obvoria.obvoria_patient.base.BaseActionBarActivity;
import org.obvoria.obvoria_patient.constant.CommonParameter;
import org.obvoria.obvoria_patient.constant.FromWhereConstant;

/**
 * 网页：extras "from"（FromWhereConstant.WEBVIEW_FROM_*）与 "url"；没有 url 时打开 from 对应的 H5 页面
 */
public class WebViewActivity extends BaseActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.screens_activity_webview);
        String from = getIntent().getStringExtra("from");
        String url = getIntent().getStringExtra("url");
        setTextViewCenter(titleOf(from));
        // An empty url counts as missing. With from "x", the page loaded is CommonParameter.H5_URL
        // + "appH5/x.html".
        if (url == null || url.equals("")) {
            url = CommonParameter.H5_URL + "appH5/" + from + ".html";
        }
        WebView webView = (WebView) findViewById(R.id.wv_screens_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps links the page follows inside this WebView instead of
        // handing them to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
    }

    /**
     * Each comparison calls equals on the constant, so a null from falls through to the empty
     * title without an exception.
     */
    private static String titleOf(String from) {
        if (FromWhereConstant.WEBVIEW_FROM_OPERATION_SIGN.equals(from)) {
            return "手术签约";
        } else if (FromWhereConstant.WEBVIEW_FROM_OPERATION_SIGN_VIEW.equals(from)) {
            return "签约流程";
        } else if (FromWhereConstant.WEBVIEW_FROM_OPERATION_INTRODUCTION.equals(from)) {
            return "手术预约";
        } else if (FromWhereConstant.WEBVIEW_FROM_APP_GUIDE.equals(from)) {
            return "使用指南";
        } else if (FromWhereConstant.WEBVIEW_FROM_USER_AGREEMENT.equals(from)) {
            return "用户协议";
        } else if (FromWhereConstant.WEBVIEW_FROM_ECG_INTRO.equals(from)) {
            return "使用介绍";
        }
        return "";
    }
}

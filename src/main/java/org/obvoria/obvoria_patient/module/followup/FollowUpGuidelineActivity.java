/*
 * Shows follow-up guidance by loading one fixed web article into a WebView that is configured once
 * in onCreate.
 */
package org.obvoria.obvoria_patient.module.followup;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.obvoria.obvoria_patient.R;
import org.obvoria.obvoria_patient.base.BaseActionBarActivity;

public class FollowUpGuidelineActivity extends BaseActionBarActivity {
    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTextViewCenter("随访须知");
        setContentView(R.layout.activity_follow_up_guidence);
        mWebView = (WebView) findViewById(R.id.guide_webView);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        mWebView.setWebViewClient(new WebViewClient());
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // JavaScript is enabled for the page's scripts, and images are allowed to load from the
        // network.
        webSettings.setBlockNetworkImage(false);
        // Uses any cached copy, even a stale one, and goes to the network only when nothing is
        // cached.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        mWebView.loadUrl("http://mp.weixin.qq.com/s?__biz=MzIzNDE1NTAyOA==&mid=509368546&idx=1&sn=7add61c5e327aa80745c3cd70b5bbfae&chksm=735245994425cc8fd65494f347a755b545be5ffc93980ea9d4cf149f32911f7e9c6992488aa7&mpshare=1&scene=1&srcid=10219OXcQc1lbStp3fxPUu5A&from=groupmessage&isappinstalled=0#wechat_redirect");
    }
}

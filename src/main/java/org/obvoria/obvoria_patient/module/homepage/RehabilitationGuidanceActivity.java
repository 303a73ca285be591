/*
 * Shows a single fixed web page in a WebView under a centred action-bar title.
 */
package org.obvoria.obvoria_patient.module.homepage;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.obvoria.obvoria_patient.R;
import org.obvoria.obvoria_patient.base.BaseActionBarActivity;

public class RehabilitationGuidanceActivity extends BaseActionBarActivity {

    private WebView health_webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_rehabilitation_guidance);
        setTextViewCenter("健康指导");
        health_webView = (WebView) findViewById(R.id.health_webView);
        // A plain WebViewClient keeps links and redirects inside this WebView instead of handing
        // them to an external browser.
        health_webView.setWebViewClient(new WebViewClient());
        // JavaScript is off by default in WebView settings, so this line is what lets the page's
        // scripts run.
        health_webView.getSettings().setJavaScriptEnabled(true);
        health_webView.getSettings().setBlockNetworkImage(false);

        // The page is fetched again on every creation, and no page state is saved.
        health_webView.loadUrl("http://mp.weixin.qq.com/s?__biz=MzIzNDE1NTAyOA==&mid=509368538&idx=1&sn=2782ee667450961236d4fe1cd982a34d&chksm=735245a14425ccb7aee79817e2e38e36f04d1d7839128142d405d011b4d79618460a79fc56fb&scene=18#wechat_redirect");
    }
}

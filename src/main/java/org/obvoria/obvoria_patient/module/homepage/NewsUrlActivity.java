/*
 * Shows a news page by loading the URL from the "newsUrl" extra into a WebView with JavaScript and
 * network images enabled. A plain WebViewClient keeps link clicks inside this WebView instead of
 * handing them to an external browser.
 */
package org.obvoria.obvoria_patient.module.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.obvoria.obvoria_patient.R;
import org.obvoria.obvoria_patient.base.BaseActionBarActivity;

/**
 * 描述：新闻详情界面
 */
public class NewsUrlActivity extends BaseActionBarActivity {
    private WebView webNewsUrl;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_url);
        webNewsUrl = (WebView) findViewById(R.id.web_news_url);
        webNewsUrl.setWebViewClient(new WebViewClient());

        //获取传递过来的参数
        Intent intent = getIntent();
        // The intent must carry extras; getExtras() returns null otherwise.
        String newsUrl = intent.getExtras().getString("newsUrl");

        webNewsUrl.getSettings().setJavaScriptEnabled(true);//打开javascript开关
        webNewsUrl.getSettings().setBlockNetworkImage(false); // 允许加载网络图片
        webNewsUrl.loadUrl(newsUrl);
    }
}

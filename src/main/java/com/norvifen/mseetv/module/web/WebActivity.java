/*
 * Shows a web page in the activity layout, with JavaScript on and links kept in the same WebView.
 * It takes the bar title from the "titleName" extra and the address from the "webUrl" extra.
 */
package com.norvifen.mseetv.module.web;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norvifen.mseetv.R;
import com.norvifen.mseetv.base.BaseActivity;

// 网页：标题 titleName，地址 webUrl
public class WebActivity extends BaseActivity {

    /**
     * Found in activity_web by initView, so the layout must already be set when initView runs.
     */
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_web);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        // Both extras are read from the starting intent; callers must put them under exactly these
        // keys.
        setTitleName(getIntent().getStringExtra("titleName"));
        webView = (WebView) findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open inside this page rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("webUrl"));
    }
}

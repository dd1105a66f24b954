/*
 * A tab that loads the "webUrl" argument into its WebView, with JavaScript on and links kept
 * inside. newInstance sets no arguments, so a caller must call setArguments with that key before
 * the view is created, or the tab stays blank.
 */
package com.norvifen.mseetv.module.web;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norvifen.mseetv.R;

// 网页标签页：参数 webUrl
public class WebViewFragment extends Fragment {

    public static WebViewFragment newInstance() {
        return new WebViewFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_webview, container, false);
        WebView webView = (WebView) rootView.findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        // With no arguments or no such key, webUrl is null, which the check below treats like an
        // empty URL.
        String webUrl = getArguments() == null ? null : getArguments().getString("webUrl");
        // A match without a details link leaves the tab blank.
        if (!TextUtils.isEmpty(webUrl)) {
            webView.loadUrl(webUrl);
        }
        return rootView;
    }
}

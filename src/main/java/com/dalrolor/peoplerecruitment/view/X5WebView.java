/*
 * X5WebView enables JavaScript and DOM storage and loads every link tapped inside the same view
 * instead of handing it to a browser.
 */
package com.dalrolor.peoplerecruitment.view;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * 在线文档预览用的 X5 WebView：开启 JavaScript，页面在本视图内打开
 */
public class X5WebView extends WebView {
    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        // Needed by pages that use localStorage or sessionStorage.
        settings.setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The URL is loaded in this view, and returning true marks the navigation as
                // handled, so no external app is asked to open the link.
                view.loadUrl(url);
                return true;
            }
        });
    }
}

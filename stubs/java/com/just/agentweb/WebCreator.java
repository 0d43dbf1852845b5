// Stand-in for AgentWeb 4.0.x (not served by any registry): only the members this app calls.
package com.just.agentweb;

import android.webkit.WebView;
import android.widget.FrameLayout;

public class WebCreator {

    private final WebView mWebView;
    private final FrameLayout mWebParentLayout;

    WebCreator(WebView webView, FrameLayout webParentLayout) {
        mWebView = webView;
        mWebParentLayout = webParentLayout;
    }

    public WebView getWebView() {
        return mWebView;
    }

    public FrameLayout getWebParentLayout() {
        return mWebParentLayout;
    }
}

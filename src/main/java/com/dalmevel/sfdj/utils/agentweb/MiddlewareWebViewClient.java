package com.dalmevel.sfdj.utils.agentweb;

import com.just.agentweb.MiddlewareWebClientBase;

/**
 * The app's link in AgentWeb's WebViewClient chain; screens override URL handling as needed.
 */
public class MiddlewareWebViewClient extends MiddlewareWebClientBase {

    public MiddlewareWebViewClient() {
    }
}

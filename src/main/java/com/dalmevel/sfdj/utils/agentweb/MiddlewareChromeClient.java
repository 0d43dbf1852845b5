package com.dalmevel.sfdj.utils.agentweb;

import com.just.agentweb.MiddlewareWebChromeBase;

/**
 * The app's link in AgentWeb's WebChromeClient chain; screens override what they need.
 */
public class MiddlewareChromeClient extends MiddlewareWebChromeBase {

    public MiddlewareChromeClient() {
    }
}

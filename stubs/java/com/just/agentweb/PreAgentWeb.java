// Stand-in for AgentWeb 4.0.x (not served by any registry): only the members this app calls.
package com.just.agentweb;

public class PreAgentWeb {

    private final AgentWeb mAgentWeb;
    private boolean mReady;

    PreAgentWeb(AgentWeb agentWeb) {
        mAgentWeb = agentWeb;
    }

    public PreAgentWeb ready() {
        if (!mReady) {
            mAgentWeb.ready();
            mReady = true;
        }
        return this;
    }

    public AgentWeb go(String url) {
        ready();
        mAgentWeb.getWebCreator().getWebView().loadUrl(url);
        return mAgentWeb;
    }
}

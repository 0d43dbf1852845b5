// Stand-in for AgentWeb 4.0.x (not served by any registry): only the members this app calls.
package com.just.agentweb;

import android.webkit.WebView;

/**
 * The UI that AgentWeb shows for page events; apps extend it to change a part.
 */
public class AgentWebUIControllerImplBase {

    private WebParentLayout mWebParentLayout;

    public AgentWebUIControllerImplBase() {
    }

    final void bindWebParent(WebParentLayout webParentLayout) {
        mWebParentLayout = webParentLayout;
    }

    public void onMainFrameError(WebView view, int errorCode, String description, String failingUrl) {
        if (mWebParentLayout != null) {
            mWebParentLayout.showError();
        }
    }

    public void onShowMainFrame() {
        if (mWebParentLayout != null) {
            mWebParentLayout.hideError();
        }
    }

    /**
     * Called when the user refuses permissions that a page or a download asked for.
     */
    public void onPermissionsDeny(String[] permissions, String permissionType, String action) {
    }
}

// Stand-in for AgentWeb 4.0.x (not served by any registry): only the members this app calls.
package com.just.agentweb;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The last link of the client chain: the app's own client first, then links that are not http(s)
 * and the main-frame error view.
 */
public class DefaultWebClient extends MiddlewareWebClientBase {

    public enum OpenOtherPageWays { DERECT, ASK, DISALLOW }

    private final Activity mActivity;
    private final AgentWebUIControllerImplBase mUIController;
    private final OpenOtherPageWays mOpenOtherPageWays;
    private final boolean mInterceptUnknownUrl;
    private boolean mMainFrameError;

    DefaultWebClient(WebViewClient client, Activity activity, AgentWebUIControllerImplBase uiController,
                     OpenOtherPageWays openOtherPageWays, boolean interceptUnknownUrl) {
        super(client);
        mActivity = activity;
        mUIController = uiController;
        mOpenOtherPageWays = openOtherPageWays;
        mInterceptUnknownUrl = interceptUnknownUrl;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return super.shouldOverrideUrlLoading(view, url) || handleOtherScheme(url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return super.shouldOverrideUrlLoading(view, request) || handleOtherScheme(request.getUrl().toString());
    }

    /**
     * Another app may open the link unless DISALLOW; otherwise an unknown link is swallowed only
     * when interceptUnkownUrl was set.
     */
    private boolean handleOtherScheme(String url) {
        if (url.startsWith("http:") || url.startsWith("https:")) {
            return false;
        }
        // Here ASK hands the link to another app at once, just as DERECT does; AgentWeb's own
        // client first asks the user whether to leave the page.
        if (mOpenOtherPageWays != OpenOtherPageWays.DISALLOW) {
            try {
                // Every scheme that is not http(s), intent: links included, goes out as a plain
                // ACTION_VIEW intent on the parsed link; AgentWeb turns intent: links into the
                // intent they carry.
                mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                return true;
            } catch (ActivityNotFoundException e) {
                // no app for it
            }
        }
        return mInterceptUnknownUrl;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        mMainFrameError = false;
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (!mMainFrameError) {
            mUIController.onShowMainFrame();
        }
        super.onPageFinished(view, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        mMainFrameError = true;
        mUIController.onMainFrameError(view, errorCode, description, failingUrl);
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (request.isForMainFrame()) {
            mMainFrameError = true;
            mUIController.onMainFrameError(view, error.getErrorCode(), String.valueOf(error.getDescription()), request.getUrl().toString());
        }
        super.onReceivedError(view, request, error);
    }
}

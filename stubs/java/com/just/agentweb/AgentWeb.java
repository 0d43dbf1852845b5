// Stand-in for AgentWeb 4.0.x (not served by any registry): only the members this app calls.
package com.just.agentweb;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.List;

/**
 * A platform WebView inside a WebParentLayout that the builder adds to the parent it is given.
 */
public class AgentWeb {

    public enum SecurityType { DEFAULT_CHECK, STRICT_CHECK }

    private final CommonBuilder mBuilder;
    private final WebCreator mWebCreator;
    private final IAgentWebSettings mAgentWebSettings;
    private final WebLifeCycle mWebLifeCycle;

    private AgentWeb(CommonBuilder builder) {
        mBuilder = builder;
        WebView webView = new WebView(builder.mActivity);
        WebParentLayout parentLayout = new WebParentLayout(builder.mActivity, webView, builder.mErrorLayout,
                builder.mErrorClickId, builder.mIndicatorColor, builder.mIndicatorHeightDp);
        builder.mParent.addView(parentLayout, builder.mIndex, builder.mLayoutParams);
        mWebCreator = new WebCreator(webView, parentLayout);
        mAgentWebSettings = builder.mSettings != null ? builder.mSettings : new AbsAgentWebSettings() {
            @Override
            protected void bindAgentWebSupport(AgentWeb agentWeb) {
            }
        };
        if (mAgentWebSettings instanceof AbsAgentWebSettings) {
            ((AbsAgentWebSettings) mAgentWebSettings).bindAgentWeb(this);
        }
        mWebLifeCycle = new WebLifeCycle(webView);
    }

    public static AgentBuilder with(Activity activity) {
        return new AgentBuilder(activity);
    }

    /**
     * Applies the settings and chains the clients: each middleware hands on to the next, the last
     * to DefaultWebClient, which hands on to the app's own client.
     */
    void ready() {
        final WebView webView = mWebCreator.getWebView();
        final WebParentLayout parentLayout = (WebParentLayout) mWebCreator.getWebParentLayout();
        mAgentWebSettings.toSetting(webView);
        AgentWebUIControllerImplBase ui = mBuilder.mUIController != null ? mBuilder.mUIController : new AgentWebUIControllerImplBase();
        ui.bindWebParent(parentLayout);
        WebViewClient client = new DefaultWebClient(mBuilder.mWebViewClient != null ? mBuilder.mWebViewClient : new WebViewClient(),
                mBuilder.mActivity, ui, mBuilder.mOpenOtherPageWays, mBuilder.mInterceptUnknownUrl);
        for (int i = mBuilder.mWebClients.size() - 1; i >= 0; i--) {
            mBuilder.mWebClients.get(i).setDelegate(client);
            client = mBuilder.mWebClients.get(i);
        }
        WebChromeClient chrome = new MiddlewareWebChromeBase(mBuilder.mWebChromeClient) {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                parentLayout.setProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }
        };
        for (int i = mBuilder.mChromeClients.size() - 1; i >= 0; i--) {
            mBuilder.mChromeClients.get(i).setDelegate(chrome);
            chrome = mBuilder.mChromeClients.get(i);
        }
        if (mAgentWebSettings instanceof WebListenerManager) {
            WebListenerManager manager = (WebListenerManager) mAgentWebSettings;
            manager.setWebViewClient(webView, client);
            manager.setWebChromeClient(webView, chrome);
            manager.setDownloader(webView, null);
        } else {
            webView.setWebViewClient(client);
            webView.setWebChromeClient(chrome);
        }
    }

    public WebCreator getWebCreator() {
        return mWebCreator;
    }

    public IAgentWebSettings getAgentWebSettings() {
        return mAgentWebSettings;
    }

    public WebLifeCycle getWebLifeCycle() {
        return mWebLifeCycle;
    }

    public PermissionInterceptor getPermissionInterceptor() {
        return mBuilder.mPermissionInterceptor;
    }

    /**
     * Steps back in the web history; false when there is none left.
     */
    public boolean back() {
        // Only the web history is checked, unlike the library, which first lets an event
        // interceptor, such as its full-screen video handling, take the back press.
        WebView webView = mWebCreator.getWebView();
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public boolean handleKeyEvent(int keyCode, KeyEvent keyEvent) {
        return keyCode == KeyEvent.KEYCODE_BACK && back();
    }

    /**
     * Drops cookies, cache, history and form data.
     */
    public AgentWeb clearWebCache() {
        // Clears only through the WebView and cookie APIs, unlike the library, which also deletes
        // the WebView's cache databases and cache folders on disk.
        WebView webView = mWebCreator.getWebView();
        CookieManager.getInstance().removeAllCookies(null);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.clearCache(true);
        webView.clearHistory();
        webView.clearFormData();
        return this;
    }

    public static final class AgentBuilder {
        private final Activity mActivity;

        AgentBuilder(Activity activity) {
            mActivity = activity;
        }

        public IndicatorBuilder setAgentWebParent(ViewGroup parent, int index, ViewGroup.LayoutParams lp) {
            return new IndicatorBuilder(new CommonBuilder(mActivity, parent, index, lp));
        }
    }

    public static final class IndicatorBuilder {
        private final CommonBuilder mBuilder;

        IndicatorBuilder(CommonBuilder builder) {
            mBuilder = builder;
        }

        public CommonBuilder useDefaultIndicator(int color, int heightDp) {
            mBuilder.mIndicatorColor = color;
            mBuilder.mIndicatorHeightDp = heightDp;
            return mBuilder;
        }
    }

    public static final class CommonBuilder {
        private final Activity mActivity;
        private final ViewGroup mParent;
        private final int mIndex;
        private final ViewGroup.LayoutParams mLayoutParams;
        private int mIndicatorColor = -1;
        private int mIndicatorHeightDp = -1;
        private IAgentWebSettings mSettings;
        private WebViewClient mWebViewClient;
        private WebChromeClient mWebChromeClient;
        private PermissionInterceptor mPermissionInterceptor;
        private AgentWebUIControllerImplBase mUIController;
        private int mErrorLayout = -1;
        private int mErrorClickId = -1;
        private final List<MiddlewareWebChromeBase> mChromeClients = new ArrayList<>();
        private final List<MiddlewareWebClientBase> mWebClients = new ArrayList<>();
        private DefaultWebClient.OpenOtherPageWays mOpenOtherPageWays = DefaultWebClient.OpenOtherPageWays.ASK;
        private boolean mInterceptUnknownUrl;

        CommonBuilder(Activity activity, ViewGroup parent, int index, ViewGroup.LayoutParams lp) {
            mActivity = activity;
            mParent = parent;
            mIndex = index;
            mLayoutParams = lp;
        }

        public CommonBuilder setAgentWebWebSettings(IAgentWebSettings settings) {
            mSettings = settings;
            return this;
        }

        public CommonBuilder setWebViewClient(WebViewClient webViewClient) {
            mWebViewClient = webViewClient;
            return this;
        }

        public CommonBuilder setWebChromeClient(WebChromeClient webChromeClient) {
            mWebChromeClient = webChromeClient;
            return this;
        }

        public CommonBuilder setPermissionInterceptor(PermissionInterceptor permissionInterceptor) {
            mPermissionInterceptor = permissionInterceptor;
            return this;
        }

        /**
         * Strict checking concerns JavaScript interfaces, and this app adds none.
         */
        public CommonBuilder setSecurityType(SecurityType type) {
            // The type is dropped here, where the library keeps it on the builder.
            return this;
        }

        public CommonBuilder setAgentWebUIController(AgentWebUIControllerImplBase uiController) {
            mUIController = uiController;
            return this;
        }

        public CommonBuilder setMainFrameErrorView(int errorLayout, int clickViewId) {
            mErrorLayout = errorLayout;
            mErrorClickId = clickViewId;
            return this;
        }

        public CommonBuilder useMiddlewareWebChrome(MiddlewareWebChromeBase middleware) {
            mChromeClients.add(middleware);
            return this;
        }

        public CommonBuilder useMiddlewareWebClient(MiddlewareWebClientBase middleware) {
            mWebClients.add(middleware);
            return this;
        }

        public CommonBuilder setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays ways) {
            mOpenOtherPageWays = ways;
            return this;
        }

        public CommonBuilder interceptUnkownUrl() {
            mInterceptUnknownUrl = true;
            return this;
        }

        public PreAgentWeb createAgentWeb() {
            return new PreAgentWeb(new AgentWeb(this));
        }
    }
}

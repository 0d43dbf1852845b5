// Stand-in for Android-AdvancedWebView 3.x (not served by any registry): only the members this app calls.
package im.delight.android.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.ref.WeakReference;

/**
 * A WebView that reports page events to a Listener and serves file inputs through the activity.
 */
public class AdvancedWebView extends WebView {

    public interface Listener {
        void onPageStarted(String url, Bitmap favicon);

        void onPageFinished(String url);

        void onPageError(int errorCode, String description, String failingUrl);

        void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength, String contentDisposition, String userAgent);

        /**
         * This stub never calls onExternalPageRequest. The library calls it when a link leads to a
         * host outside the permitted host list that was set on the view.
         */
        void onExternalPageRequest(String url);
    }

    private static final int REQUEST_CODE_FILE_PICKER = 51426;

    private WeakReference<Activity> mActivity;
    private Listener mListener;
    private boolean mGeolocationEnabled;
    private long mLastError;
    private ValueCallback<Uri[]> mFileUploadCallback;

    public AdvancedWebView(Context context) {
        super(context);
        init();
    }

    public AdvancedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AdvancedWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        // A later call to setWebViewClient or setWebChromeClient replaces these clients, and then
        // the Listener and the file chooser stop working. The library instead keeps its own
        // clients and forwards to any client that was set later.
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (!hasError() && mListener != null) {
                    mListener.onPageStarted(url, favicon);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (!hasError() && mListener != null) {
                    mListener.onPageFinished(url);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                mLastError = System.currentTimeMillis();
                if (mListener != null) {
                    mListener.onPageError(errorCode, description, failingUrl);
                }
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                callback.invoke(origin, mGeolocationEnabled, false);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams params) {
                Activity activity = mActivity != null ? mActivity.get() : null;
                if (activity == null) {
                    return false;
                }
                if (mFileUploadCallback != null) {
                    mFileUploadCallback.onReceiveValue(null);
                }
                mFileUploadCallback = filePathCallback;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*");
                activity.startActivityForResult(Intent.createChooser(intent, "Choose a file"), REQUEST_CODE_FILE_PICKER);
                return true;
            }
        });
        setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                if (mListener != null) {
                    mListener.onDownloadRequested(url, URLUtil.guessFileName(url, contentDisposition, mimeType), mimeType, contentLength, contentDisposition, userAgent);
                }
            }
        });
    }

    /**
     * Page events that follow an error within half a second are not reported.
     */
    private boolean hasError() {
        return mLastError + 500 >= System.currentTimeMillis();
    }

    public void setListener(Activity activity, Listener listener) {
        mActivity = new WeakReference<>(activity);
        mListener = listener;
    }

    public void setCookiesEnabled(boolean enabled) {
        CookieManager.getInstance().setAcceptCookie(enabled);
    }

    public void setGeolocationEnabled(boolean enabled) {
        if (enabled) {
            getSettings().setJavaScriptEnabled(true);
            getSettings().setGeolocationEnabled(true);
        }
        mGeolocationEnabled = enabled;
    }

    /**
     * Hands the picked file, or none, to the page's file input.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode != REQUEST_CODE_FILE_PICKER || mFileUploadCallback == null) {
            return;
        }
        Uri[] result = null;
        if (resultCode == Activity.RESULT_OK && intent != null && intent.getData() != null) {
            result = new Uri[]{intent.getData()};
        }
        mFileUploadCallback.onReceiveValue(result);
        mFileUploadCallback = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeTimers();
    }

    @Override
    public void onPause() {
        pauseTimers();
        super.onPause();
    }

    public void onDestroy() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        removeAllViews();
        destroy();
    }

    /**
     * Goes back when there is history and returns false; true means the activity may close.
     */
    public boolean onBackPressed() {
        if (canGoBack()) {
            goBack();
            return false;
        }
        return true;
    }
}

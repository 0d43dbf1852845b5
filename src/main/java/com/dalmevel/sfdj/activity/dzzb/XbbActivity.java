/*
 * Shows a web page in an AdvancedWebView, loaded from Constant.XBB with the current user id as its
 * uid query parameter. init runs initSetting before loadUrl so that the settings and the listener
 * apply to the first load. The listener shows a loading indicator when a page starts and dismisses
 * it when the page finishes. Lifecycle callbacks and activity results are forwarded to the web
 * view.
 */
package com.dalmevel.sfdj.activity.dzzb;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.dalmevel.sfdj.R;
import com.dalmevel.sfdj.SfdjApp;
import com.dalmevel.sfdj.base.BaseActivity;
import com.dalmevel.sfdj.utils.Constant;

import im.delight.android.webview.AdvancedWebView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_xbb)
public class XbbActivity extends BaseActivity {
    @ViewInject(R.id.xbbView)
    AdvancedWebView xbbView;

    @Override
    protected void init(Bundle savedInstanceState) {
        tv_title.setText("学霸榜");
        initSetting();
        // The current user id is the only value the app passes to the page.
        xbbView.loadUrl(Constant.XBB + "?uid="+ SfdjApp.getInstance().getCurrentUserId());
    }

    @Event(R.id.iv_back)
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }

    @SuppressWarnings("deprecation")
	private void initSetting() {
        // JavaScript and geolocation are enabled on the raw settings, and geolocation and cookies
        // are also set through AdvancedWebView's own setters.
        xbbView.getSettings().setJavaScriptEnabled(true);
        xbbView.getSettings().setGeolocationEnabled(true);
        // setWebContentsDebuggingEnabled exists only from KITKAT, hence the version check; it
        // applies to every WebView in the process.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            WebView.setWebContentsDebuggingEnabled(true);
        // Together with the wide viewport, the page is laid out at its own viewport width and
        // zoomed out to fit the screen.
        xbbView.getSettings().setLoadWithOverviewMode(true);
        xbbView.getSettings().setUseWideViewPort(true);
        xbbView.setCookiesEnabled(true);
        xbbView.setGeolocationEnabled(true);
        xbbView.setListener(this, new AdvancedWebView.Listener() {
            @Override
            public void onPageStarted(String url, Bitmap favicon) {
                // The loading indicator opened here is closed by onPageFinished.
                showLoading();
            }

            @Override
            public void onPageFinished(String url) {
                dismissLoading();
            }

            // Page errors, download requests and external page requests get no handling.
            @Override
            public void onPageError(int errorCode, String description, String failingUrl) {

            }

            @Override
            public void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength, String contentDisposition, String userAgent) {

            }

            @Override
            public void onExternalPageRequest(String url) {

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Forwarding lets the web view receive the results of pickers it started.
        xbbView.onActivityResult(requestCode, resultCode, intent);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The web view resumes and pauses with the activity, and it is destroyed after the
        // activity's own onDestroy.
        xbbView.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        xbbView.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        xbbView.onPause();
    }
}

/*
 * Organisation tab showing the page at Constant.ZZ_URL in an AdvancedWebView. init configures the
 * view before loading, so JavaScript, geolocation, cookies and the page listener apply to the
 * first page. The listener shows a loading indicator when each page starts and hides it on finish,
 * showing the back control only while the web view has history. Lazy resume, pause, view
 * destruction and activity results are forwarded to the web view.
 */
package com.dalmevel.sfdj.fragment.index;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dalmevel.sfdj.R;
import com.dalmevel.sfdj.base.BaseFragment;
import com.dalmevel.sfdj.utils.Constant;

import im.delight.android.webview.AdvancedWebView;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 组织
 */
public class ZzFragment extends BaseFragment {

    @ViewInject(R.id.iv_back) private  TextView iv_back;
    @ViewInject(R.id.tv_title) private  TextView tv_title;
    @ViewInject(R.id.wv) AdvancedWebView wv;
    @Override
    public void init(Bundle savedInstanceState) {

        tv_title.setText("组织");
        iv_back.setVisibility(View.GONE);
        initSetting();
        // Loading after initSetting lets the listener catch the first page's start and finish.
        wv.loadUrl(Constant.ZZ_URL);
    }
    @SuppressLint("SetJavaScriptEnabled")
    private void initSetting() {
        wv.getSettings().setJavaScriptEnabled(true);//支持js
        wv.getSettings().setGeolocationEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Web contents debugging is a static switch for all WebViews in the app and exists
            // only from KitKat, hence the version check.
            WebView.setWebContentsDebuggingEnabled(true);}
        //设置适应屏幕
        wv.getSettings().setLoadWithOverviewMode(true);
        wv.getSettings().setUseWideViewPort(true);
        wv.setCookiesEnabled(true);
        wv.setGeolocationEnabled(true);

        wv.setListener(getActivity(), new AdvancedWebView.Listener() {
            @Override
            public void onPageStarted(String url, Bitmap favicon) {
                showLoading();
            }
            @Override
            public void onPageError(int errorCode, String description, String failingUrl) {}
            @Override
            public void onPageFinished(String url) {
                dismissLoading();
                // Back visibility is recomputed after every page so it matches the current
                // history.
                if(wv.canGoBack()){
                    iv_back.setVisibility(View.VISIBLE);
                }else{
                    iv_back.setVisibility(View.GONE);
                }
            }
            @Override
            public void onExternalPageRequest(String url) {
            }
            @Override
            public void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength, String contentDisposition, String userAgent)
            {}
        });
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Forwarding lets AdvancedWebView complete activity requests it started itself.
        wv.onActivityResult(requestCode, resultCode, intent);
    }
    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
        wv.onResume();
    }

    @Override
    protected void onPauseLazy() {
        super.onPauseLazy();
        wv.onPause();
    }
    @Override
    protected int getContentRes() {
        return R.layout.fragment_dwgl;
    }

    @Event(value = {2131296772, 2131296773, 2131296770, 2131296771, 2131296781, 2131296712})
    private void onMyClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                // Back steps through web history; with none left the control just hides.
                if(wv.canGoBack()){
                    wv.goBack();
                }else{
                    iv_back.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    protected void onDestroyViewLazy() {
        if(wv != null){
            // The web view is destroyed before the base class tears down the view.
            wv.onDestroy();
        }
        super.onDestroyViewLazy();
    }
}

/*
 * Shows a server page inside an AdvancedWebView. init sets the title and calls initView, which
 * configures the web view and then loads a URL built from a path plus the current user id. The
 * lifecycle overrides forward result, resume, pause and destroy events to the web view. Back
 * presses step back through the web view's history unless the page is marked as an outer link or
 * there is no history left.
 */
package com.dalmevel.sfdj.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.dalmevel.sfdj.R;
import com.dalmevel.sfdj.SfdjApp;
import com.dalmevel.sfdj.base.BaseActivity;
import com.dalmevel.sfdj.utils.WebUtils;

import im.delight.android.webview.AdvancedWebView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 功能：三会一课
 */
@ContentView(R.layout.activity_shyk)
public class ShykActivity extends BaseActivity {

    @ViewInject(R.id.awv_content)
    AdvancedWebView awv_content;

    @Override
    protected void init(Bundle savedInstanceState) {
        tv_title.setText("三会一课");
        initView();
    }

    @Event({R.id.iv_back,R.id.tv_submit})
    private void onClick(View view){
        switch (view.getId()){
            case R.id.iv_back:
                onBackPressed();
                break;
        }
    }


    public void initView() {
        // Settings must be in place before loadUrl so that the first page load already runs with
        // JavaScript, cookies and geolocation enabled.
        initSetting();
        String url = WebUtils.getPhpRequestUrl("sfapp/index.php?s=/w1/Train/Wap/san_hui_yi_ke");
        // The id is appended with '&', relying on the path's own '?s=' query surviving in the
        // returned URL.
        url = url + "&uid=" + SfdjApp.getInstance().getCurrentUserId();

        awv_content.loadUrl(url);
    }

    private void initSetting() {
        WebSettings webSettings = awv_content.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setGeolocationEnabled(true);
        // setWebContentsDebuggingEnabled exists only from API 19, hence the version guard. It is a
        // static switch that covers every WebView in the process.
        if (Build.VERSION.SDK_INT >= 19) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);

        awv_content.setCookiesEnabled(true);
        awv_content.setGeolocationEnabled(true);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Forwarding the result lets results of intents started by the web view reach it.
        awv_content.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        awv_content.onResume();
    }

    @Override
    public void onPause() {
        // The web view is paused before the activity's own onPause and destroyed before onDestroy.
        // This mirrors onResume, where it resumes after super.
        awv_content.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        awv_content.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (awv_content == null){
            super.onBackPressed();
        }else{
            // outer links close the page instead of navigating back in the web view
            if (awv_content.getUrl() != null && awv_content.getUrl().contains("isouterlink=true")){
                super.onBackPressed();
            }else{
                // Example: after following one link from the start page, canGoBack is true and
                // back returns to the start page. On the start page it is false, so the activity
                // closes.
                if (awv_content.canGoBack()){
                    awv_content.onBackPressed();
                }else {
                    super.onBackPressed();
                }
            }
        }
    }
}

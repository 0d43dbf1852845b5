/*
 * Shows one web page in an AdvancedWebView. The address is SHYK_URL plus the signed-in user's id
 * and the code passed to getInstance. init sets up and loads the page, and the lazy lifecycle
 * hooks and onActivityResult are passed on to the web view. doBack walks the page history before
 * handing over to the hosting activity.
 */
package com.dalmevel.sfdj.fragment;

import android.content.Intent;
import android.os.Bundle;

import com.dalmevel.sfdj.R;
import com.dalmevel.sfdj.SfdjApp;
import com.dalmevel.sfdj.activity.dzzb.GzjlActivity;
import com.dalmevel.sfdj.base.BaseFragment;
import com.dalmevel.sfdj.utils.Constant;
import com.dalmevel.sfdj.utils.WebUtils;

import im.delight.android.webview.AdvancedWebView;

import org.xutils.view.annotation.ViewInject;

/**
 * 三会一课: the page of activity/ShykActivity as a tab, for the branch given by code.
 */
public class ShykFragment extends BaseFragment {

    @ViewInject(R.id.awv_content)
    AdvancedWebView awv_content;

    public static ShykFragment getInstance(String code) {
        ShykFragment fragment = new ShykFragment();
        Bundle args = new Bundle();
        args.putString("code", code);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getContentRes() {
        return R.layout.fragment_shyk;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        awv_content.getSettings().setLoadWithOverviewMode(true);
        awv_content.getSettings().setUseWideViewPort(true);
        awv_content.setCookiesEnabled(true);
        awv_content.setGeolocationEnabled(true);
        String url = WebUtils.getPhpRequestUrl(Constant.SHYK_URL);
        // Both values are appended with "&", so they follow the query that getPhpRequestUrl
        // already built; for uid 7 and code A1 the tail is "&uid=7&code=A1".
        url = url + "&uid=" + SfdjApp.getInstance().getCurrentUserId() + "&code=" + getArguments().getString("code");
        awv_content.loadUrl(url);
    }

    /**
     * Steps back in the page's history; with none left (or on an outer link) the screen goes back.
     */
    public void doBack() {
        // getUrl is only reached once the null and history checks pass. The fallback casts the
        // host to GzjlActivity, so any other hosting activity throws ClassCastException here.
        if (awv_content != null && awv_content.canGoBack() && !awv_content.getUrl().contains("isouterlink=true")) {
            awv_content.goBack();
        } else {
            ((GzjlActivity) getActivity()).doBack();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        awv_content.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
        awv_content.onResume();
    }

    @Override
    protected void onPauseLazy() {
        // The web view pauses before the fragment does and resumes after it, the two hooks
        // mirroring each other.
        awv_content.onPause();
        super.onPauseLazy();
    }

    @Override
    protected void onDestroyViewLazy() {
        awv_content.onDestroy();
        super.onDestroyViewLazy();
    }
}

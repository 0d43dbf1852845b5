package com.dalmevel.sfdj.fragment;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalmevel.sfdj.R;
import com.dalmevel.sfdj.SfdjApp;
import com.dalmevel.sfdj.activity.dzzb.GzjlActivity;
import com.dalmevel.sfdj.base.BaseFragment;
import com.dalmevel.sfdj.utils.WebUtils;

import org.xutils.view.annotation.ViewInject;

/**
 * 三会一课 page of a branch, the fragment form of ShykActivity.
 */
public class ShykFragment extends BaseFragment {

    @ViewInject(R.id.awv_content)
    WebView awv_content;

    public static ShykFragment getInstance(String code) {
        ShykFragment fragment = new ShykFragment();
        Bundle bundle = new Bundle();
        bundle.putString("code", code);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getContentRes() {
        return R.layout.fragment_shyk;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        awv_content.getSettings().setJavaScriptEnabled(true);
        awv_content.setWebViewClient(new WebViewClient());
        awv_content.loadUrl(WebUtils.getPhpRequestUrl("sfapp/index.php?s=/w1/Train/Wap/san_hui_yi_ke")
                + "&uid=" + SfdjApp.getInstance().getUserId_2() + "&code=" + getArguments().getString("code"));
    }

    public void doBack() {
        if (awv_content != null && awv_content.canGoBack()) {
            awv_content.goBack();
        } else {
            ((GzjlActivity) getActivity()).doBack();
        }
    }
}

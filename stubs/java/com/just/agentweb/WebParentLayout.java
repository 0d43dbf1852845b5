// Stand-in for AgentWeb 4.0.x (not served by any registry): only the members this app calls.
package com.just.agentweb;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Holds the WebView, the load indicator on top of it, and the main-frame error view when shown.
 */
class WebParentLayout extends FrameLayout {

    private final WebView mWebView;
    private final int mErrorLayout;
    private final int mErrorClickId;
    private ProgressBar mIndicator;
    private View mErrorView;

    WebParentLayout(Context context, WebView webView, int errorLayout, int errorClickId, int indicatorColor, int indicatorHeightDp) {
        super(context);
        mWebView = webView;
        mErrorLayout = errorLayout;
        mErrorClickId = errorClickId;
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (indicatorHeightDp > 0) {
            // A plain horizontal ProgressBar stands in for the library's own animated indicator.
            // It jumps to each progress value and, in setProgress, disappears at once at 100
            // instead of fading out.
            mIndicator = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
            if (indicatorColor != -1) {
                mIndicator.setProgressTintList(ColorStateList.valueOf(indicatorColor));
            }
            int height = (int) (indicatorHeightDp * context.getResources().getDisplayMetrics().density);
            addView(mIndicator, new LayoutParams(LayoutParams.MATCH_PARENT, height));
        }
    }

    void setProgress(int progress) {
        if (mIndicator != null) {
            mIndicator.setProgress(progress);
            mIndicator.setVisibility(progress >= 100 ? GONE : VISIBLE);
        }
    }

    /**
     * A tap on the click view (the whole error view for -1) hides it and reloads.
     */
    void showError() {
        if (mErrorView == null) {
            if (mErrorLayout != -1) {
                mErrorView = LayoutInflater.from(getContext()).inflate(mErrorLayout, this, false);
            } else {
                // With no error layout given, a bare TextView with the library's error text stands
                // in for the error page layout the library inflates.
                TextView tv = new TextView(getContext());
                tv.setText("出错啦! 点击空白处刷新 ~");
                tv.setGravity(Gravity.CENTER);
                mErrorView = tv;
            }
            View clickView = mErrorClickId == -1 ? mErrorView : mErrorView.findViewById(mErrorClickId);
            clickView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideError();
                    mWebView.reload();
                }
            });
            addView(mErrorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        mErrorView.setVisibility(VISIBLE);
    }

    void hideError() {
        if (mErrorView != null) {
            mErrorView.setVisibility(GONE);
        }
    }
}

/*
 * Shows a menu screen with a banner and a set of entries, each gated by a permission check on the
 * entry's visible label. Opening the screen starts a pull-to-refresh whose only job is to reload
 * the banner, and the base class's banner callback then closes the refresh indicator. The promise
 * entry also requires login and asks the server for a status, then routes either to
 * DycnListActivity or to SubmitActivity. A successful return carrying SubmitActivity.ADD_CN_ZJ
 * also leads to the list screen.
 */
package com.dalmevel.sfdj.activity.dygr;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalmevel.sfdj.R;
import com.dalmevel.sfdj.SfdjApp;
import com.dalmevel.sfdj.activity.WatingActivity;
import com.dalmevel.sfdj.activity.dygr.dync.DycnListActivity;
import com.dalmevel.sfdj.activity.dygr.dync.SubmitActivity;
import com.dalmevel.sfdj.base.BaseActivity;
import com.dalmevel.sfdj.callback.RequestCallBack;
import com.dalmevel.sfdj.utils.CommonUtils;
import com.dalmevel.sfdj.utils.WebUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.youth.banner.Banner;

import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_dygr)
public class DygrActivity extends BaseActivity implements OnRefreshListener {
    @ViewInject(R.id.tv_title)
    TextView tvTitle;

    @ViewInject(R.id.dygr_banner)
    Banner banner;

    @ViewInject(R.id.refresh)
    SmartRefreshLayout refresh;

    /**
     * The texts of these label views are the permission keys passed to checkRight, so changing a
     * label in the layout changes which right is checked for its entry.
     */
    @ViewInject(R.id.tv_menu_name_zsxx)
    TextView tv_menu_name_zsxx;

    @ViewInject(R.id.tv_menu_name_dycn)
    TextView tv_menu_name_dycn;

    @ViewInject(R.id.tv_menu_wqdy)
    TextView tv_menu_wqdy;

    @ViewInject(R.id.tv_menu_name_zxcs)
    TextView tv_menu_name_zxcs;

    @ViewInject(R.id.tv_menu_name_dfjn)
    TextView tv_menu_name_dfjn;

    @ViewInject(R.id.tv_menu_name_qdgl)
    TextView tv_menu_name_qdgl;


    /**
     * init reads no intent extras, so launching needs only a context.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, DygrActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        tvTitle.setText("党员个人");
        CommonUtils.setBannerAttribute(this, banner);
        CommonUtils.setRefreshAttribute(mContext, refresh);
        refresh.setOnRefreshListener(this);
        refresh.autoRefresh();
    }

    /**
     * Each gated entry follows the same pattern: checkRight on its label text, then a screen on
     * success or the not_right_access toast on refusal. Four of the entries open WatingActivity
     * and one opens ZsxxActivity.
     */
    @Event({R.id.ll_dfjn, R.id.dygr_zsxx_ll, R.id.dygr_zxcs_ll, R.id.dygr_wjdc_ll, R.id.dygr_qdgl_ll, R.id.dygr_dycn_ll, R.id.iv_back})
    private void click(View v) {
        switch (v.getId()) {
            case R.id.ll_dfjn:
                if (SfdjApp.getInstance().checkRight(tv_menu_name_dfjn.getText().toString())) {
                    WatingActivity.start(mContext);
                } else {
                    showToast(R.string.not_right_access);
                }
                break;

            case R.id.dygr_zsxx_ll:
                if (SfdjApp.getInstance().checkRight(tv_menu_name_zsxx.getText().toString())) {
                    ZsxxActivity.start(mContext);
                } else {
                    showToast(R.string.not_right_access);
                }
                break;

            case R.id.dygr_zxcs_ll:
                if (SfdjApp.getInstance().checkRight(tv_menu_name_zxcs.getText().toString())) {
                    WatingActivity.start(mContext);
                } else {
                    showToast(R.string.not_right_access);
                }
                break;

            // This entry is keyed by the label in tv_menu_wqdy, so that view and this layout id
            // have to stay paired.
            case R.id.dygr_wjdc_ll:
                if (SfdjApp.getInstance().checkRight(tv_menu_wqdy.getText().toString())) {
                    WatingActivity.start(mContext);
                } else {
                    showToast(R.string.not_right_access);
                }
                break;

            case R.id.dygr_qdgl_ll:
                if (SfdjApp.getInstance().checkRight(tv_menu_name_qdgl.getText().toString())) {
                    WatingActivity.start(mContext);
                } else {
                    showToast(R.string.not_right_access);
                }
                break;

            case R.id.dygr_dycn_ll://党员承诺
                // When checkLogin returns false, the right check is skipped and no access toast is
                // shown.
                if (checkLogin()) {
                    if (SfdjApp.getInstance().checkRight(tv_menu_name_dycn.getText().toString())) {
                        checkCnStatus();
                    } else {
                        showToast(R.string.not_right_access);
                    }
                }
                break;

            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Only the banner is reloaded here; the result arrives through getBannerDataCallBack,
        // which ends this refresh.
        commonGetBannerData("17", banner);
    }

    @Override
    protected void getBannerDataCallBack(boolean isFail) {
        super.getBannerDataCallBack(isFail);
        if (isFail) {
            refresh.finishRefresh(500, false);
        } else {
            refresh.finishRefresh(500, true);
        }
    }

    /**
     * The loading dialog is shown first, and every callback below dismisses it before doing
     * anything else.
     */
    private void checkCnStatus() {
        showLoading();
        RequestParams params = new RequestParams(WebUtils.getRequestUrl("userPromise/hasCurYearPro"));
        WebUtils.doGetNoCache(params, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject result) {
                dismissLoading();
                // Status 0 opens the list and 1 opens SubmitActivity with 1 and an empty string;
                // any other value leaves the user on this screen with the dialog dismissed.
                int status = result.optJSONObject("data").optInt("status");
                if (status == 0) {
                    mIntent = new Intent(mContext, DycnListActivity.class);
                    startActivity(mIntent);
                } else if (1 == status) {
                    SubmitActivity.start(DygrActivity.this, 1, "");
                }
            }

            @Override
            public void onFailBack(JSONObject result) {
                dismissLoading();
                // On a refused request, the server's msg text is shown as is.
                showToast(result.optString("msg"));
            }

            @Override
            public void onRequestError(Throwable ex) {
                dismissLoading();
                showToast(R.string.network_error);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed returns are ignored.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                // A confirmed return from submitting lands on the same list screen that status 0
                // leads to in checkCnStatus.
                case SubmitActivity.ADD_CN_ZJ:
                    mIntent = new Intent(mContext, DycnListActivity.class);
                    startActivity(mIntent);
                    break;
            }
        }
    }
}

/*
 * Hub screen with a banner and a set of entry views that each open another activity. init styles
 * the banner and refresh layout, registers this activity as the refresh listener and calls
 * autoRefresh, so the first banner load runs through onRefresh. onRefresh requests banner data for
 * GSWD_COLUMN_ID, and the getBannerDataCallBack override ends the refresh animation when that load
 * reports back. click routes taps on the back button and eight entry views, three of which are
 * gated behind checkLogin.
 */
package com.dalmevel.sfdj.activity.gsdw;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalmevel.sfdj.R;
import com.dalmevel.sfdj.activity.DjdThemeActivity;
import com.dalmevel.sfdj.activity.JqtThemeActivity;
import com.dalmevel.sfdj.activity.QzbThemeActivity;
import com.dalmevel.sfdj.activity.YdjThemeActivity;
import com.dalmevel.sfdj.activity.ZzjgActivity;
import com.dalmevel.sfdj.activity.ppjs.PpjsActivity;
import com.dalmevel.sfdj.base.BaseActivity;
import com.dalmevel.sfdj.utils.CommonUtils;
import com.dalmevel.sfdj.utils.MobleInfo;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.analytics.MobclickAgent;
import com.youth.banner.Banner;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_gsdw)
public class GsdwActivity extends BaseActivity implements OnRefreshListener {
    /**
     * Column id sent with each banner request made from onRefresh.
     */
    private static final String GSWD_COLUMN_ID = "200";

    @ViewInject(R.id.tv_title)
    TextView tvTitle;
    @ViewInject(R.id.gsdw_banner)
    Banner banner;
    @ViewInject(R.id.refresh)
    SmartRefreshLayout refresh;
    @ViewInject(R.id.menu_name_center)
    TextView menu_name_center;
    @ViewInject(R.id.tv_menu_name_study)
    TextView tv_menu_name_study;
    @ViewInject(R.id.tv_menu_name_zhidu)
    TextView tv_menu_name_zhidu;
    @ViewInject(R.id.tv_menu_name_dongtai)
    TextView tv_menu_name_dongtai;
    @ViewInject(R.id.tv_menu_name_honour)
    TextView tv_menu_name_honour;
    @ViewInject(R.id.tv_lj_sf)
    TextView tv_lj_sf;

    public static void start(Context context){
        Intent intent = new Intent(context,GsdwActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        tvTitle.setText("公司党委");
        CommonUtils.setBannerAttribute(this, banner);
        CommonUtils.setRefreshAttribute(mContext, refresh);
        refresh.setOnRefreshListener(this);
        // Starts the refresh animation and fires onRefresh, so no separate initial banner request
        // is made here.
        refresh.autoRefresh();
    }

    /**
     * Every id handled in the switch must also be listed here, or taps on that view never reach
     * click.
     */
    @Event({R.id.iv_back, R.id.gsdw_zzjg_ll, R.id.gsdw_ydj_ll, R.id.gsdw_djd_ll, R.id.gsdw_dwld_ll, R.id.gsdw_jqt_ll, R.id.gsdw_ztjy_ll, R.id.gsdw_qzb_ll,R.id.gsdw_ppjs_ll})
    private void click(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.gsdw_zzjg_ll:
                // mIntent is an inherited field reused by every case; each entry builds a fresh
                // intent before starting it.
                mIntent = new Intent(mContext, ZzjgActivity.class);
                startActivity(mIntent);
                // Each entry logs an analytics event with its own name plus the map from
                // MobleInfo.getInstallMap, after the activity has been started.
                MobclickAgent.onEvent(mContext, "event_zzjg", MobleInfo.getInstallMap(mContext));
                break;

            case R.id.gsdw_ydj_ll:
                mIntent = new Intent(mContext, YdjThemeActivity.class);
                startActivity(mIntent);
                MobclickAgent.onEvent(mContext, "event_ydj", MobleInfo.getInstallMap(mContext));
                break;

            case R.id.gsdw_djd_ll:
                mIntent = new Intent(mContext, DjdThemeActivity.class);
                startActivity(mIntent);
                MobclickAgent.onEvent(mContext, "event_djd", MobleInfo.getInstallMap(mContext));
                break;

            case R.id.gsdw_dwld_ll:
                // Opens DwldActivity only when checkLogin returns true; otherwise neither the
                // activity starts nor the event is logged, the same pattern as the ztjy and qzb
                // entries.
                if (checkLogin()){
                    mIntent = new Intent(mContext, DwldActivity.class);
                    startActivity(mIntent);
                    MobclickAgent.onEvent(mContext, "event_dwld", MobleInfo.getInstallMap(mContext));
                }
                break;

            case R.id.gsdw_jqt_ll:
                mIntent = new Intent(mContext, JqtThemeActivity.class);
                startActivity(mIntent);
                MobclickAgent.onEvent(mContext, "event_jqt", MobleInfo.getInstallMap(mContext));
                break;

            case R.id.gsdw_ztjy_ll:
                if (checkLogin()){
                    // ZtjyActivity is resolved from this package, since it has no import.
                    mIntent = new Intent(mContext, ZtjyActivity.class);
                    startActivity(mIntent);
                    MobclickAgent.onEvent(mContext, "event_ztjy", MobleInfo.getInstallMap(mContext));
                }
                break;

            case R.id.gsdw_qzb_ll:
                if (checkLogin()){
                    mIntent = new Intent(mContext, QzbThemeActivity.class);
                    startActivity(mIntent);
                    MobclickAgent.onEvent(mContext, "event_qzb", MobleInfo.getInstallMap(mContext));
                }
                break;

            case R.id.gsdw_ppjs_ll:
                mIntent = new Intent(mContext, PpjsActivity.class);
                startActivity(mIntent);
                MobclickAgent.onEvent(mContext, "event_ppjs", MobleInfo.getInstallMap(mContext));
                break;
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        commonGetBannerData(GSWD_COLUMN_ID, banner);
    }

    @Override
    protected void getBannerDataCallBack(boolean isError) {
        // finishRefresh with delay 0 closes the header immediately; the flag is the inverse of
        // isError, so a failed load shows as a failed refresh.
        super.getBannerDataCallBack(isError);
        if (isError) {
            refresh.finishRefresh(0, false);
        } else {
            refresh.finishRefresh(0, true);
        }
    }
}

/*
 * Shows a hub screen with a banner and a set of entry rows, where each click opens another screen
 * and logs a MobclickAgent event. init styles the banner and refresh layout, shows the two extra
 * rows only when the user's comma-separated role ids contain "13", and then starts an automatic
 * refresh. The refresh listener asks the base class to load banner data for column "300", and the
 * base class reports back through getBannerDataCallBack, which closes the refresh indicator as
 * failed or successful. The top-right icon opens a popup menu that is built once and whose two
 * entries appear only when the user's check or apply flag is set.
 */
package com.dalmevel.sfdj.activity.dzzb;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalmevel.sfdj.R;
import com.dalmevel.sfdj.SfdjApp;
import com.dalmevel.sfdj.activity.ListActivity;
import com.dalmevel.sfdj.activity.QzbActivity;
import com.dalmevel.sfdj.activity.my.DzbActivity;
import com.dalmevel.sfdj.activity.my.WdryActivity;
import com.dalmevel.sfdj.base.BaseActivity;
import com.dalmevel.sfdj.utils.CommonUtils;
import com.dalmevel.sfdj.utils.MobleInfo;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.analytics.MobclickAgent;
import com.youth.banner.Banner;

import java.util.Arrays;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * description：党(总)支部
 *
 * @ClassName:DzzbActivity
 */

@ContentView(R.layout.activity_dzzb)
public class DzzbActivity extends BaseActivity implements OnRefreshListener {

    @ViewInject(R.id.ll_more)
    LinearLayout ll_more;

    @ViewInject(R.id.ll_jfck)
    LinearLayout ll_jfck;

    @ViewInject(R.id.dzzb_banner)
    Banner banner;
    @ViewInject(R.id.iv_right)
    ImageView iv_right;

    @ViewInject(R.id.tv_title)
    TextView tvTitle;

    @ViewInject(R.id.iv_dfsq)
    ImageView iv_dfsq;

    @ViewInject(R.id.refresh)
    SmartRefreshLayout refresh;

    /**
     * Column id passed to commonGetBannerData on every refresh; it selects which banner set the
     * base class loads.
     */
    private static final String DZZB_COLUMN_ID = "300";
    /**
     * Built on the first tap of iv_right and reused afterwards, so its item visibility reflects
     * the user flags as they were at that first tap.
     */
    private PopupWindow menuPopupWindow;
    String TAG = "DzzbActivity";

    /**
     * Starts the screen with no extras; everything it shows comes from the logged-in user held by
     * SfdjApp.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, DzzbActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        tvTitle.setText("党(总)支部");
        CommonUtils.setBannerAttribute(this, banner);
        CommonUtils.setRefreshAttribute(mContext, refresh);

        // The role string is split on commas and each element is matched exactly, so "2,13"
        // matches but "113,130" does not.
        if (Arrays.asList(SfdjApp.getInstance().getUserInfo().getRoleIds().split(",")).contains("13")) {
            ll_jfck.setVisibility(View.VISIBLE);
            ll_more.setVisibility(View.VISIBLE);
        } else {
            ll_jfck.setVisibility(View.GONE);
            ll_more.setVisibility(View.GONE);
        }
        // The listener is registered before autoRefresh so that the automatic refresh reaches
        // onRefresh and loads the banner.
        refresh.setOnRefreshListener(this);
        refresh.autoRefresh();
    }

    /**
     * xUtils binds only the ids listed here to click; a view whose id is absent never reaches the
     * switch.
     */
    @Event({R.id.iv_back, R.id.ll_dzzb_dyfz, R.id.dzzb_zzjg_ll, R.id.dzzb_sfzg_ll, R.id.dzzb_zbkx_ll, R.id.ll_dzzb_jsfh,
            R.id.dzzb_gzjl_ll, R.id.dzzb_gzts_ll, R.id.ll_dfsq_func, R.id.dzzb_dfsp_ll, R.id.dzzb_ppjs_ll, R.id.ll_jfck, R.id.iv_right})
    private void click(View v) {
        // mIntent is a field shared with the base class, and several branches reuse it for their
        // own navigation.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_right:
                initMenuPopup();
                break;
            case R.id.ll_dzzb_dyfz:
                showToast("正在开发，敬请期待！");
                break;
            case R.id.dzzb_zzjg_ll:
                mIntent = new Intent(mContext, DzbActivity.class);
                mIntent.putExtra("title", "我的支部");
                startActivity(mIntent);
                MobclickAgent.onEvent(mContext, "event_wdzb", MobleInfo.getInstallMap(mContext));


                break;
            case R.id.dzzb_sfzg_ll:
                mIntent = new Intent(DzzbActivity.this, QzbActivity.class);
                mIntent.putExtra("type", 1);
                startActivity(mIntent);
                MobclickAgent.onEvent(mContext, "event_shyk", MobleInfo.getInstallMap(mContext));
                break;
            case R.id.dzzb_zbkx_ll:
                // Passes an empty code and the current user id, so the information list requests
                // items by user and does not send an organisation code.
                DzzbInformationActivity.start(mContext, "灯塔效应", "", SfdjApp.getInstance().getCurrentUserId());
                MobclickAgent.onEvent(mContext, "event_dtxy", MobleInfo.getInstallMap(mContext));
                break;
            case R.id.ll_dzzb_jsfh:
                // The ischeck flag gates the review list; jump mode 2 is also reached from the
                // menu's tv_dzb_sp entry and from dzzb_dfsp_ll when that view's tag is "1".
                if (!SfdjApp.getInstance().getUserInfo().ischeck())
                    showToast(" 您无此权限查看！");
                else {
                    DfsyApplyMoreListActivity.jump(DzzbActivity.this, 2);
                    MobclickAgent.onEvent(mContext, "event_jfsh", MobleInfo.getInstallMap(mContext));
                }

                break;
            case R.id.dzzb_gzjl_ll:
                mIntent = new Intent(mContext, XbbActivity.class);
                startActivity(mIntent);

                MobclickAgent.onEvent(mContext, "event_xbb", MobleInfo.getInstallMap(mContext));
                break;
            case R.id.dzzb_gzts_ll: {
                // "303" is the column code that ListActivity loads under this title.
                ListActivity.start(mContext, "工作提示", "303");
                MobclickAgent.onEvent(mContext, "event_gzts", MobleInfo.getInstallMap(mContext));
            }
            break;
            case R.id.ll_dfsq_func: {
                mIntent = new Intent(DzzbActivity.this, WdryActivity.class);
                mIntent.putExtra("type", 0);
                startActivity(mIntent);
                MobclickAgent.onEvent(mContext, "event_ryq", MobleInfo.getInstallMap(mContext));
            }
            break;
            case R.id.dzzb_dfsp_ll: {
                if (!SfdjApp.getInstance().getUserInfo().isapply()) {
                    showToast(" 您无此权限查看！");
                    // Returning early also skips the analytics event, so event_jfsq is logged only
                    // when one of the two screens actually opens.
                    return;
                }
                // The view's tag selects the target: "1" opens the list in mode 2, and any other
                // tag, including no tag, opens the apply form.
                if ("1".equals(v.getTag())) {
                    DfsyApplyMoreListActivity.jump(this, 2);

                } else {
                    mIntent = new Intent(DzzbActivity.this, DfsyApplyActivity.class);
                    startActivity(mIntent);
                }


                MobclickAgent.onEvent(mContext, "event_jfsq", MobleInfo.getInstallMap(mContext));

            }
            break;
            case R.id.ll_jfck: {

                // Mode 3 of the same list screen; this row is only visible for role "13", as set
                // in init.
                DfsyApplyMoreListActivity.jump(this, 3);
                MobclickAgent.onEvent(mContext, "event_jfck", MobleInfo.getInstallMap(mContext));
            }
            break;
            case R.id.dzzb_ppjs_ll: {
                ListActivity.start(mContext, "闪光行动", "302");
                MobclickAgent.onEvent(mContext, "event_sgxd", MobleInfo.getInstallMap(mContext));
            }

            break;

        }
    }

    public void initMenuPopup() {
        if (menuPopupWindow == null) {
            menuPopupWindow = new PopupWindow(this);
            View view = LayoutInflater.from(this).inflate(R.layout.menu_dzb_layout, null);
            TextView tv_dzb_sq = view.findViewById(R.id.tv_dzb_sq);
            TextView tv_dzb_sp = view.findViewById(R.id.tv_dzb_sp);
            // Both items are only ever made visible here and never hidden, so when a flag is false
            // the item keeps the visibility given by the layout.
            if(SfdjApp.getInstance().getUserInfo().ischeck()){
                tv_dzb_sp.setVisibility(View.VISIBLE);
            }
            if(SfdjApp.getInstance().getUserInfo().isapply()){
                tv_dzb_sq.setVisibility(View.VISIBLE);
            }

            tv_dzb_sq.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mIntent = new Intent(DzzbActivity.this, DfsyApplyActivity.class);
                    startActivity(mIntent);
                    // The menu is dismissed after launching, so it is not still showing when the
                    // user returns.
                    menuPopupWindow.dismiss();
                }

            });

            tv_dzb_sp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DfsyApplyMoreListActivity.jump(DzzbActivity.this, 2);
                    menuPopupWindow.dismiss();
                }

            });


            menuPopupWindow.setContentView(view);
            // Outside touches close the menu; the transparent background set next lets those
            // touches reach the popup.
            menuPopupWindow.setOutsideTouchable(true);
            menuPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
            menuPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            menuPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

            // The first tap builds the menu and shows it; later taps only show it again, anchored
            // below the same icon.
            menuPopupWindow.showAsDropDown(iv_right);
        } else {
            menuPopupWindow.showAsDropDown(iv_right);
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // The banner result comes back asynchronously through getBannerDataCallBack, which ends
        // this refresh.
        commonGetBannerData(DZZB_COLUMN_ID, banner);
    }

    /**
     * An error or an empty banner ends the refresh with a failed state and network data ends it
     * with success. Both finish with no delay.
     */
    @Override
    protected void getBannerDataCallBack(boolean isError) {
        // The base class handles the banner result first, and the refresh indicator is closed only
        // afterwards.
        super.getBannerDataCallBack(isError);
        if (isError) {
            // A zero delay closes the indicator immediately; false marks this refresh as failed.
            refresh.finishRefresh(0, false);

        } else {
            refresh.finishRefresh(0, true);
        }
    }
}

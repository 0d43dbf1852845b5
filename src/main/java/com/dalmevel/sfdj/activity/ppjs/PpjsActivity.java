/*
 * Hub screen with a banner and a grid of entries that open the other screens of this package. Pull
 * to refresh, and the automatic refresh on start, load banner data for column 1300 through the
 * inherited commonGetBannerData. The inherited getBannerDataCallBack is overridden to end the
 * refresh with success or failure. The more entry only shows a toast.
 */
package com.dalmevel.sfdj.activity.ppjs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dalmevel.sfdj.R;
import com.dalmevel.sfdj.base.BaseActivity;
import com.dalmevel.sfdj.utils.CommonUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.youth.banner.Banner;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_ppjs)
public class PpjsActivity extends BaseActivity implements OnRefreshListener {

    /**
     * Column id passed to commonGetBannerData for this screen's banner.
     */
    private static final String COLUMN_ID = "1300";

    @ViewInject(R.id.gsdw_banner)
    Banner banner;

    @ViewInject(R.id.refresh)
    SmartRefreshLayout refresh;

    /**
     * Starts this screen from the given context. No FLAG_ACTIVITY_NEW_TASK is added, so the
     * context should be an Activity.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, PpjsActivity.class));
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        tv_title.setText("品牌建设");

        // Banner and refresh styling come from CommonUtils. The listener must be set before
        // autoRefresh so the first refresh reaches onRefresh.
        CommonUtils.setBannerAttribute(this, banner);
        CommonUtils.setRefreshAttribute(mContext, refresh);
        refresh.setOnRefreshListener(this);
        refresh.autoRefresh();

    }


    @Override
    public void onRefresh(RefreshLayout layout) {
        commonGetBannerData(COLUMN_ID, banner);
    }

    @Override
    protected void getBannerDataCallBack(boolean isError) {
        // Runs the base handling first, then ends the refresh animation, with isError choosing a
        // failed or a successful finish.
        super.getBannerDataCallBack(isError);
        if (isError) {
            refresh.finishRefresh(0, false);
        } else {
            refresh.finishRefresh(0, true);
        }
    }

    /**
     * Maps each entry id to its screen: djgj_ll opens DjgjThemeActivity, and lgykq_ll, xzwjz_ll,
     * djzzfw_ll, sbzf_ll_ll and lbs_ll open their matching activities.
     */
    @Event({R.id.iv_back, R.id.lgykq_ll,R.id.djgj_ll, R.id.djzzfw_ll, R.id.xzwjz_ll,R.id.sbzf_ll_ll,R.id.lbs_ll,R.id.more_ll})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.lgykq_ll:
                mIntent = new Intent(mContext, LgykqActivity.class);
                startActivity(mIntent);
                break;

            case R.id.xzwjz_ll:
                mIntent = new Intent(mContext, XzwjzActivity.class);
                startActivity(mIntent);
                break;

            case R.id.djzzfw_ll:
                mIntent = new Intent(mContext, DjzzfwActivity.class);
                startActivity(mIntent);
                break;


            case R.id.sbzf_ll_ll:
                mIntent = new Intent(mContext, SbzfActivity.class);
                startActivity(mIntent);
                break;


            case R.id.lbs_ll:
                mIntent = new Intent(mContext, LbsActivity.class);
                startActivity(mIntent);
                break;


            case R.id.more_ll:
                showToast("更多功能，敬请期待！");
                break;


            case R.id.djgj_ll:
                mIntent = new Intent(mContext, DjgjThemeActivity.class);
                startActivity(mIntent);
                break;



        }

    }

}

/*
 * Screen with five tiles that all open the same BannerListActivity list, passing the title string
 * and the ids 801 and 800; the back button closes it.
 */
package com.dalmevel.sfdj.activity.ppjs;

import android.os.Bundle;
import android.view.View;

import com.dalmevel.sfdj.R;
import com.dalmevel.sfdj.activity.BannerListActivity;
import com.dalmevel.sfdj.base.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

@ContentView(R.layout.activity_lbs)
public class LbsActivity extends BaseActivity {

    @Override
    protected void init(Bundle savedInstanceState) {
        tv_title.setText("5个100蓝宝石工程");
    }

    @Event({R.id.iv_back, R.id.ssrcRl, R.id.tsjsRl, R.id.bjrcRl, R.id.yxbzzRl, R.id.hbgbRl})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;


            // The five cases fall through to one call, so every tile shows the same list.
            case R.id.ssrcRl:
            case R.id.tsjsRl:
            case R.id.bjrcRl:
            case R.id.yxbzzRl:
            case R.id.hbgbRl:
                BannerListActivity.start(mContext, "5个100蓝宝石工程", "801", "800");
                break;


        }
    }
}

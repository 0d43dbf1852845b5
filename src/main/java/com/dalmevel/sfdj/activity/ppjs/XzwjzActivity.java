/*
 * Static page whose back button closes it and whose detail link opens BannerListActivity with the
 * screen title and the ids 1101 and 1100.
 */
package com.dalmevel.sfdj.activity.ppjs;

import android.os.Bundle;
import android.view.View;

import com.dalmevel.sfdj.R;
import com.dalmevel.sfdj.activity.BannerListActivity;
import com.dalmevel.sfdj.base.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

@ContentView(R.layout.activity_xzwjz)
public class XzwjzActivity extends BaseActivity {


    @Override
    protected void init(Bundle savedInstanceState) {
        tv_title.setText("小政委模式");
    }

    @Event({R.id.iv_back,R.id.xzwDetailTv})
    private void click(View view){
        switch (view.getId()){

            case R.id.iv_back:

                finish();

                break;

            // Only the two ids in the Event annotation are bound, so other views on this layout do
            // not react to taps here.
            case R.id.xzwDetailTv:
                BannerListActivity.start(mContext, "小政委模式", "1101", "1100");
                break;


        }


    }
}

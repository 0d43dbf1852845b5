/*
 * Static page whose back button closes it and whose detail link opens BannerListActivity with the
 * page title and the ids 901 and 900.
 */
package com.dalmevel.sfdj.activity.ppjs;

import android.os.Bundle;
import android.view.View;

import com.dalmevel.sfdj.R;
import com.dalmevel.sfdj.activity.BannerListActivity;
import com.dalmevel.sfdj.base.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

@ContentView(R.layout.activity_sbzf)
public class SbzfActivity extends BaseActivity {


    @Override
    protected void init(Bundle savedInstanceState) {
        tv_title.setText("狠刹“五不”之风");
    }

    @Event({R.id.iv_back,R.id.sbzfDetailTv})
    private void click(View view){
        switch (view.getId()){

            case R.id.iv_back:

                finish();

                break;

            // The title passed here is the same text set as the screen title in init.
            case R.id.sbzfDetailTv:
                BannerListActivity.start(mContext, "狠刹“五不”之风", "901", "900");
                break;

        }

    }

}

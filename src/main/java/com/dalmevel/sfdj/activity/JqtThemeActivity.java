package com.dalmevel.sfdj.activity;

import android.os.Bundle;
import android.view.View;

import com.dalmevel.sfdj.R;
import com.dalmevel.sfdj.base.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

@ContentView(R.layout.activity_jqt_theme)
public class JqtThemeActivity extends BaseActivity {


    @Override
    protected void init(Bundle savedInstanceState) {
        tv_title.setText("聚群团");
    }

    @Event({R.id.iv_back, R.id.sbzfDetailTv})
    private void click(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.sbzfDetailTv:
                ListActivity.start(mContext,"聚群团","207");
                break;

        }
    }
}

/*
 * A fixed 党建带 screen: the back arrow closes it, and the detail text opens ListActivity for column
 * "205" under the same title.
 */
package com.dalmevel.sfdj.activity;

import android.os.Bundle;
import android.view.View;

import com.dalmevel.sfdj.R;
import com.dalmevel.sfdj.base.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

/**
 * 党建带 theme: its text, and the detail button opens the column's list.
 */
@ContentView(R.layout.activity_djd_theme)
public class DjdThemeActivity extends BaseActivity {

    @Override
    protected void init(Bundle savedInstanceState) {
        tv_title.setText("党建带");
    }

    @Event({R.id.iv_back, R.id.sbzfDetailTv})
    private void click(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.sbzfDetailTv:
                ListActivity.start(mContext, "党建带", "205");
                break;
        }
    }
}

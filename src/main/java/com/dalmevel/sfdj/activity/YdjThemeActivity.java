/*
 * Shows a themed page titled with a fixed heading; back closes it, and the detail link opens
 * ListActivity.
 */
package com.dalmevel.sfdj.activity;

import android.os.Bundle;
import android.view.View;

import com.dalmevel.sfdj.R;
import com.dalmevel.sfdj.base.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

@ContentView(R.layout.activity_ydj_theme)
public class YdjThemeActivity extends BaseActivity {


    @Override
    protected void init(Bundle savedInstanceState) {
        tv_title.setText("严党建");
    }


    @Event(value = {R.id.iv_back,R.id.sbzfDetailTv})
    private void click(android.view.View v){
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.sbzfDetailTv:
                // Passes the same heading as title and the fixed code "204" to ListActivity.
                ListActivity.start(mContext,"严党建","204");
                break;

        }

    }
}

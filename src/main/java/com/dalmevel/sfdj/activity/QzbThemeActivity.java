/*
 * Static 强支部 theme page whose only logic is navigation: the back icon closes it and the detail
 * text opens QzbActivity.
 */
package com.dalmevel.sfdj.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dalmevel.sfdj.R;
import com.dalmevel.sfdj.base.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

/**
 * describe: 强支部主题
 */

@ContentView(R.layout.activity_qzb_theme)
public class QzbThemeActivity extends BaseActivity {

    @Override
    protected void init(Bundle savedInstanceState) {
        tv_title.setText("强支部");
    }

    @Event(value = {R.id.iv_back, R.id.sbzfDetailTv})
    private void click(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.sbzfDetailTv:
                // No "type" extra is added, so QzbActivity falls back to its default mode 0.
                mIntent = new Intent(this, QzbActivity.class);
                startActivity(mIntent);
                break;
        }
    }
}

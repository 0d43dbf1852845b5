/*
 * Shows a static screen whose back button closes it and whose view with id sbzfDetailTv opens
 * DjgjActivity.
 */
package com.dalmevel.sfdj.activity.ppjs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dalmevel.sfdj.R;
import com.dalmevel.sfdj.base.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

@ContentView(R.layout.activity_djgj_theme)
public class DjgjThemeActivity extends BaseActivity {


    @Override
    protected void init(Bundle savedInstanceState) {
        tv_title.setText("党建共建");
    }

    /**
     * xUtils binds this handler to both listed ids, and the switch picks the action from the id of
     * the tapped view.
     */
    @Event({R.id.iv_back, R.id.sbzfDetailTv})
    private void click(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.sbzfDetailTv:
                mIntent = new Intent(this, DjgjActivity.class);
                startActivity(mIntent);
                break;
        }
    }


}

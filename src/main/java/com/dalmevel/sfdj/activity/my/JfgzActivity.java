/*
 * Shows a static text screen: init makes the back icon visible, sets the title and fills tv_gz
 * from a string resource, and tapping the back icon finishes the activity.
 */
package com.dalmevel.sfdj.activity.my;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalmevel.sfdj.R;
import com.dalmevel.sfdj.base.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_jfgz)
public class JfgzActivity extends BaseActivity {

    @ViewInject(R.id.tv_gz)
    TextView tv_gz;

    @Override
    protected void init(Bundle savedInstanceState) {
        // iv_back and tv_title are not declared in this class; they come from BaseActivity.
        iv_back.setVisibility(View.VISIBLE);
        tv_title.setText("积分规则");
        tv_gz.setText(getResources().getString(R.string.jf_gz0));
    }

    @Event({R.id.iv_back})
    private void onMyClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}

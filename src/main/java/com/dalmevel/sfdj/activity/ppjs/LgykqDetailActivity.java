/*
 * Shows the title and content string extras sent by LgykqActivity in the title bar and body text;
 * the back button closes it.
 */
package com.dalmevel.sfdj.activity.ppjs;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalmevel.sfdj.R;
import com.dalmevel.sfdj.base.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_lgykq_detail)
public class LgykqDetailActivity extends BaseActivity {

    @ViewInject(R.id.titleTv)
    TextView titleTv;

    @ViewInject(R.id.contentTv)
    TextView contentTv;

    @Override
    protected void init(Bundle savedInstanceState) {
        // The title goes into the inherited title bar view tv_title. A missing extra gives null,
        // which setText shows as empty text.
        tv_title.setText(getIntent().getStringExtra("title"));

        contentTv.setText(getIntent().getStringExtra("content"));
    }

    @Event({R.id.iv_back})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();

                break;
        }
    }
}

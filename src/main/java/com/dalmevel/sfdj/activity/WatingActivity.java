/*
 * Shows a placeholder screen whose only action is the back button, which closes it.
 */
package com.dalmevel.sfdj.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dalmevel.sfdj.R;
import com.dalmevel.sfdj.base.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

@ContentView(R.layout.activity_wating)
public class WatingActivity extends BaseActivity {

    @Override
    protected void init(Bundle savedInstanceState) {

    }

    /**
     * Bound by xUtils to the back button, which is the only id handled, so every click finishes
     * the activity.
     */
    @Event({R.id.iv_back})
    private void click(View v){
        int id = v.getId();
        switch (id){
            case R.id.iv_back:
                finish();
                break;
        }

    }


    /**
     * Launches the screen with an Intent that carries no extras.
     */
    public static void start(Context context){
        Intent starter = new Intent(context,WatingActivity.class);
        context.startActivity(starter);
    }
}

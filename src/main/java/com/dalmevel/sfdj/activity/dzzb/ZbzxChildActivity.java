/*
 * Shows a ZzjgFragment for the integer passed as the "code" extra: start builds that intent, and
 * init reads it back with a default of 0 and places the fragment in container_ll.
 */
package com.dalmevel.sfdj.activity.dzzb;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalmevel.sfdj.R;
import com.dalmevel.sfdj.base.BaseActivity;
import com.dalmevel.sfdj.fragment.dzzb.ZzjgFragment;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_zbzx_child)
public class ZbzxChildActivity extends BaseActivity {
    @ViewInject(R.id.tv_title)
    TextView tvTitle;
    public static final String CODE_KEY = "code";
    ZzjgFragment zzjgFg;

    /**
     * Callers should use this so the extra is stored under CODE_KEY, the key init reads.
     */
    public static void start(Context context, int code){
        Intent intent = new Intent(context,ZbzxChildActivity.class);
        intent.putExtra(CODE_KEY,code);
        context.startActivity(intent);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        tvTitle.setText("人员列表");
        zzjgFg = ZzjgFragment.newInstance(getIntent().getIntExtra(CODE_KEY,0));
        // replace rather than add swaps out any fragment already in container_ll instead of
        // stacking a second one.
        getSupportFragmentManager().beginTransaction().replace(R.id.container_ll,zzjgFg).commit();
    }

    @Event({R.id.iv_back})
    private void click(View v){
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
        }
    }
}

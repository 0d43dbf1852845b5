package com.dalmevel.sfdj.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalmevel.sfdj.R;
import com.dalmevel.sfdj.base.BaseActivity;
import com.dalmevel.sfdj.fragment.ListFragment;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_list)
public class ListActivity extends BaseActivity {
    @ViewInject(R.id.tv_title)
    TextView tvTitle;

    public static  void  start(Context context,String title,String code){
        Intent intent = new Intent(context,ListActivity.class);
        intent.putExtra("title",title);
        intent.putExtra("code",code);
        context.startActivity(intent);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        tvTitle.setText(getIntent().getStringExtra("title"));
        getSupportFragmentManager().beginTransaction().replace(R.id.container_ll, ListFragment.newInstance(getIntent().getStringExtra("code"))).commit();
    }

    @Event(R.id.iv_back)
    private void click(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}

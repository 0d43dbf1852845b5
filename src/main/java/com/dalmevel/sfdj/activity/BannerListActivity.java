/*
 * Shows a titled screen with a section banner above a ListFragment. The three strings come from
 * the Intent extras title, code and bannerCode, which start() fills and which subclasses may write
 * themselves before calling init.
 */
package com.dalmevel.sfdj.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dalmevel.sfdj.R;
import com.dalmevel.sfdj.base.BaseActivity;
import com.dalmevel.sfdj.fragment.ListFragment;
import com.dalmevel.sfdj.utils.CommonUtils;
import com.youth.banner.Banner;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * A column's article list (ListFragment) under the banner of its section.
 */
@ContentView(R.layout.activity_banner_list)
public class BannerListActivity extends BaseActivity {
    @ViewInject(R.id.gsdw_banner)
    Banner banner;

    /**
     * code picks the column the list loads, and bannerCode picks the banner's data.
     */
    public static void start(Context context, String title, String code, String bannerCode) {
        Intent intent = new Intent(context, BannerListActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("code", code);
        intent.putExtra("bannerCode", bannerCode);
        context.startActivity(intent);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        tv_title.setText(getIntent().getStringExtra("title"));
        CommonUtils.setBannerAttribute(this, banner);
        // The banner is styled first, then handed to the inherited loader with its code.
        commonGetBannerData(getIntent().getStringExtra("bannerCode"), banner);
        // replace rather than add, so container_ll holds a single list fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.container_ll, ListFragment.newInstance(getIntent().getStringExtra("code"))).commit();
    }

    @Event(R.id.iv_back)
    private void click(View view) {
        finish();
    }
}

package com.dalmevel.sfdj.activity.ppjs;

import android.os.Bundle;

import com.dalmevel.sfdj.activity.BannerListActivity;

/**
 * 党建共建: the list of its column under the section's banner, like the other 品牌建设 sections.
 */
public class DjgjActivity extends BannerListActivity {

    @Override
    protected void init(Bundle savedInstanceState) {
        getIntent().putExtra("title", "党建共建").putExtra("code", "701").putExtra("bannerCode", "700");
        super.init(savedInstanceState);
    }
}

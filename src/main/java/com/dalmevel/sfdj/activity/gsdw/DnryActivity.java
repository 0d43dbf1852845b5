/*
 * Hosts three tab pages, each a DnryListFragment built with its own type code, and swaps between
 * them when the segmented group's checked button changes. The first page is created and placed in
 * the container during init, and the other two are built only when first selected. Switching hides
 * the page held in mTempFragment, then adds or shows the chosen one, so each page once created
 * stays attached and keeps its loaded list. The back icon finishes the activity.
 */
package com.dalmevel.sfdj.activity.gsdw;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dalmevel.sfdj.R;
import com.dalmevel.sfdj.base.BaseActivity;
import com.dalmevel.sfdj.fragment.gsdw.DnryListFragment;

import info.hoang8f.android.segmented.SegmentedGroup;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 党内荣誉
 */
@ContentView(R.layout.activity_dnry)
public class DnryActivity extends BaseActivity {
    @ViewInject(R.id.tv_title)
    TextView tvTitle;
    @ViewInject(R.id.container_ll)
    LinearLayout containerLl;
    @ViewInject(R.id.rb_dygr)
    RadioButton rbDygr;
    @ViewInject(R.id.rb_dzzb)
    RadioButton rbDzzb;
    @ViewInject(R.id.rb_dwgzz)
    RadioButton rbDwgzz;
    @ViewInject(R.id.rg)

    SegmentedGroup rg;

    DnryListFragment dygrFg;
    DnryListFragment dzzbFg;
    DnryListFragment dwgzzFg;

    /**
     * Page currently visible; it is set to the first page before any switch can run, and
     * switchFragment must update it so the next switch hides the right page.
     */
    private Fragment mTempFragment;

    @Override
    protected void init(Bundle savedInstanceState) {
        tvTitle.setText("党内荣誉");
        dygrFg = DnryListFragment.newInstance(7001);
        mTempFragment = dygrFg;
        // Checked before the listener is attached below, so this initial check does not call
        // switchFragment; the first page is placed by the replace transaction instead.
        rbDygr.setChecked(true);
        getSupportFragmentManager().beginTransaction().replace(R.id.container_ll, mTempFragment).commit();
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (rbDygr.getId() == checkedId) {
                    switchFragment(dygrFg);
                } else if (rbDzzb.getId() == checkedId) {
                    if (dzzbFg == null) {
                        dzzbFg = DnryListFragment.newInstance(7002);
                    }
                    switchFragment(dzzbFg);
                } else if (rbDwgzz.getId() == checkedId) {
                    if (dwgzzFg == null) {
                        dwgzzFg = DnryListFragment.newInstance(7003);
                    }
                    switchFragment(dwgzzFg);
                }
            }
        });
    }

    private void switchFragment(Fragment fragment) {
        if (null != mTempFragment) {
            // A page picked for the first time is added to the container, and afterwards it is
            // only shown again, so its view and data are not rebuilt. For example, picking the
            // second tab, then the first, then the second again adds the second page once and
            // later only shows it.
            if (!fragment.isAdded()) {
                getSupportFragmentManager().beginTransaction().hide(mTempFragment).add(R.id.container_ll, fragment).commit();
            } else {
                getSupportFragmentManager().beginTransaction().hide(mTempFragment).show(fragment).commit();
            }
            mTempFragment = fragment;
        }
    }


    @Event({R.id.iv_back})
    private void click(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}

/*
 * Hosts two tabs in container_ll: a ShykFragment built from the intent's "code" extra, which is
 * shown first, and a ListFragment for column "304", created the first time its tab is chosen. Tab
 * changes go through switchFragment, which hides the current fragment and adds or shows the chosen
 * one, while mTempFragment tracks which fragment is current. The back icon hands control to the
 * ShykFragment while its tab is checked, and activity results are forwarded to it while it is
 * visible.
 */
package com.dalmevel.sfdj.activity.dzzb;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dalmevel.sfdj.R;
import com.dalmevel.sfdj.base.BaseActivity;
import com.dalmevel.sfdj.fragment.ListFragment;
import com.dalmevel.sfdj.fragment.ShykFragment;

import info.hoang8f.android.segmented.SegmentedGroup;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 三会一课列表
 */
@ContentView(R.layout.activity_gzjl)
public class GzjlActivity extends BaseActivity {

    @ViewInject(R.id.rg)
    SegmentedGroup rg;
    @ViewInject(R.id.rb_shyk)
    RadioButton rb_shyk;
    @ViewInject(R.id.rb_dkzs)
    RadioButton rb_dkzs;

    /**
     * The fragment currently shown; it must be set before any tab change, because while it is null
     * switchFragment does nothing.
     */
    private Fragment mTempFragment;
    private ShykFragment shykFragment = null;
    private Fragment dkzsFragment = null;
    private Fragment tsFragment = null;

    @Override
    protected void init(Bundle savedInstanceState) {
        tv_title.setText("三会一课");
        iv_finish.setVisibility(View.VISIBLE);

        shykFragment = ShykFragment.getInstance(getIntent().getStringExtra("code"));
        mTempFragment = shykFragment;
        rb_shyk.setChecked(true);
        // The first fragment is placed with replace; later ones are added beside it, so both stay
        // in the container and are switched by hide and show.
        getSupportFragmentManager().beginTransaction().replace(R.id.container_ll, mTempFragment).commit();
        // The finish icon is visible only on the first tab and hidden on the list tab.
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (rb_shyk.getId() == i) {
                    switchFragment(shykFragment);
                    iv_finish.setVisibility(View.VISIBLE);
                } else if (rb_dkzs.getId() == i) {
                    if (dkzsFragment == null) {
                        dkzsFragment = ListFragment.newInstance("304");
                    }
                    switchFragment(dkzsFragment);
                    iv_finish.setVisibility(View.GONE);
                }
            }
        });
    }


    /**
     * Switch between the two fragments : hidden to show it and hide the other.
     *
     * @param to
     */
    private void switchFragment(Fragment to) {
        if (null != mTempFragment) {
            // isAdded separates a first visit, which adds the fragment, from a return visit, which
            // only shows it again.
            if (!to.isAdded()) {
                // We want to show the selected fragment and hide the old one (it's like changing tabs).
                getSupportFragmentManager().beginTransaction().hide(mTempFragment).add(R.id.container_ll, to).commit();
            } else {
                // The selected fragment is already added, we just want to show / hide accordingly.
                getSupportFragmentManager().beginTransaction().hide(mTempFragment).show(to).commit();
            }
            mTempFragment = to;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are forwarded only while the first tab's fragment is visible, after which the
        // activity's own handling runs.
        if (shykFragment != null && shykFragment.isVisible()) {
            shykFragment.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Event({R.id.iv_back, R.id.iv_finish})
    private void click(View v) {

        switch (v.getId()) {
            case R.id.iv_back:
                // On the first tab the fragment decides what back means; on the other tab back
                // closes the screen.
                if (rb_shyk.isChecked()) {
                    shykFragment.doBack();
                } else {
                    finish();
                }
                break;
            case R.id.iv_finish: {
                finish();
            }
            break;
        }


    }


    /**
     * Public so that code holding this activity can fall through to the inherited back handling.
     */
    public void doBack() {
        super.onBackPressed();
    }

}

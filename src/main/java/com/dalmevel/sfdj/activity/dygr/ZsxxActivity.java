package com.dalmevel.sfdj.activity.dygr;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dalmevel.sfdj.R;
import com.dalmevel.sfdj.activity.MessageActivity;
import com.dalmevel.sfdj.base.BaseActivity;
import com.dalmevel.sfdj.fragment.ListFragment;

import info.hoang8f.android.segmented.SegmentedGroup;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_zsxx)
public class ZsxxActivity extends BaseActivity {

    @ViewInject(R.id.zsxx_rg)
    SegmentedGroup zsxxRg;
    @ViewInject(R.id.zsxx_rwzb)
    RadioButton rwzbRb;
    @ViewInject(R.id.zsxx_wdk)
    RadioButton wdkRb;
    @ViewInject(R.id.zsxx_dsdz)
    RadioButton dsdzRb;

    @ViewInject(R.id.iv_right)
    ImageView ivRight;

    private Fragment mTempFragment;
    ListFragment rwzbFg, wkdFg, dsdzFg;


    /**
     * Starts the screen with no extras; init() needs nothing from the caller.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ZsxxActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        tv_title.setText("掌上学习");
        // The icon is set even while hidden, so making it visible is all it takes to reach the
        // iv_right branch in click().
        ivRight.setVisibility(View.GONE);
        ivRight.setImageResource(R.mipmap.zsxx_msg);

        // The first tab's fragment is built up front. mTempFragment must point at it before any
        // tab switch, because switchFragment() hides mTempFragment.
        rwzbFg = ListFragment.newInstance("401");
        mTempFragment = rwzbFg;
        getSupportFragmentManager().beginTransaction().replace(R.id.zsxx_container_ll, mTempFragment).commit();
        // This is checked before the listener is attached, so no callback fires for the first tab;
        // its fragment is already in the container.
        rwzbRb.setChecked(true);

        // The other tabs' fragments are created on first selection and then reused, so each one
        // keeps its state between switches.
        zsxxRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                if (rwzbRb.getId() == checkedId) {
                    switchFragment(rwzbFg);
                } else if (wdkRb.getId() == checkedId) {
                    if (wkdFg == null) {
                        wkdFg = ListFragment.newInstance("402");
                    }
                    switchFragment(wkdFg);
                } else if (dsdzRb.getId() == checkedId) {
                    if (dsdzFg == null) {
                        dsdzFg = ListFragment.newInstance("403");
                    }
                    switchFragment(dsdzFg);
                }
            }
        });

    }

    /**
     * Hides the current fragment and adds the target on its first use, or shows it again later.
     * Does nothing while mTempFragment is null.
     */
    private void switchFragment(Fragment mFragment) {
        if (mTempFragment != null) {
            if (!mFragment.isAdded()) {
                getSupportFragmentManager().beginTransaction()
                        .hide(mTempFragment)
                        .add(R.id.zsxx_container_ll, mFragment)
                        .commit();
            } else {
                getSupportFragmentManager().beginTransaction()
                        .hide(mTempFragment)
                        .show(mFragment)
                        .commit();
            }
            // The next switch hides this fragment.
            mTempFragment = mFragment;
        }
    }

    @Event({R.id.iv_back, R.id.iv_right})
    private void click(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_right:
                MessageActivity.start(mContext);
                break;
        }

    }
}

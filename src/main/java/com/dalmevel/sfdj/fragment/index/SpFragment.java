/*
 * Video tab: hides the back control, titles the page and places a ListFragment for category 104 in
 * its container.
 */
package com.dalmevel.sfdj.fragment.index;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalmevel.sfdj.R;
import com.dalmevel.sfdj.base.BaseFragment;
import com.dalmevel.sfdj.fragment.ListFragment;

import org.xutils.view.annotation.ViewInject;

/**
 * 视频
 */
public class SpFragment extends BaseFragment {
   @ViewInject(R.id.iv_back) TextView ivBack;
    @ViewInject(R.id.tv_title) TextView tvTitle;
    @Override
    public void init(Bundle savedInstanceState) {
        ivBack.setVisibility(View.GONE);
        tvTitle.setText("视频");
        // Replace rather than add keeps a single list in the container if init runs again.
        getChildFragmentManager().beginTransaction().replace(R.id.container_ll_sp,ListFragment.newInstance("104")).commit();
    }
    @Override
    protected int getContentRes() {
        return R.layout.fragment_sp;
    }


}

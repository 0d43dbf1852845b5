/*
 * Hosts the Q&A section as three tabs: general questions, the user's own questions and questions
 * from all users. A shizhefei IndicatorViewPager ties the scrolling tab strip to the ViewPager.
 * MyIndicatorAdapter receives a title list and a fragment list that line up by position. The back
 * button closes the screen.
 */
package com.dalmevel.sfdj.activity.dwwd;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.dalmevel.sfdj.R;
import com.dalmevel.sfdj.adapter.MyIndicatorAdapter;
import com.dalmevel.sfdj.base.BaseActivity;
import com.dalmevel.sfdj.fragment.dwwd.DwwdFragment;
import com.dalmevel.sfdj.fragment.dwwd.MyWdFragment;
import com.dalmevel.sfdj.fragment.dwwd.QyWdFragment;
import com.dalmevel.sfdj.utils.CommonUtils;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 党务问答
 */
@ContentView(R.layout.activity_dwwd)
public class DwwdActivity extends BaseActivity {
    @ViewInject(R.id.scroll_indicator)
    ScrollIndicatorView scrollIndicatorView;
    @ViewInject(R.id.vp)
    ViewPager vp;
    @ViewInject(R.id.tv_title)
    TextView tvTitle;

    IndicatorViewPager indicatorViewPager;

    @Override
    protected void init(Bundle savedInstanceState) {
        tvTitle.setText("党务问答");
        indicatorViewPager = new IndicatorViewPager(scrollIndicatorView, vp);
        // Applies the shared tab styling from CommonUtils before the adapter fills the strip.
        CommonUtils.setScrollIndicatorViewAttribute(mContext, scrollIndicatorView);
        // Titles and fragments are parallel lists: the title at index i labels the fragment at
        // index i.
        List<String> titleList = new ArrayList<>();
        titleList.add("党务问答");
        titleList.add("我的问答");
        titleList.add("全员问答");
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(new DwwdFragment());
        fragmentList.add(new MyWdFragment());
        fragmentList.add(new QyWdFragment());
        MyIndicatorAdapter indicatorAdapter = new MyIndicatorAdapter(getSupportFragmentManager(), mContext, titleList, fragmentList);
        indicatorViewPager.setAdapter(indicatorAdapter);
        // With three tabs, a limit of 3 keeps every fragment loaded when switching between them.
        indicatorViewPager.setPageOffscreenLimit(3);
    }

    @Event(value = R.id.iv_back)
    private void myClick(android.view.View v) {
        finish();
    }

}

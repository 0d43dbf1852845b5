/*
 * Feeds an indicator view pager: each tab is a centred TextView showing the title at its index,
 * and each page is the fragment at the same index. The page count follows titles, so fragments
 * must be at least as long as titles.
 */
package com.dalmevel.sfdj.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.shizhefei.view.indicator.IndicatorViewPager;

import java.util.List;

/**
 * Tabs from a list of titles, one page per fragment (titles and fragments paired by index).
 */
public class MyIndicatorAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {
    private Context context;
    private List<String> titles;
    private List<Fragment> fragments;

    public MyIndicatorAdapter(FragmentManager fragmentManager, Context context, List<String> titles, List<Fragment> fragments) {
        super(fragmentManager);
        this.context = context;
        this.titles = titles;
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        // Tab views are recycled, so padding and gravity are set only when a view is created, and
        // the text is set on every call.
        if (convertView == null) {
            convertView = new TextView(context);
            // 16 dp turned into pixels: at density 2.0 that is 32 px on each side.
            int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
            convertView.setPadding(padding, 0, padding, 0);
            ((TextView) convertView).setGravity(Gravity.CENTER);
        }
        ((TextView) convertView).setText(titles.get(position));
        return convertView;
    }

    @Override
    public Fragment getFragmentForPage(int position) {
        return fragments.get(position);
    }
}

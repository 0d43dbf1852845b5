/*
 * Supplies the five home-screen pager tabs and their fragments. The name array sets the tab count,
 * and each position's fragment comes from a list filled once in the constructor, so both must stay
 * the same length and in the same order. Position 2 has an empty name and its text view is hidden,
 * while every other tab gets a top icon. Because the hidden slot has no icon, the icon array holds
 * only four entries, and positions after the gap are shifted down by one to index it.
 */
package com.dalmevel.sfdj.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalmevel.sfdj.R;
import com.dalmevel.sfdj.fragment.index.MainFragment;
import com.dalmevel.sfdj.fragment.index.SpFragment;
import com.dalmevel.sfdj.fragment.index.WhFragment;
import com.dalmevel.sfdj.fragment.index.ZzFragment;
import com.shizhefei.view.indicator.IndicatorViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * des: 首页tab的pager
 */

public class TabAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {
    private String[] tabNames = {"首页", "组织", "", "他山之石", "视频"};
    /**
     * Four icons for five tabs: position 2 has none, which is why getViewForTab shifts later
     * positions.
     */
    private int[] tabIcons = {R.drawable.main_tab_selector1, R.drawable.main_tab_selector2, R.drawable.main_tab_selector3, R.drawable.main_tab_selector4};
    private List<Fragment> fragmentList = new ArrayList<>();

    public TabAdapter(FragmentManager fragmentManager) {
      super(fragmentManager);
      fragmentList.add(new MainFragment());
      fragmentList.add(new ZzFragment());
      // Slot 2 holds a second MainFragment for the hidden tab, which keeps the later fragments at
      // the same indices as their tabs.
      fragmentList.add(new MainFragment());
     fragmentList.add(new WhFragment());
      fragmentList.add(new SpFragment());
    }

    /**
     * 创建tab视图,第3个tab隐藏
     */
    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        // A reused tab view is only re-labelled, not re-inflated.
        if (convertView == null) {
            convertView = LayoutInflater.from(container.getContext())
                    .inflate(R.layout.tab_main, container, false);
        }
        TextView textView = (TextView) convertView.findViewById(R.id.tab_main_name);
        textView.setText(tabNames[position]);
        if (2 == position){
            textView.setFocusable(false);
            textView.setClickable(false);
            textView.setVisibility(View.GONE);
        }else{
            // Positions 0 and 1 use their own index, while 3 and 4 subtract one: for example,
            // position 3 reads tabIcons[2] and position 4 reads tabIcons[3], which stays inside
            // the four-entry array.
            textView.setCompoundDrawablesWithIntrinsicBounds(0, position>=3?tabIcons[position-1]:tabIcons[position], 0, 0);
        }
        return convertView;
    }


    @Override
    public int getCount() {
        return tabNames.length;
    }

    @Override
    public Fragment getFragmentForPage(int position) {
        // The same fragment instance is returned for a position every time, because the list is
        // built once and never replaced.
        return fragmentList.get(position);
    }
}

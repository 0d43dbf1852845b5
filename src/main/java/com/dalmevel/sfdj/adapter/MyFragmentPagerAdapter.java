/*
 * Pages a list of fragments in the list's order. The list is held by reference, so changes to it
 * show only after the pager's notifyDataSetChanged.
 */
package com.dalmevel.sfdj.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dalmevel.sfdj.base.BaseFragment;

import java.util.ArrayList;

/**
 * One page for each fragment of the list, in order.
 */
public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<BaseFragment> fragmentsList;

    public MyFragmentPagerAdapter(FragmentManager fm, ArrayList<BaseFragment> fragmentsList) {
        super(fm);
        this.fragmentsList = fragmentsList;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentsList.get(position);
    }

    @Override
    public int getCount() {
        // A null list gives zero pages, so getItem is never asked for a position.
        return fragmentsList == null ? 0 : fragmentsList.size();
    }
}

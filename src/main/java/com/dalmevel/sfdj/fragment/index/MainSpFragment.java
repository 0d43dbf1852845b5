/*
 * Builds the video tab from two titled pages. Each page is a ListFragment created from a column
 * code. The titles and fragments are matched by index. A ScrollIndicatorView is styled with fixed
 * text and an underline bar, then linked to the ViewPager through IndicatorViewPager.
 * MyIndicatorAdapter supplies both the tab labels and the pages, and it uses the child fragment
 * manager because the pages live inside this fragment.
 */
package com.dalmevel.sfdj.fragment.index;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmevel.sfdj.R;
import com.dalmevel.sfdj.adapter.MyIndicatorAdapter;
import com.dalmevel.sfdj.base.BaseFragment;
import com.dalmevel.sfdj.fragment.ListFragment;
import com.dalmevel.sfdj.utils.CommonUtils;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class MainSpFragment extends BaseFragment{

    @ViewInject(R.id.column_indicator)
    private ScrollIndicatorView scrollIndicatorView;
    @ViewInject(R.id.column_viewPager)
    private ViewPager vp;
    @ViewInject(R.id.tv_title)
    TextView tvTitle;
    @ViewInject(R.id.iv_back)
    ImageView iv_back;

    /**
     * The entries are added in init, and the nth title labels the nth fragment in fragmentList.
     */
    private List<String> titles = new ArrayList<>();


    @Override
    protected int getContentRes() {
        return R.layout.fragment_main_sp;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        tvTitle.setText("视频");
        iv_back.setVisibility(View.GONE);
        titles.add("文化");
        titles.add("视频");


        List<Fragment> fragmentList = new ArrayList<>();
        // Each code is passed to ListFragment.newInstance, which decides what that page loads.
        fragmentList.add(ListFragment.newInstance("103"));
        fragmentList.add(ListFragment.newInstance("104"));

        // Selected and unselected tabs get the same color and size of 18, so only the bar below
        // shows which tab is current.
        scrollIndicatorView.setOnTransitionListener(new OnTransitionTextListener().setColor(Color.parseColor("#333333"), Color.parseColor("#333333"))
                .setSize(18, 18));
        // The bar is 2 dp thick and 70 dp wide, with both converted to pixels for this screen's
        // density.
        ColorBar cb = new ColorBar(mContext, Color.parseColor("#333333"), CommonUtils.dipToPix(mContext, 2));
        cb.setWidth(CommonUtils.dipToPix(mContext, 70));
        scrollIndicatorView.setScrollBar(cb);

        IndicatorViewPager indicatorViewpager = new IndicatorViewPager(scrollIndicatorView, vp);
        // Because the limit follows the list size, a newly added page is also kept alive while the
        // user swipes.
        vp.setOffscreenPageLimit(fragmentList.size()); //一次加载全部的fragment
        // Nested pages need the child fragment manager so that their lifecycle follows this
        // fragment's.
        MyIndicatorAdapter myIndicatorAdapter=new MyIndicatorAdapter(getChildFragmentManager(),mContext,titles,fragmentList);
        indicatorViewpager.setAdapter(myIndicatorAdapter);
    }
}

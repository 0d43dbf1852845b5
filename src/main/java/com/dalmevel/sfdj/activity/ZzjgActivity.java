/*
 * Shows the organisation structure as three swipeable tabs: one ZnbmFragment page and two
 * ZzjgFragment pages created with arguments 1 and 2. A MagicIndicator tab strip is built from
 * CHANNELS and bound to the ViewPager. Tapping a title or swiping the pager moves the other as
 * well. Tab titles and fragments are matched by position only, so the two lists must stay in the
 * same order.
 */
package com.dalmevel.sfdj.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.facebook.fresco.helper.utils.DensityUtil;
import com.dalmevel.sfdj.R;
import com.dalmevel.sfdj.adapter.MyFragmentPagerAdapter;
import com.dalmevel.sfdj.base.BaseActivity;
import com.dalmevel.sfdj.base.BaseFragment;
import com.dalmevel.sfdj.fragment.ZnbmFragment;
import com.dalmevel.sfdj.fragment.dzzb.ZzjgFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 组织架构
 */
@ContentView(R.layout.activity_zzjg)
public class ZzjgActivity extends BaseActivity {

    /**
     * The field name differs from the injected view id; xUtils binds by the id in the annotation,
     * not by the field name.
     */
    @ViewInject(R.id.zzjg_indicator)
    private MagicIndicator dyxx_indicator;
    @ViewInject(R.id.zzjg_viewpager)
    private ViewPager viewpager;

    private ArrayList<BaseFragment> fragmentsList;
    /**
     * Title at index i labels the fragment at index i in fragmentsList.
     */
    private static final String[] CHANNELS = new String[]{"党委职能部门", "党总支部", "直属党支部"};
    /**
     * Fixed-size list view over CHANNELS, so the tab count is always three.
     */
    private List<String> mDataList = Arrays.asList(CHANNELS);

    int id = 0,type = 0;

    @Override
    protected void init(Bundle savedInstanceState) {
        tv_title.setText("组织架构");
        // Both extras default to 0 when the starting Intent does not carry them.
        id = getIntent().getIntExtra("id",0);
        type = getIntent().getIntExtra("type",0);



        // Order must match CHANNELS: index 0 is ZnbmFragment, 1 is ZzjgFragment(1), 2 is
        // ZzjgFragment(2).
        fragmentsList = new ArrayList<>();
        fragmentsList.add(new ZnbmFragment());
        fragmentsList.add(ZzjgFragment.newInstance(1));
        fragmentsList.add(ZzjgFragment.newInstance(2));
        viewpager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(),fragmentsList));
        // With only three pages, a limit of 3 keeps every page alive, so switching tabs does not
        // rebuild fragments.
        viewpager.setOffscreenPageLimit(3);
        // Runs after the adapter is set so ViewPagerHelper.bind attaches to a pager that already
        // has its pages.
        initIndicator();
    }

    @Event(value = R.id.iv_back)
    private void click(android.view.View v){
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;

        }

    }

    private void initIndicator() {
        dyxx_indicator.setBackgroundColor(Color.parseColor("#ffffff"));

        CommonNavigator commonNavigator = new CommonNavigator(mContext);
        // Adjust mode spreads the three titles evenly across the full width instead of letting
        // them scroll.
        commonNavigator.setAdjustMode(true); // 自动调整title模式
        CommonNavigatorAdapter commonNavigatorAdapter = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Drives how many title views and indicator positions the navigator creates.
                return mDataList == null ? 0 : mDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ClipPagerTitleView clipPagerTitleView = new ClipPagerTitleView(context);
                clipPagerTitleView.setText(mDataList.get(index));
                // The 16sp size is converted to pixels before being passed to the title view.
                clipPagerTitleView.setTextSize(DensityUtil.sp2px(mContext, 16));
                clipPagerTitleView.setTextColor(Color.parseColor("#9e9e9e"));
                // Unselected text is grey; the part of the title covered by the selection is drawn
                // in black as the page scrolls.
                clipPagerTitleView.setClipColor(Color.parseColor("#000000"));
                clipPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // index is final so the click listener can capture it; a tap jumps the
                        // pager to the matching page.
                        viewpager.setCurrentItem(index);
                    }
                });
                return clipPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // In exact mode the underline has the fixed 26dp width set below, not the width of
                // the title text.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 4));
                indicator.setLineWidth(UIUtil.dip2px(context, 26));
                indicator.setRoundRadius(UIUtil.dip2px(context, 3));
                // Accelerating start and decelerating end make the underline stretch and then
                // catch up while the pages slide.
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(getResources().getColor(R.color.top_color));
                return indicator;
            }
        };
        commonNavigator.setAdapter(commonNavigatorAdapter);
        dyxx_indicator.setNavigator(commonNavigator);
        // Relays the pager's scroll and selection events to the indicator so the tabs follow
        // swipes.
        ViewPagerHelper.bind(dyxx_indicator, viewpager);

    }

}

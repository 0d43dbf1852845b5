/*
 * Shows an organisation screen in one of two modes chosen by the "type" intent extra. Type 1 puts
 * a single SecondOrgFragment in contentLl; any other value shows tabLl, with a two-page ViewPager
 * (LdbzFragment, then SecondOrgFragment) under a MagicIndicator tab strip. The title and ids come
 * from the launching intent and are passed to the fragments' factory methods. In tab mode init
 * fills fragmentsList and the adapter before initIndicator binds the strip to the pager, so tab
 * taps and swipes stay in step.
 */
package com.dalmevel.sfdj.activity.dzzb;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.fresco.helper.utils.DensityUtil;
import com.dalmevel.sfdj.R;
import com.dalmevel.sfdj.adapter.MyFragmentPagerAdapter;
import com.dalmevel.sfdj.base.BaseActivity;
import com.dalmevel.sfdj.base.BaseFragment;
import com.dalmevel.sfdj.fragment.LdbzFragment;
import com.dalmevel.sfdj.fragment.SecondOrgFragment;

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

@ContentView(R.layout.activity_zbzx)
public class ZbzxActivity extends BaseActivity {
    @ViewInject(R.id.tv_title)
    TextView tvTitle;
    @ViewInject(R.id.dyxx_indicator)
    private MagicIndicator dyxx_indicator;
    @ViewInject(R.id.dyxx_viewpager)
    private ViewPager viewpager;
    @ViewInject(R.id.tabLl)
    LinearLayout tabLl;
    private ArrayList<BaseFragment> fragmentsList;
    /**
     * Tab titles, in the same order as fragmentsList: index 0 labels LdbzFragment and index 1
     * labels SecondOrgFragment, so adding a page means adding a title here too.
     */
    private static final String[] CHANNELS = new String[]{"党总支部", "党支部"};

    @ViewInject(R.id.contentLl)
    FrameLayout contentLl;
    /**
     * Filled from intent extras in init, and any absent extra stays 0. leaderId and isInner are
     * only read in tab mode, so they remain 0 when type is 1.
     */
    int id = 0;
    int leaderId = 0;
    int isInner = 0;
    int type = 0;
    private List<String> mDataList = Arrays.asList(CHANNELS);

    @Override
    protected void init(Bundle savedInstanceState) {
        tvTitle.setText(getIntent().getStringExtra("title"));
        id = getIntent().getIntExtra("id", 0);
        type = getIntent().getIntExtra("type", 0);
        // Any other value, including a missing extra read as 0, takes the tab branch below.
        if (type == 1) {
            contentLl.setVisibility(View.VISIBLE);
            getSupportFragmentManager().beginTransaction().add(R.id.contentLl, SecondOrgFragment.newInstance(id)).commit();
        } else {
            leaderId = getIntent().getIntExtra("leaderId", 0);
            isInner = getIntent().getIntExtra("isInner", 0);
            Log.i("SecondOrgFragment", "id-123：" + id);
            Log.i("SecondOrgFragment", "leaderId-123：" + leaderId);
            tabLl.setVisibility(View.VISIBLE);
            fragmentsList = new ArrayList<>();
            fragmentsList.add(LdbzFragment.newInstance(id));
            fragmentsList.add(SecondOrgFragment.newInstance(id, leaderId, isInner));

            viewpager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentsList));
            // With two pages, a limit of 2 keeps both fragments attached, so switching tabs does
            // not recreate either page.
            viewpager.setOffscreenPageLimit(2);
            initIndicator();
        }
    }

    private void initIndicator() {
        dyxx_indicator.setBackgroundColor(Color.parseColor("#ffffff"));
        CommonNavigator commonNavigator = new CommonNavigator(mContext);
        // Adjust mode spreads the titles across the full width of the strip instead of letting
        // them scroll.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mDataList == null ? 0 : mDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ClipPagerTitleView clipPagerTitleView = new ClipPagerTitleView(context);
                clipPagerTitleView.setText(mDataList.get(index));
                // sp2px turns 16 sp into pixels for the current density, e.g. 32 px at a scaled
                // density of 2.
                clipPagerTitleView.setTextSize(DensityUtil.sp2px(mContext, 16));
                clipPagerTitleView.setTextColor(Color.parseColor("#9e9e9e"));
                clipPagerTitleView.setClipColor(Color.parseColor("#000000"));
                clipPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // index is captured from getTitleView, so each title jumps the pager to
                        // its own page.
                        viewpager.setCurrentItem(index);
                    }
                });
                return clipPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the line at the fixed 26 dp width set below rather than at
                // the title's width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 4));
                indicator.setLineWidth(UIUtil.dip2px(context, 26));
                indicator.setRoundRadius(UIUtil.dip2px(context, 3));
                // Using different interpolators for the start and end edges makes the line stretch
                // and then catch up while a page is being swiped.
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2f));
                indicator.setColors(getResources().getColor(R.color.top_color));
                return indicator;
            }
        });
        dyxx_indicator.setNavigator(commonNavigator);
        // Links pager scroll and selection events to the indicator so the underline and title
        // colours follow swipes.
        ViewPagerHelper.bind(dyxx_indicator, viewpager);
    }

    @Event(R.id.iv_back)
    private void click(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}

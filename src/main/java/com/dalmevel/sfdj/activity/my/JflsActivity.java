/*
 * Shows points history in two swipeable tabs, one fragment for points gained and one for points
 * used. init builds the pager over the two fragments. initMagicIndicator then creates a tab strip
 * whose titles come from mDataList and binds it to the pager so taps and swipes stay in sync. The
 * activity registers with EventBus in init and unregisters in onDestroy; while registered, each
 * EventUtil posted sets its message as the total shown at the top.
 */
package com.dalmevel.sfdj.activity.my;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmevel.sfdj.R;
import com.dalmevel.sfdj.adapter.MyFragmentPagerAdapter;
import com.dalmevel.sfdj.base.BaseActivity;
import com.dalmevel.sfdj.base.BaseFragment;
import com.dalmevel.sfdj.entity.EventUtil;
import com.dalmevel.sfdj.fragment.JfhqFragment;
import com.dalmevel.sfdj.fragment.JfsyFragment;
import com.dalmevel.sfdj.utils.StatusBarUtil;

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
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView( R.layout.activity_lsjf )
public class JflsActivity extends BaseActivity {

    @ViewInject( R.id.sign_view_pager )
    ViewPager mViewPager;
    @ViewInject( R.id.sign_indicator )
    MagicIndicator indicator;
    @ViewInject(R.id.tv_lsjf_total_tv)
    TextView tv_lsjf_total_tv;

    /**
     * Tab titles line up by index with the fragments added in init: title 0 selects the first
     * fragment, title 1 the second.
     */
    private String[] CHANNELS = new String[]{"获取", "使用"};
    private List<String> mDataList;

    private ArrayList<BaseFragment> fragmentsList;

    @Override
    protected void init(Bundle savedInstanceState) {

        StatusBarUtil.setTranslucentForImageView( JflsActivity.this, 0, null );

        // mDataList is filled before initMagicIndicator runs because getCount and getTitleView
        // read it.
        mDataList = Arrays.asList( CHANNELS );
        fragmentsList = new ArrayList<>( );
        fragmentsList.add(new JfhqFragment());
        fragmentsList.add(new JfsyFragment());
        mViewPager.setAdapter( new MyFragmentPagerAdapter( getSupportFragmentManager(), fragmentsList ) );

        initMagicIndicator();

        //注解订阅
        EventBus.getDefault().register(this);

    }

    private void initMagicIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator( this );
        // Adjust mode spreads the titles across the full width instead of letting them scroll.
        commonNavigator.setAdjustMode( true );
        commonNavigator.setAdapter( new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mDataList == null ? 0 : mDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // This title view blends its text colour between the normal grey and the selected
                // red as the pager moves.
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView( context );
                simplePagerTitleView.setText( mDataList.get( index ) );
                simplePagerTitleView.setNormalColor( Color.parseColor( "#D0D0D0" ) );
                simplePagerTitleView.setSelectedColor( Color.parseColor( "#e51c23" ) );
                simplePagerTitleView.setOnClickListener( new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // index is the captured title position, so tapping a title jumps the pager
                        // to the matching fragment.
                        mViewPager.setCurrentItem( index );
                    }
                } );
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator( context );
                indicator.setColors( Color.parseColor( "#e51c23" ) );
                return indicator;
            }
        } );
        indicator.setNavigator( commonNavigator );

        // The title container is read after setNavigator; SHOW_DIVIDER_MIDDLE puts the splitter
        // drawable only between titles, inset by 10dp.
        LinearLayout titleContainer = commonNavigator.getTitleContainer();
        titleContainer.setShowDividers( LinearLayout.SHOW_DIVIDER_MIDDLE );
        titleContainer.setDividerPadding( UIUtil.dip2px( this, 10 ) );
        titleContainer.setDividerDrawable( getResources().getDrawable( R.drawable.simple_splitter ) );

        // Binding forwards the pager's scroll and selection callbacks to the indicator, so the
        // line and the title colours follow swipes.
        ViewPagerHelper.bind( indicator, mViewPager );
    }


    @Event( R.id.jflsBackIv )
    private void onMyClick(View view) {
        switch (view.getId()) {
            case R.id.jflsBackIv:
                finish();
                break;
        }
    }

    //事件订阅接收
    @Subscribe
    public void onEvent(EventUtil eventUtil){
        // With the default thread mode this runs on the thread that posted the event, and it
        // writes to a view, so events are expected from the main thread.
        Log.d("hml", "----onEvent收到了消息：" + eventUtil.getMsg());
        tv_lsjf_total_tv.setText(eventUtil.getMsg());
    }

    @Override
    protected void onDestroy() {
        // Unregistering pairs with the register call in init, so no further events reach this
        // finished screen.
        super.onDestroy();

        //解注册
        EventBus.getDefault().unregister(this);
    }
}

/*
 * Sets up the party-fee screen with a title, a back button, an initially empty list bound to
 * DfjnAdapter, and a refresh layout with a classic header and footer. The refresh and load-more
 * callbacks are empty and nothing here adds items to the adapter's list, so this class never fills
 * the list.
 */
package com.dalmevel.sfdj.activity.my;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalmevel.sfdj.R;
import com.dalmevel.sfdj.adapter.my.DfjnAdapter;
import com.dalmevel.sfdj.base.BaseActivity;
import com.dalmevel.sfdj.entity.DfModel;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.OnRefreshLoadmoreListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_dfjn)
public class DfjnActivity extends BaseActivity {

    @ViewInject(R.id.xrv_df)
    private RecyclerView xrv_df;
    private DfjnAdapter dfjnAdapter;
    @ViewInject(R.id.refresh)
    SmartRefreshLayout refresh;

    @Override
    protected void init(Bundle savedInstanceState) {
        iv_back.setVisibility(View.VISIBLE);
        tv_title.setText("我的党费缴纳");
        xrv_df.setLayoutManager(new LinearLayoutManager(this));
        List<DfModel> tags=new ArrayList<>();
        dfjnAdapter = new DfjnAdapter(R.layout.dfjn_item,tags);
        xrv_df.setAdapter(dfjnAdapter);
        final ClassicsHeader classicsHeader = new ClassicsHeader(this);
        // This is a static field of ClassicsHeader, so the last-update text pattern set here
        // applies to the class as a whole and not only to this header.
        ClassicsHeader.REFRESH_HEADER_LASTTIME = "上次更新 yyyy-MM-dd HH:mm";
        refresh.setRefreshHeader(classicsHeader);
        refresh.setRefreshFooter(new ClassicsFooter(this));
        // Both callbacks are empty, so pulling down or up requests no data.
        refresh.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {

            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {

            }
        });
        
    }

    @Event(value = {R.id.iv_back})
    private void onMyClick(View view){
        switch (view.getId()){
            case R.id.iv_back:
                finish();
        }
    }
}

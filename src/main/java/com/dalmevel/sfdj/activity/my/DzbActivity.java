/*
 * Lists the members of one organisation in a list with sticky group headers, and opens a member's
 * detail screen on tap. Intent extras choose the title, which of two orgInfoApi endpoints is
 * called, the oid query value and an optional isok flag. Loading runs only through the refresh
 * layout: its onRefresh calls getData, and analyzeData turns the response into a new allData list
 * that is also pushed into the adapter with clearAddAll. A data observer makes the sticky headers
 * recompute. The click handler reads allData by adapter position, so allData and the adapter must
 * hold the same records in the same order.
 */
package com.dalmevel.sfdj.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.dalmevel.sfdj.R;
import com.dalmevel.sfdj.SfdjApp;
import com.dalmevel.sfdj.activity.UserDetailActivity;
import com.dalmevel.sfdj.adapter.my.DzbAdapter;
import com.dalmevel.sfdj.base.BaseActivity;
import com.dalmevel.sfdj.entity.UserInfo;
import com.dalmevel.sfdj.utils.CommonUtils;
import com.dalmevel.sfdj.utils.WebUtils;
import com.dalmevel.sfdj.view.MyRecyclerView;
import com.dalmevel.sfdj.view.stickyheadersrecyclerview.DividerDecoration;
import com.dalmevel.sfdj.view.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.dalmevel.sfdj.view.stickyheadersrecyclerview.StickyRecyclerHeadersTouchListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 某一个支部的全部党员信息
 */
@ContentView(R.layout.activity_dzb)
public class DzbActivity extends BaseActivity  implements OnRefreshListener{

    @ViewInject(R.id.recyclerview)
    private MyRecyclerView recyclerview;
    private DzbAdapter adapter;
    private StickyRecyclerHeadersDecoration headersDecor;
    /**
     * Replaced as a whole on each successful load; the item click handler reads from it by
     * position.
     */
    List<UserInfo> allData;
    @ViewInject(R.id.refresh)
    SmartRefreshLayout refresh;
    String TAG="DzbActivity";
    @Override
    protected void init(Bundle savedInstanceState) {
        // Without a title extra, the organisation name from the app's stored user info is used.
        if (getIntent().getStringExtra("title")==null){
            tv_title.setText(SfdjApp.getInstance().getUserInfo().getOrgName());
        }else {
            tv_title.setText(getIntent().getStringExtra("title"));
        }
        allData=new ArrayList<>();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerview.setLayoutManager(layoutManager);
        View emptyView = getLayoutInflater().inflate(R.layout.layout_empty_view, null);
        recyclerview.setEmptyView(emptyView);
        adapter = new DzbAdapter(mContext);
        // allData is still empty here, so the list starts empty until the first load finishes.
        adapter.addAll(allData);
        recyclerview.setAdapter(adapter);
        // The decoration draws the group headers from the adapter, and the touch listener below
        // passes header taps to a handler that does nothing.
        headersDecor = new StickyRecyclerHeadersDecoration(adapter);
        recyclerview.addItemDecoration(headersDecor);
        recyclerview.addItemDecoration(new DividerDecoration(this));
        StickyRecyclerHeadersTouchListener touchListener =
                new StickyRecyclerHeadersTouchListener(recyclerview, headersDecor);
        touchListener.setOnHeaderClickListener(
                new StickyRecyclerHeadersTouchListener.OnHeaderClickListener() {
                    @Override
                    public void onHeaderClick(View header, int position, long headerId) {

                    }
                });
        recyclerview.addOnItemTouchListener(touchListener);
        adapter.setDzbOnItemClidkListener(new DzbAdapter.DzbOnItemClickListener() {
            @Override
            public void onItemClidkListener(int pos) {
                mIntent=new Intent(DzbActivity.this, UserDetailActivity.class);
                Bundle bundle = new Bundle();
                // The detail screen receives the record under the key UserInfo.
                bundle.putSerializable("UserInfo",allData.get(pos));
                mIntent.putExtras(bundle);
                startActivity(mIntent);
            }
        });
        // On a full data change the cached headers are invalidated so they are recomputed for the
        // new rows.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                headersDecor.invalidateHeaders();
            }
        });
        CommonUtils.setRefreshAttribute(mContext,refresh);
        // autoRefresh starts the first load; init never calls getData directly.
        refresh.autoRefresh();
        refresh.setOnRefreshListener(this);


    }

    @Event({R.id.iv_back})
    private void onMyClick(View v){
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
        }
    }

    private void getData() {
        RequestParams requestParams;
        // isZsdzb true uses the ByII endpoint. Otherwise ByI is used, with isok=1 added only when
        // an isOk extra exists, whatever its value. A missing orgId is sent as an empty oid.
        if(getIntent()!=null&&getIntent().getBooleanExtra("isZsdzb",false)){
            requestParams= new RequestParams(WebUtils.getRequestUrl("orgInfoApi/orgInfoPersonListByII"));
            String orgId = getIntent().getStringExtra("orgId");
            requestParams.addQueryStringParameter("oid",orgId==null?"":orgId);
        }else{
            requestParams= new RequestParams(WebUtils.getRequestUrl("orgInfoApi/orgInfoPersonListByI"));
            String orgId = getIntent().getStringExtra("orgId");
            if (getIntent().hasExtra("isOk")){
                requestParams.addParameter("isok",1);
            }
            requestParams.addQueryStringParameter("oid",orgId==null?"":orgId);
        }
        WebUtils.doGetNoCache(requestParams, new Callback.CommonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                analyzeData(result.toString());
                dismissLoading();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A network failure ends the refresh as failed and leaves the previous records in
                // place.
                showToast(R.string.network_error,false);
                refresh.finishRefresh(0,false);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void analyzeData(String strJson) {
        Log.i(TAG, "党支部数据：:"+ strJson);
        if (TextUtils.isEmpty(strJson)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(strJson);
            if (WebUtils.SUCCESS_ID == jsonObject.optInt("code")) {
                // optJSONArray returns null instead of throwing when data is missing.
                allData = UserInfo.getDzbPersonListAsJson(jsonObject.optJSONArray("data"));
                // allData is replaced first and the adapter is then refilled from it, which keeps
                // the two aligned for the click handler.
                adapter.clearAddAll(allData);
                refresh.finishRefresh(0,true);
            }else {
                // A non-success code still ends the refresh as successful and shows the server's
                // msg, leaving the old records on screen.
                refresh.finishRefresh(0,true);
                showToast(jsonObject.optString("msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        getData();
    }
}

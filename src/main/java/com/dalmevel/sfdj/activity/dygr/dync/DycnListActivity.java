/*
 * Lists the user's commitment records in pages with pull-to-refresh and load-more. onResume
 * triggers an automatic refresh, and the listener resets or keeps the page counter and calls
 * getData. The callback hands cached and network responses to analyzeData, which parses them and
 * merges them into allData through refreshAdapter. cacheData remembers the last cached page so
 * that the network copy of the same page replaces it instead of being appended twice. Tapping an
 * item child opens DycnDetailActivity with the model stored in the view's tag.
 */
package com.dalmevel.sfdj.activity.dygr.dync;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalmevel.sfdj.R;
import com.dalmevel.sfdj.adapter.dygr.DycnListAdapter;
import com.dalmevel.sfdj.base.BaseActivity;
import com.dalmevel.sfdj.callback.MyCallBack;
import com.dalmevel.sfdj.entity.DycnModel;
import com.dalmevel.sfdj.utils.CommonUtils;
import com.dalmevel.sfdj.utils.Constant;
import com.dalmevel.sfdj.utils.WebUtils;
import com.dalmevel.sfdj.view.MyRecyclerView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.OnRefreshLoadmoreListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_dycn_list)
public class DycnListActivity extends BaseActivity implements OnRefreshLoadmoreListener{

    @ViewInject(R.id.recycler)
    MyRecyclerView recycler;

    @ViewInject(R.id.refresh)
    SmartRefreshLayout refresh;

    DycnListAdapter adapter;
    /**
     * The list the adapter shows; it is mutated in place and handed back through setNewData.
     */
    List<DycnModel> allData;
    /**
     * Rows last shown from cache, so that network data for the same page can remove them before
     * appending.
     */
    List<DycnModel> cacheData;

    @Override
    protected void init(Bundle savedInstanceState) {
        tv_title.setText("党员承诺");
        allData = new ArrayList<>();
        cacheData = new ArrayList<>();
        recycler.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new DycnListAdapter(R.layout.dycn_list_item,allData);
        // Shown by the recycler when the adapter has no rows.
        View empty = getLayoutInflater().inflate(R.layout.layout_empty_view, null);
        recycler.setEmptyView(empty);
        recycler.setAdapter(adapter);
        refresh.setOnRefreshLoadmoreListener(this);

        CommonUtils.setRefreshAttribute(mContext,refresh);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The model is read from the clicked view's tag rather than by position; a null
                // tag does nothing.
                DycnModel dm = (DycnModel) view.getTag();
                if (dm!= null){
                    DycnDetailActivity.start(mContext,dm);
                }
                
            }
        });
    }

    @Event({R.id.iv_back})
    private void click(View v){
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
        }
    }

    private void getData(){
        RequestParams  params = new RequestParams(WebUtils.getRequestUrl("userPromise/isAllFinish"));
        // page is 1-based: onRefresh sets it to 1, and refreshAdapter advances it after a full
        // network page.
        params.addQueryStringParameter("startPage", page + "");
        params.addQueryStringParameter("pageSize", "10");
        WebUtils.doGet(params, new MyCallBack<String>() {
            @Override
            public void onCacheData(String data) {
                analyzeData(data,true);
            }

            @Override
            public void onNetWorkData(String data) {
                analyzeData(data,false);
            }

            @Override
            public void onError(Throwable ex, boolean b) {
                // Stops whichever indicator is running: the refresh header for page 1, the
                // load-more footer otherwise.
                if (1 == page){
                    refresh.finishRefresh(500,true);
                }else{
                    refresh.finishLoadmore(true);
                }
                showToast(R.string.network_error);
            }
        });


    }

    private void analyzeData(String data,boolean isCache) {
        // Only network responses end the refresh or load-more animation, because cached data
        // arrives first and must not stop it.
        if (!isCache){
            if (1 == page){
                refresh.finishRefresh(500,true);
            }else{
                refresh.finishLoadmore(true);
            }
        }
        // Empty data after a full cached page (Constant.PAGE_SIZE rows) advances page and drops
        // the cache, so the next load-more asks for the following page.
        if (TextUtils.isEmpty(data)){
            if (cacheData.size() > 0){
                if (Constant.PAGE_SIZE == cacheData.size()){
                    page++;
                    cacheData.clear();
                }
            }
        }else{
            try {
                JSONObject obj = new JSONObject(data);
                if (WebUtils.SUCCESS_ID == obj.optInt("code")){
                    List<DycnModel> list = DycnModel.getCnZjListAsJson(obj.optJSONArray("data"));
                    // The cache copy is stored after refreshAdapter has added it, so a later
                    // network reply for the same page can remove exactly these rows.
                    refreshAdapter(list,isCache);
                    if (isCache){
                        cacheData.clear();
                        if (list != null){
                            cacheData.addAll(list);
                        }
                    }
                }else if (WebUtils.NO_DATA == obj.optInt("code")){
                    // A no-data code from the network empties the list. From cache it is ignored,
                    // so a stale cache cannot clear the screen.
                    if (!isCache){
                        allData.clear();
                        adapter.setNewData(allData);
                    }
                }else{
                    LogUtil.e(obj.optString("msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    private void refreshAdapter(List<DycnModel> list,boolean isCache) {
        if (list != null){
            // Page 1 replaces everything, which covers both the cached and the network reply of a
            // refresh.
            if (page == 1){
                allData.clear();
                allData.addAll(list);
                adapter.setNewData(allData);
            }else{
                if (!isCache){
                    // Example: on page 2 the cache adds 10 rows, then the network reply removes
                    // those same objects and appends its own 10, leaving one copy.
                    allData.removeAll(cacheData);
                }
                allData.addAll(list);
                adapter.setNewData(allData);
            }
            // A short page means the end was reached. A full page enables load-more, and only a
            // network page advances page, so the counter moves once per page even when cache
            // arrives too.
            if (Constant.PAGE_SIZE != list.size()){
                refresh.finishLoadmoreWithNoMoreData();
            }else{
                if (!isCache){
                    page++;
                }
                refresh.setEnableLoadMore(true);
            }
        }else{
            // A null parse result turns load-more off.
            refresh.setEnableLoadMore(false);
        }
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        getData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        page = 1;
        getData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing on every resume reloads page 1, so edits made in the detail or submit screens
        // show up on return.
        refresh.autoRefresh();
    }
}

/*
 * Shows the user's collected news items in a pull-to-refresh list, requesting 10 per page, and
 * opens the news screen for a tapped item. Each request can return a cached result and then a
 * network result, and both go through analyzeData and refreshAdapter. A cached page is shown at
 * once and kept in cacheData, and a later network result for a page after the first removes those
 * entries before adding its own. page is reset to 1 on refresh and advances only after a network
 * result with a full page, or when an empty result follows a full cached page.
 */
package com.dalmevel.sfdj.activity.my;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalmevel.sfdj.R;
import com.dalmevel.sfdj.activity.news.NewsActivity;
import com.dalmevel.sfdj.adapter.ListAdapter;
import com.dalmevel.sfdj.base.BaseActivity;
import com.dalmevel.sfdj.callback.MyCallBack;
import com.dalmevel.sfdj.entity.Information;
import com.dalmevel.sfdj.utils.CommonUtils;
import com.dalmevel.sfdj.utils.Constant;
import com.dalmevel.sfdj.utils.WebUtils;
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

@ContentView(R.layout.activity_collect) // 我的收藏
public class CollectActivity extends BaseActivity implements OnRefreshLoadmoreListener {
    @ViewInject(R.id.tv_title)
    TextView tvTitle;
    @ViewInject(R.id.rv_collect)
    RecyclerView rv_collect;
    @ViewInject(R.id.refresh_collect)
    SmartRefreshLayout refresh_collect;

    ListAdapter adapter;
    List<Information> allData;

    @Override
    protected void init(Bundle savedInstanceState) {
        tvTitle.setText("我的收藏");
        allData = new ArrayList<>();
        // cacheData must exist before autoRefresh below, since analyzeData reads it on the first
        // result.
        cacheData = new ArrayList<>();
        rv_collect.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new ListAdapter(allData);
        View emptyView = getLayoutInflater().inflate(R.layout.layout_empty_view, null);
        adapter.setEmptyView(emptyView);
        rv_collect.setAdapter(adapter);
        refresh_collect.setOnRefreshLoadmoreListener(this);
        // Load more stays off until refreshAdapter receives a full page.
        refresh_collect.setEnableLoadMore(false);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes allData, the same list the adapter was given.
                Information info = allData.get(position);
                NewsActivity.jumpNews(mContext,info.getId(),info.getTitle(),info.getDetailUrl(),info.getPublicationDate(),info.getSource());
            }
        });

        CommonUtils.setRefreshAttribute(mContext,refresh_collect);
        // autoRefresh triggers onRefresh, which resets page to 1 and issues the first request.
        refresh_collect.autoRefresh();
    }

    @Event(value = {R.id.iv_back})
    private void click(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    private void getData() {
        RequestParams params = new RequestParams(WebUtils.getRequestUrl("infoCollect/listCollect"));
        params.addQueryStringParameter("pageSize", "10");
        params.addQueryStringParameter("startPage", page + "");
        WebUtils.doGet(params,new MyCallBack<String>(){
            @Override
            public void onCacheData(String result) {analyzeData(result,true);}

            @Override
            public void onNetWorkData(String result) {analyzeData(result,false);}

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // page is still 1 only while loading the first page, so a failure then ends the
                // refresh animation; otherwise it ends the load-more animation.
                if(1 == page){
                    refresh_collect.finishRefresh(0,false);
                }else{
                    refresh_collect.finishLoadmore(false);
                }
                showToast(R.string.network_error);
            }
        });
    }

    List<Information> cacheData;

    private void analyzeData(String result,boolean isCache){
        Log.i("MainFragment","收藏数据:" + result + "; 是否是缓存：" + isCache);

        // Only the network result ends the refresh or load-more animation; a cache result leaves
        // it running until the network answers.
        if(!isCache){
            if(1 == page){
                refresh_collect.finishRefresh(0,true);
            }else{
                refresh_collect.finishLoadmore(true);
            }
        }


        if(TextUtils.isEmpty(result)){

            // An empty result after a full cached page advances page and clears cacheData. For
            // example, if the cache gave PAGE_SIZE items for page 2 and the network returns
            // nothing, the next load asks for page 3.
            if(cacheData.size() > 0 && Constant.PAGE_SIZE == cacheData.size()){
                page ++;
                cacheData.clear();
            }

            return;
        }

        try {
            JSONObject obj = new JSONObject(result);
            if(WebUtils.SUCCESS_ID == obj.optInt("code")){
                List<Information> tempList = Information.getItemListAsJson(obj.optJSONArray("data"),0);

                refreshAdapter(tempList,isCache);

                if(isCache){
                    // The cached list is remembered so that refreshAdapter can remove those
                    // entries when the network result for the same page arrives.
                    cacheData.clear();
                    if(tempList != null){
                        cacheData.addAll(tempList);
                    }
                }

            }else if(WebUtils.NO_DATA == obj.optInt("code")){
                // NO_DATA clears the list only for network results, so a cache hit cannot wipe
                // what is shown.
                if(!isCache) {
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

    private void refreshAdapter(List<Information> list,boolean isCache){
        if(list != null){

            // The first page replaces the whole list, so a network result simply overwrites the
            // earlier cache result.
            if(page == 1){
                allData.clear();
                allData.addAll(list);
                adapter.setNewData(allData);
            }else{
                if(!isCache) {
                    // For later pages, the network result first removes entries equal to the
                    // cached ones, so that a page shown from the cache and then from the network
                    // is not listed twice.
                    allData.removeAll(cacheData);
                }
                allData.addAll(list);
                adapter.setNewData(allData);
            }

            // A page shorter than Constant.PAGE_SIZE marks the end of the data. A full page
            // enables load more but advances page only for network results, so a cache hit does
            // not skip ahead.
            if(Constant.PAGE_SIZE != list.size()){
                refresh_collect.finishLoadmoreWithNoMoreData();
            }else{
                if(!isCache){
                    page ++;
                }

                refresh_collect.setEnableLoadMore(true);
            }
        }else{
            // A null list, meaning the data array could not be turned into items, turns load more
            // off.
            refresh_collect.setEnableLoadMore(false);
        }
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        getData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // A refresh always starts again from page 1.
        page = 1;
        getData();
    }
}

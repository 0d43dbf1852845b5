/*
 * Lists news items matching a keyword passed in by start, loading them page by page from the
 * server and opening a news screen when an item is tapped. Pull-to-refresh resets page to 1, and
 * load-more asks for the current page. getData sends the request, and both the cached and the
 * network response go through analyzeData into refreshAdapter, which merges them into allData.
 * cacheData remembers the items last shown from cache, so the network copy of the same page can
 * replace them instead of being added twice. page is shared state that advances after each full
 * network page.
 */
package com.dalmevel.sfdj.activity.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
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
import com.dalmevel.sfdj.view.MyRecyclerView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_search_list)
public class SearchListActivity extends BaseActivity {

    /**
     * The adapter's backing list; refreshAdapter edits it and sets it on the adapter again.
     */
    List<Information> allData = null;

    @ViewInject(R.id.refresh)
    SmartRefreshLayout refresh;

    ListAdapter adapter;

    @ViewInject(R.id.main_recycler)
    MyRecyclerView recycler;

    @ViewInject(R.id.tv_title)
    TextView tvTitle;

    /**
     * Items from the most recent cached response, taken out of allData when the network page
     * arrives.
     */
    List<Information> cacheData = null;

    /**
     * Read from the search extra that start sets, and sent unchanged as the keyword parameter.
     */
    String keyWord = "";

    /**
     * The extra key used here must match the one init reads.
     */
    public static void start(Context context, String key) {
        Intent intent = new Intent(context, SearchListActivity.class);
        intent.putExtra("search", key);
        context.startActivity(intent);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        tvTitle.setText("搜索结果");
        //获取关键字
        keyWord = getIntent().getStringExtra("search");
        allData = new ArrayList<>();
        cacheData = new ArrayList<>();


        refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                //获取数据
                page = 1;
                // page is reset just above, so the first page replaces allData in refreshAdapter.
                getData();
            }
        });
        // A full page turns load-more on; it asks for the page that refreshAdapter moved on to.
        refresh.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                getData();
            }
        });
        CommonUtils.setRefreshAttribute(this, refresh);
        adapter = new ListAdapter(allData);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes allData, the same list the adapter shows.
                Information information = allData.get(position);
                //存入缓存
                CommonUtils.setClickStatus("" + information.getId());

                TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
                //设置点击变灰
                CommonUtils.setTextColor(tvTitle, "" + information.getId());

                NewsActivity.jumpNews(mContext, information.getId(), information.getTitle(), information.getDetailUrl(), information.getPublicationDate(), information.getSource());
            }
        });
        recycler.setLayoutManager(new LinearLayoutManager(mContext));
        View emptyView = getLayoutInflater().inflate(R.layout.layout_empty_view, null);
        recycler.setEmptyView(emptyView);
        recycler.setAdapter(adapter);

        // This triggers the refresh listener, so the first load goes through getData with page 1.
        refresh.autoRefresh();
    }



    //获取固定数据
    private void getData() {
        RequestParams requestParams = new RequestParams(WebUtils.getRequestUrl("infomation/fullInformation"));
        // page is read when the request is built, so it must already point at the wanted page.
        requestParams.addQueryStringParameter("startPage", page + "");
        requestParams.addQueryStringParameter("pageSize", Constant.PAGE_SIZE + "");
        requestParams.addQueryStringParameter("keyword", keyWord);
        WebUtils.doGet(requestParams, new MyCallBack<String>() {
            @Override
            public void onNetWorkData(String result) {
                dismissLoading();
                // Refresh is finished here and again in analyzeData; for later pages analyzeData
                // also ends load-more.
                refresh.finishRefresh(500, true);
                analyzeData(result, false);
            }

            @Override
            public void onCacheData(String result) {
                //解析缓存的首页数据
                analyzeData(result, true);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

                // Both indicators are stopped because the failed call may have been a refresh or a
                // load-more; load-more is marked as failed.
                dismissLoading();
                refresh.finishRefresh(500, true);
                refresh.finishLoadmore(false);
                LogUtil.e(ex.getMessage());
            }
        });

    }

    private void analyzeData(String result, boolean isCache) {
        // Cached responses leave the indicators running until the network reply or an error ends
        // them.
        if (!isCache) {
            if (1 == page) {
                refresh.finishRefresh(500, true);
            } else {
                refresh.finishLoadmore(true);
            }
        }
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (WebUtils.SUCCESS_ID == jsonObject.optInt("code")) {
                    List<Information> itemListAsJson = Information.getItemListAsJson(jsonObject.optJSONArray("data"), 0);
                    refreshAdapter(itemListAsJson, isCache);
                    //判断是不是缓存数据
                    if (isCache) {
                        // Only cached items are remembered, so the next network reply for the same
                        // page can take them out again.
                        cacheData.clear();
                        if (null != itemListAsJson) {
                            cacheData.addAll(itemListAsJson);
                        }
                    }
                } else if (WebUtils.NO_DATA == jsonObject.optInt("code")) {
                    showToast("没有相关的新闻", false);
                    if (!isCache) {
                        // A network no-data reply empties the list even on a load-more page; a
                        // cached one leaves what is shown.
                        allData.clear();
                        adapter.setNewData(allData);
                    }
                } else {
                    LogUtil.e(jsonObject.optString("msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            //处理数据问题
            if (cacheData.size() > 0) {
                //说明缓存中有数据
                if (Constant.PAGE_SIZE == cacheData.size()) {
                    //这里说明还有下一页，就增加page
                    page++;
                    // After a full cached page followed by an empty response, page moves on and
                    // cacheData is dropped, so refreshAdapter will not remove those items later.
                    cacheData.clear();
                }
            }
        }

    }

    /**
     * Page 1 replaces allData and later pages append. Example with a page size of 10 on page 2: a
     * cached reply appends 10 items (20 shown) and leaves page at 2; the network reply removes
     * those 10 through removeAll, which relies on Information's equals, then appends its own 10
     * (20 shown) and moves page to 3.
     */
    private void refreshAdapter(List<Information> list, boolean isCache) {
        if (null != list) {
            if (page == 1) {
                allData.clear();
                allData.addAll(list);
                adapter.setNewData(allData);
            } else {
                if (!isCache) {
                    allData.removeAll(cacheData);
                }
                allData.addAll(list);
                adapter.setNewData(allData);
            }


            // A short page switches load-more off. A full page leaves it on, and a full network
            // page advances page.
            if (Constant.PAGE_SIZE != list.size()) {
                // 说明没有更多数据，
                refresh.setEnableLoadMore(false);
            } else {
                // 如果是加载更多，那么往下增加页码
                if (!isCache) {
                    page++;
                }
                refresh.setEnableLoadMore(true);
            }

        } else {
            // A missing data array also switches further loading off.
            refresh.setEnableLoadMore(false);
        }
    }

    @Event(value = {R.id.iv_back})
    private void click(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}

/*
 * Shows a paged list of information items for an organisation code or a user id that arrive as
 * extras in the launching intent. init sets up an adapter over allData and starts an automatic
 * refresh. onRefresh resets page to 1, and both refresh and load-more call getData, whose callback
 * can deliver a cached result and then a network result to analyzeData. analyzeData closes the
 * refresh or load-more indicator for network results and passes parsed items to refreshAdapter,
 * which replaces or appends rows and advances page. cacheData keeps the last cached page so that
 * the network copy of the same page replaces it and does not duplicate it.
 */
package com.dalmevel.sfdj.activity.dzzb;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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

/**
 * 党支部信息列表页
 */
@ContentView(R.layout.activity_dzzb_information)
public class DzzbInformationActivity extends BaseActivity implements OnRefreshLoadmoreListener {


    @ViewInject(R.id.tv_title)
    TextView tvTitle;
    @ViewInject(R.id.refresh)
    SmartRefreshLayout refresh;
    @ViewInject(R.id.rv)
    RecyclerView recycler;
    /**
     * Sent as the "oid" query parameter, and only when uid is empty.
     */
    String code = "";   //  当前组织code 主要用来获取列表
    /**
     * A non-empty uid stops the oid parameter from being sent in getData(); a missing one counts as
     * empty.
     */
    String uid = "";    //  当前用户uid ，优先级高于 code
    /**
     * Registered as the adapter's empty view, so it shows whenever allData has no rows.
     */
    View empty;
    ListAdapter adapter;
    /**
     * Backs the adapter; it is changed in place and handed to setNewData again after every change.
     */
    List<Information> allData;
    List<Information> cacheData;

    /**
     * Any extra may be empty: a missing title shows as "", and a non-empty uid makes getData
     * ignore code.
     */
    public static void start(Context context, String title, String code, String uid) {
        Intent intent = new Intent(context, DzzbInformationActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("code", code);
        intent.putExtra("uid", uid);
        context.startActivity(intent);
    }

    @Override
    public void init(Bundle savedInstanceState) {
        code = getIntent().getStringExtra("code");
        uid = getIntent().getStringExtra("uid");
        String title = getIntent().getStringExtra("title");
        tvTitle.setText(TextUtils.isEmpty(title) ? "" : title);

        allData = new ArrayList<>();
        cacheData = new ArrayList<>();
        recycler.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new ListAdapter(allData);
        empty = getLayoutInflater().inflate(R.layout.layout_empty_view, null);
        adapter.setEmptyView(empty);
        recycler.setAdapter(adapter);
        refresh.setOnRefreshLoadmoreListener(this);
        // Load-more starts disabled; refreshAdapter enables it only after a full page arrives.
        refresh.setEnableLoadMore(false);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes allData directly because that list backs the adapter.
                Information information = allData.get(position);
                //已读
                CommonUtils.setClickStatus(information.getId() + "");
                // The item is marked as clicked by its id and its title is recoloured before the
                // detail screen opens.
                CommonUtils.setTextColor((TextView) view.findViewById(R.id.tv_title), information.getId() + "");
                NewsActivity.jumpNews(mContext, information.getId(), information.getTitle(),
                        information.getDetailUrl(), information.getPublicationDate(), information.getSource());
            }
        });
        CommonUtils.setRefreshAttribute(mContext, refresh);
        refresh.autoRefresh();
    }

    @Event(R.id.iv_back)
    private void backClick(View v) {
        finish();
    }

    /**
     * 获取数据
     */
    private void getData() {
        RequestParams params = new RequestParams(WebUtils.getRequestUrl("categoryInfoApi/categoryInfoToUserInformationList"));
        if (TextUtils.isEmpty(uid)) {
            params.addQueryStringParameter("oid", code);
        }
        // Page size 10 must match the PAGE_SIZE checks in analyzeData and refreshAdapter.
        params.addQueryStringParameter("pageSize", "10");
        // page is reset to 1 by onRefresh and advanced by refreshAdapter after a full network
        // page.
        params.addQueryStringParameter("startPage", page + "");
        WebUtils.doGet(params, new MyCallBack<String>() {
            @Override
            public void onCacheData(String result) {
                analyzeData(result, true);
            }

            @Override
            public void onNetWorkData(String result) {
                analyzeData(result, false);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The current page decides which indicator to close: page 1 belongs to a refresh,
                // and any later page belongs to load-more.
                if (1 == page) {
                    refresh.finishRefresh(0, false);
                } else {
                    refresh.finishLoadmore(false);
                }
                showToast(R.string.network_error);
            }

        });
    }

    /**
     * 解析获取到的网络数据
     *
     * @param result
     */
    private void analyzeData(String result, boolean isCache) {
        // Only network results close the indicator, because a cached result can be followed by the
        // network result of the same request.
        if (!isCache) {
            if (1 == page) {
                refresh.finishRefresh(0, true);
            } else {
                refresh.finishLoadmore(true);
            }
        }
        if (TextUtils.isEmpty(result)) {
            // An empty result after a full cached page moves page past that page and clears the
            // cache; for example, a full cached page 2 followed by an empty reply sets page to 3.
            if (cacheData.size() > 0 && Constant.PAGE_SIZE == cacheData.size()) {
                page++;
                cacheData.clear();
            }
        } else {
            try {
                JSONObject json = new JSONObject(result);
                // Only a SUCCESS_ID reply carries rows; a NO_DATA reply from the network empties
                // the list, and any other code is only logged.
                if (WebUtils.SUCCESS_ID == json.optInt("code")) {
                    List<Information> list =
                            Information.getItemListAsJson(json.optJSONArray("data"), 0);

                    refreshAdapter(list, isCache);
                    // The cache copy is stored after the rows are added, so the following network
                    // pass removes exactly those rows.
                    if (isCache) {
                        cacheData.clear();
                        if (list != null) {
                            cacheData.addAll(list);
                        }
                    }
                } else if (WebUtils.NO_DATA == json.optInt("code")) {
                    // A cached NO_DATA reply leaves the current rows; only a network reply clears
                    // them.
                    if (!isCache) {
                        allData.clear();
                        adapter.setNewData(allData);
                    }
                } else {
                    LogUtil.e(json.optString("msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 刷新列表
     *
     * @param list
     */
    private void refreshAdapter(List<Information> list, boolean isCache) {
        if (list != null) {
            // Page 1 always replaces every row, whether the rows came from the cache or the
            // network.
            if (page == 1) {
                allData.clear();
                allData.addAll(list);
                adapter.setNewData(allData);
            } else {
                if (!isCache) {
                    // Rows added from the cache for this same page are removed first, so the page
                    // is not shown twice; removal relies on Information equality.
                    allData.removeAll(cacheData);
                }
                allData.addAll(list);
                adapter.setNewData(allData);
            }
            // A short page ends load-more. A full page enables load-more, and only a network
            // result advances page, so a full cached page 2 leaves page at 2 for its network reply
            // and that reply then moves it to 3.
            if (Constant.PAGE_SIZE != list.size()) {
                refresh.finishLoadmoreWithNoMoreData();
            } else {
                if (!isCache) {
                    page++;
                }
                refresh.setEnableLoadMore(true);
            }
        } else {
            // A null list, from the parser or the data field, turns load-more off.
            refresh.setEnableLoadMore(false);
        }
    }

    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {
        // Requests the page that the last full network page advanced to.
        getData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Starting again from page 1 makes refreshAdapter replace the rows instead of appending
        // them.
        page = 1;
        getData();
    }


}

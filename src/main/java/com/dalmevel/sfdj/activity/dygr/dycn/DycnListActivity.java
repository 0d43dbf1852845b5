package com.dalmevel.sfdj.activity.dygr.dycn;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_dycn_list)
public class DycnListActivity extends BaseActivity implements OnRefreshLoadmoreListener {

    @ViewInject(R.id.refresh)
    SmartRefreshLayout refresh;
    @ViewInject(R.id.recycler)
    MyRecyclerView recycler;

    DycnListAdapter adapter;

    /**
     * allData is the list the adapter holds, so it is changed in place and handed back through
     * setNewData.
     */
    List<DycnModel> allData;
    /**
     * cacheData holds the page last served from cache, so its network copy can replace it instead
     * of duplicating it.
     */
    List<DycnModel> cacheData;

    @Override
    protected void init(Bundle savedInstanceState) {
        tv_title.setText("党员承诺");
        allData = new ArrayList<>();
        cacheData = new ArrayList<>();

        recycler.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new DycnListAdapter(R.layout.dycn_list_item, allData);
        View view = getLayoutInflater().inflate(R.layout.layout_empty_view,null);
        recycler.setEmptyView(view);
        recycler.setAdapter(adapter);

        refresh.setOnRefreshLoadmoreListener(this);
        CommonUtils.setRefreshAttribute(mContext, refresh);

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The clicked child's tag is expected to be a DycnModel; nothing opens when it is
                // null.
                DycnModel tag = (DycnModel) view.getTag();
                if (tag != null) {
                    DycnDetailActivity.start(mContext,tag);
                }
            }
        });

    }

    @Event({R.id.iv_back})
    private void click(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }

    }

    private void getData() {
        RequestParams params = new RequestParams(WebUtils.getRequestUrl("userPromise/isAllFinish"));
        params.addQueryStringParameter("startPage", page + "");
        params.addQueryStringParameter("pageSize", "10");
        // Cached and network results both go to analyzeData, which is told the source.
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
                // Ends whichever indicator matches the request: refresh on page 1, load-more
                // otherwise.
                if (1 == page) {
                    refresh.finishRefresh(500, true);
                } else {
                    refresh.finishLoadmore(true);
                }
                showToast(R.string.network_error);
            }
        });

    }

    private void analyzeData(String result, boolean fromDb) {
        // Only network results stop the indicator; cached results leave it running until the
        // network answer.
        if (!fromDb) {
            if (1 == page) {
                refresh.finishRefresh(500, true);
            } else {
                refresh.finishLoadmore(true);
            }
        }

        if (TextUtils.isEmpty(result)) {
            // An empty answer after a full cached page of 10 moves on to the next page and drops
            // the cache.
            if (cacheData.size() > 0 && Constant.PAGE_SIZE == cacheData.size()) {
                page++;
                cacheData.clear();
            }
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(result);
            // 200 fills the list; 306 empties it, but only for network data; any other code is
            // just logged.
            if (WebUtils.SUCCESS_ID == jsonObject.optInt("code")) {
                JSONArray jsonArray = jsonObject.optJSONArray("data");
                List<DycnModel> d = DycnModel.getCnZjListAsJson(jsonArray);
                refreshAdapter(d, fromDb);

                // Remembered after refreshAdapter, so the next network result for this page can
                // remove these entries first.
                if (fromDb) {
                    cacheData.clear();
                    if (d != null) {
                        cacheData.addAll(d);
                    }
                }
            } else if (WebUtils.NO_DATA == jsonObject.optInt("code")) {
                if (!fromDb) {
                    allData.clear();
                    adapter.setNewData(allData);
                }
            } else {
                LogUtil.e(jsonObject.optString("msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Page 1 replaces the list, and later pages append. A page of exactly 10 means more may
     * follow. Example: 10 network items on page 1 set page to 2 and allow load-more; 7 items end
     * loading. Only network data advances the page, so cached data never skips one.
     */
    private void refreshAdapter(List<DycnModel> data, boolean fromDb) {
        if (data != null) {
            if (page == 1) {
                allData.clear();
                allData.addAll(data);
                adapter.setNewData(allData);
            } else {
                if (!fromDb) {
                    // Drops the entries added from cache for this page before appending the
                    // network copy.
                    allData.removeAll(cacheData);
                }
                allData.addAll(data);
                adapter.setNewData(allData);
            }

            if (Constant.PAGE_SIZE != data.size()) {
                refresh.finishLoadmoreWithNoMoreData();
            } else {
                if (!fromDb) {
                    page++;
                }
                refresh.setEnableLoadMore(true);
            }
        } else {
            // A missing data array turns load-more off.
            refresh.setEnableLoadMore(false);
        }

    }


    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {
        getData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Resetting to 1 first makes refreshAdapter replace the list rather than append.
        page = 1;
        getData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so changes made in the detail or submit screens show on return.
        refresh.autoRefresh();
    }
}

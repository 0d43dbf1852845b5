/*
 * Loads a paged list of Information items for the code and valueType extras and shows it in a
 * RecyclerView under a pull-to-refresh layout. A request can answer with cached text and with
 * network text; both pass through analyzeData and refreshAdapter, which share page, allData and
 * cacheData. Rows that came from cache for a later page are kept in cacheData, so the network rows
 * for that page replace them instead of doubling them. Tapping a row opens NewsActivity.
 */
package com.dalmevel.sfdj.activity.ppjs;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_zbkx)
public class DjzzxqActivity extends BaseActivity implements OnRefreshLoadmoreListener {

    @ViewInject(R.id.tv_title)
    TextView tvTitle;

    @ViewInject(R.id.zbkxRv)
    RecyclerView recycler;

    @ViewInject(R.id.zbkxRefresh)
    SmartRefreshLayout refresh;

    /**
     * allData is the one list handed to the adapter, so adapter positions index it; cacheData
     * holds the last page parsed from cache.
     */
    ListAdapter adapter;
    List<Information> allData;
    List<Information> cacheData;

    /**
     * Read from the intent in init; each is 0 when its extra is absent.
     */
    int code = 0;
    int  valueType = 0;

    @Override
    protected void init(Bundle savedInstanceState) {
        tvTitle.setText("党建增值服务");


        code = getIntent().getIntExtra("code", 0);
        valueType = getIntent().getIntExtra("valueType", 0);

        allData = new ArrayList<>();
        cacheData = new ArrayList<>();
        recycler.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new ListAdapter(allData);
        View emptyView = getLayoutInflater().inflate(R.layout.layout_empty_view, null);
        adapter.setEmptyView(emptyView);
        recycler.setAdapter(adapter);

        // Load more stays off until refreshAdapter sees a full page.
        refresh.setOnRefreshLoadmoreListener(this);
        refresh.setEnableLoadMore(false);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Information data = allData.get(position);
                // Marks the item id as clicked and recolors this row's title before opening the
                // article.
                CommonUtils.setClickStatus(data.getId() + "");
                TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
                CommonUtils.setTextColor(tv_title, data.getId() + "");
                NewsActivity.jumpNews(mContext, data.getId(), data.getTitle(), data.getDetailUrl(), data.getPublicationDate(), data.getSource());
            }
        });

        CommonUtils.setRefreshAttribute(mContext, refresh);
        // Calls onRefresh, which sets page to 1 and sends the first request.
        refresh.autoRefresh();

    }


    /**
     * Asks for page number page, filtered by id=code and valueType. Cached and network text go to
     * analyzeData with the matching flag; an error ends whichever animation is running and shows a
     * toast.
     */
    private void getData() {
        RequestParams params = new RequestParams(WebUtils.getRequestUrl("categoryInfoApi/categoryInfoToInformationList"));
        params.addParameter("id", code);
        params.addParameter("valueType", valueType);
        params.addQueryStringParameter("pageSize", "10");
        params.addQueryStringParameter("startPage", page + "");

        Log.i("","params.url:"+params.getUri()+"---code:"+code+"---valueType:"+valueType);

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
                if (1 == page) {
                    refresh.finishRefresh(0, false);
                } else {
                    refresh.finishLoadmore(false);
                }
                showToast(R.string.network_error);
            }
        });
    }

    private void analyzeData(String result, boolean isCache) {
        // Only network replies end the animation; cached replies leave it running.
        if (!isCache) {
            if (1 == page) {
                refresh.finishRefresh(0, true);
            } else {
                refresh.finishLoadmore(true);
            }
        }

        // An empty reply, cached or network, that follows a full cached page still advances page
        // and empties cacheData, so the next load more asks for the following page; rows already
        // in allData stay.
        if (TextUtils.isEmpty(result)) {
            if (cacheData.size() > 0 && Constant.PAGE_SIZE == cacheData.size()) {
                page++;
                cacheData.clear();
            }
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(result);
            switch (jsonObject.optInt("code")) {
                case WebUtils.SUCCESS_ID:
                    JSONArray jsonArray = jsonObject.optJSONArray("data");
                    List<Information> list = Information.getItemListAsJson(jsonArray, 0);
                    refreshAdapter(list, isCache);
                    // Kept so the network reply for the same page can remove these rows from
                    // allData.
                    if (isCache) {
                        cacheData.clear();
                        if (list != null)
                            cacheData.addAll(list);
                    }
                    break;
                // A network NO_DATA empties the list so the empty view shows; a cached NO_DATA
                // changes nothing.
                case WebUtils.NO_DATA:
                    if (!isCache) {
                        allData.clear();
                        adapter.setNewData(allData);
                    }
                    break;
                default:
                    LogUtil.e(jsonObject.optString("msg"));
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Page 1 replaces all rows. A later page is appended, and for network data the rows cached for
     * that page are removed first, matched by equals. A full network page advances page and turns
     * load more on, while a cached page leaves page as it is. For example, PAGE_SIZE rows from the
     * network on page 1 set page to 2, and a shorter list ends load more with no more data.
     */
    private void refreshAdapter(List<Information> list, boolean isCache) {
        if (list != null) {
            if (page == 1) {
                allData.clear();
                allData.addAll(list);
                adapter.setNewData(allData);
            } else {
                // network data replaces the cached items of the same page
                if (!isCache) {
                    allData.removeAll(cacheData);
                }
                allData.addAll(list);
                adapter.setNewData(allData);
            }

            if (Constant.PAGE_SIZE != list.size()) {
                refresh.finishLoadmoreWithNoMoreData();
            } else {
                if (!isCache) {
                    page++;
                }
                refresh.setEnableLoadMore(true);
            }

        } else {
            refresh.setEnableLoadMore(false);
        }
    }

    @Override
    public void onLoadmore(RefreshLayout layout) {
        getData();
    }

    @Override
    public void onRefresh(RefreshLayout layout) {
        // Resets page so refreshAdapter replaces all rows instead of appending.
        page = 1;
        getData();
    }

    @Event({R.id.iv_back})
    private void click(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }

    }

}

/*
 * Shows the news items of one category, whose numeric code comes from the arguments, ten to a page
 * with pull-to-refresh and load-more. getData asks for the page held in the inherited page field,
 * and its callback can deliver both a cached reply and a network reply; both go through
 * analyzeData and refreshAdapter. A cached page is shown at once and remembered in cacheData. The
 * network page then takes its place, since only a network reply advances page. Tapping an item
 * opens it in NewsActivity and may post a points request.
 */
package com.dalmevel.sfdj.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalmevel.sfdj.R;
import com.dalmevel.sfdj.activity.news.NewsActivity;
import com.dalmevel.sfdj.adapter.ListAdapter;
import com.dalmevel.sfdj.base.BaseFragment;
import com.dalmevel.sfdj.callback.MyCallBack;
import com.dalmevel.sfdj.callback.RequestCallBack;
import com.dalmevel.sfdj.entity.Information;
import com.dalmevel.sfdj.utils.CommonUtils;
import com.dalmevel.sfdj.utils.Constant;
import com.dalmevel.sfdj.utils.SharePreferenceUtils;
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
import org.xutils.view.annotation.ViewInject;

/**
 * 资讯列表
 */
public class ListFragment extends BaseFragment implements OnRefreshLoadmoreListener {

    @ViewInject(R.id.refresh)
    SmartRefreshLayout refresh;
    @ViewInject(R.id.recycler)
    RecyclerView recycler;

    /**
     * Holds the category code as text; both the click handler and getData parse it as an int, so a
     * non-numeric code throws NumberFormatException.
     */
    String code = "";
    List<Information> allData;
    List<Information> cacheData; //缓存返回的当前页数据
    String TAG = ListFragment.class.getSimpleName();


    @Override
    protected int getContentRes() {
        return R.layout.recycler_layout;
    }

    ListAdapter adapter;

    public static ListFragment newInstance(String code) {
        ListFragment fragment = new ListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("code", code);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        code = getArguments().getString("code");
        allData = new ArrayList<>();
        cacheData = new ArrayList<>();
        recycler.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new ListAdapter(allData);
        View view = getActivity().getLayoutInflater().inflate(R.layout.layout_empty_view, null);
        adapter.setEmptyView(view);
        recycler.setAdapter(adapter);
        refresh.setOnRefreshLoadmoreListener(this);
        // Load-more stays off until a full page arrives; refreshAdapter turns it on or off from
        // the size of each page.
        refresh.setEnableLoadMore(false);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Information information = allData.get(position);
                // Codes 205, 302 and 303 open the zoomable news view, and all three pass 205 to
                // it; every other code opens the plain news view.
                if (Integer.parseInt(code) == 205 || Integer.parseInt(code) == 302 || Integer.parseInt(code) == 303) {
                    NewsActivity.jumpSurpportZoomNews(mContext, information.getId(), information.getTitle(), information.getDetailUrl(), information.getPublicationDate(), information.getSource(), 205);
                } else {
                    NewsActivity.jumpNews(mContext, information.getId(), information.getTitle(), information.getDetailUrl(), information.getPublicationDate(), information.getSource());
                }

                // The points request is sent on every item click while the stored dayStudy value
                // is above zero.
                int mark = SharePreferenceUtils.getValue("dayStudy", 0);
                if (mark > 0) {
                    addIntegral(5);
                }
            }
        });
        CommonUtils.setRefreshAttribute(mContext, refresh);
        refresh.autoRefresh();
    }

    private void getData() {
        RequestParams params = new RequestParams(WebUtils.getRequestUrl("categoryInfoApi/categoryInfoToInformationList"));
        params.addParameter("id", Integer.parseInt(code));
        params.addQueryStringParameter("pageSize", "10");
        // onLoadmore does not advance page. refreshAdapter raises it after a full network page, so
        // a load-more asks for the page after the last full one.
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
                // page leaves 1 only after a full network page, so page 1 here means the first
                // load or a refresh, and that spinner is the one to stop.
                if (1 == page)
                    refresh.finishRefresh(0, false);
                else
                    refresh.finishLoadmore(false);
                showToast(R.string.network_error);
            }
        });
    }

    private void analyzeData(String json, boolean isCache) {
        Log.i(TAG, "code: " + code + " ; 资讯列表，数据：" + json + " ; isCache: " + isCache);
        // Only the network reply stops the spinner; a cached reply leaves it running.
        if (!isCache) {
            if (1 == page)
                refresh.finishRefresh(0, true);
            else
                refresh.finishLoadmore(true);
        }
        if (TextUtils.isEmpty(json)) {
            // An empty reply after a full cached page lets the cached records stand in for that
            // page. With a full page 2 from cache and an empty network reply, page moves to 3 and
            // cacheData is emptied, so the next load-more asks for page 3.
            if (cacheData.size() > 0) {
                if (Constant.PAGE_SIZE == cacheData.size()) {
                    page++;
                    cacheData.clear();
                }
            }
            return;
        }

        try {
            JSONObject resultObj = new JSONObject(json);
            if (WebUtils.SUCCESS_ID == resultObj.optInt("code")) {
                JSONArray jsonArr = resultObj.optJSONArray("data");
                List<Information> list = Information.getItemListAsJson(jsonArr, 0);
                refreshAdapter(list, isCache);
                // Remembered so the network reply for the same page can remove these records
                // before adding its own.
                if (isCache) {
                    cacheData.clear();
                    if (list != null)
                        cacheData.addAll(list);
                }
            } else if (WebUtils.NO_DATA == resultObj.optInt("code")) {
                // No-data clears the list only when it comes from the network, so a cached no-data
                // reply leaves the shown records alone.
                if (!isCache) {
                    allData.clear();
                    adapter.setNewData(allData);
                }
            } else {
                LogUtil.e(resultObj.optString("msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void refreshAdapter(List<Information> list, boolean isCache) {
        if (list != null) {
            if (1 == page) {
                allData.clear();
                allData.addAll(list);
                adapter.setNewData(allData);
            } else {
                // The cached records of this page are removed before the network copy is added.
                // removeAll finds the very objects that the cache pass added to both lists.
                if (!isCache)
                    allData.removeAll(cacheData);
                allData.addAll(list);
                adapter.setNewData(allData);
            }

            // A page whose size differs from Constant.PAGE_SIZE ends loading in the no-more-data
            // state. A full network page moves page on, while a full cached page leaves page as it
            // is, so the network reply for the same page replaces it.
            if (Constant.PAGE_SIZE != list.size()) {
                refresh.finishLoadmoreWithNoMoreData();
            } else {
                if (!isCache)
                    page++;
                refresh.setEnableLoadMore(true);
            }
        } else {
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

    /**
     * 添加积分
     */
    private void addIntegral(int taskId) {
        Log.i(TAG, "addIntegral--taskId: " + taskId);
        RequestParams params = new RequestParams(WebUtils.getRequestUrl("integral/addIntegral"));
        params.addParameter("taskId", taskId);
        // Only a success is logged; failures and errors are ignored.
        WebUtils.doPost(params, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject result) {
                Log.i(TAG, "result: " + result.toString());
            }

            @Override
            public void onFailBack(JSONObject result) {

            }

            @Override
            public void onRequestError(Throwable ex) {

            }
        });
    }

}

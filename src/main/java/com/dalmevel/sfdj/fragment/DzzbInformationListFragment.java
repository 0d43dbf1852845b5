/*
 * Shows a paged news list for one column code. newInstance stores the code in the arguments, and
 * init builds a ListAdapter over allData and starts an automatic refresh. onRefresh resets page to
 * 1, and both refresh and load-more call getData. getData may get a cached reply and then a
 * network reply, and analyzeData handles both. cacheData holds the last cached page, so its items
 * can be swapped out when the network copy of that page arrives. A tap marks the item as clicked,
 * recolors its title and opens NewsActivity.
 */
package com.dalmevel.sfdj.fragment;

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
import com.dalmevel.sfdj.base.BaseFragment;
import com.dalmevel.sfdj.callback.MyCallBack;
import com.dalmevel.sfdj.entity.Information;
import com.dalmevel.sfdj.utils.CommonUtils;
import com.dalmevel.sfdj.utils.Constant;
import com.dalmevel.sfdj.utils.WebUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;

public class DzzbInformationListFragment extends BaseFragment implements OnRefreshLoadmoreListener {

    @ViewInject(R.id.recycler)
    RecyclerView recycler;
    @ViewInject(R.id.refresh)
    SmartRefreshLayout refresh;

    String code = "";
    ListAdapter adapter;
    /**
     * allData is the one list the adapter ever receives, so an adapter position indexes allData
     * directly.
     */
    List<Information> allData;
    /**
     * cacheData holds the items of the most recent cached reply until the network reply replaces
     * them or an empty reply moves paging on.
     */
    List<Information> cacheData;

    @Override
    protected int getContentRes() {
        return R.layout.recycler_layout;
    }

    public static DzzbInformationListFragment newInstance(String columnCode) {
        DzzbInformationListFragment fg = new DzzbInformationListFragment();
        Bundle bd = new Bundle();
        bd.putString("code", columnCode);
        fg.setArguments(bd);
        return fg;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        // The arguments must come from newInstance, which puts the column code under "code".
        code = getArguments().getString("code");
        allData = new ArrayList<>();
        cacheData = new ArrayList<>();
        recycler.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new ListAdapter(allData);
        View empty = getActivity().getLayoutInflater().inflate(R.layout.layout_empty_view, null);
        adapter.setEmptyView(empty);
        recycler.setAdapter(adapter);
        refresh.setOnRefreshLoadmoreListener(this);
        // Load-more stays off until refreshAdapter sees a full page.
        refresh.setEnableLoadmore(false);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // This lookup is valid because refreshAdapter always passes allData itself to
                // setNewData.
                Information ifm = allData.get(position);
                CommonUtils.setClickStatus(ifm.getId()+"");
                //修改字体色
                TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
                CommonUtils.setTextColor(tv_title,ifm.getId()+"");
                NewsActivity.jumpNews(mContext, ifm.getId(), ifm.getTitle(), ifm.getDetailUrl(),ifm.getPublicationDate(),ifm.getSource());
            }
        });
        CommonUtils.setRefreshAttribute(mContext, refresh);
        refresh.autoRefresh();
    }

    /**
     * 获取数据
     */
    private void getData() {
        // The id is the column code and startPage is the current page, with ten items asked for
        // per page.
        RequestParams params = new RequestParams(WebUtils.getRequestUrl("categoryInfoApi/categoryInfoToUserInformationList"));
        params.addQueryStringParameter("id", code);
        params.addQueryStringParameter("pageSize", "10");
        params.addQueryStringParameter("startPage",page+"");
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
                // page tells which gesture is pending: page 1 means a pull-to-refresh, and a later
                // page means load-more. Either one ends as failed with no delay.
                if (1 == page) {
                    refresh.finishRefresh(0, false);
                } else {
                    refresh.finishLoadmore(0, false);
                }
                showToast(R.string.network_error);
            }
        });
    }

    /**
     * 解析返回数据，缓存数据与网络数据分别处理
     */
    private void analyzeData(String result, boolean isCache) {
        // Only the network reply ends the spinner, and this must happen before refreshAdapter can
        // increment page. Otherwise a first-page reply would end a load-more instead of the
        // refresh.
        if (!isCache) {
            if (1 == page) {
                refresh.finishRefresh(0, true);
            } else {
                refresh.finishLoadmore(0, true);
            }
        }
        if (TextUtils.isEmpty(result)) {
            // An empty reply after a full cached page counts that page as done. For example, 10
            // cached items with PAGE_SIZE 10 move page from 2 to 3, and cacheData is emptied.
            if (cacheData.size() > 0 && Constant.PAGE_SIZE == cacheData.size()) {
                page++;
                cacheData.clear();
            }
        } else {
            try {
                JSONObject obj = new JSONObject(result);
                if (WebUtils.SUCCESS_ID == obj.optInt("code")) {//请求成功
                    List<Information> list = Information.getItemListAsJson(obj.optJSONArray("data"), 0);
                    refreshAdapter(list, isCache);
                    // Only a cached reply replaces cacheData, so a later network reply of the same
                    // page knows which items to drop.
                    if (isCache) {
                        cacheData.clear();
                        if (list!=null){
                            cacheData.addAll(list);
                        }
                    }
                } else if (WebUtils.NO_DATA == obj.optInt("code")) {//超出页码范围
                    // A network reply beyond the last page empties the list, and the adapter then
                    // shows its empty view. A cached reply of that kind changes nothing.
                    if (!isCache) {
                        allData.clear();
                        adapter.setNewData(allData);
                    }
                } else {
                    LogUtil.e(obj.optString("msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void refreshAdapter(List<Information> list, boolean isCache) {
        if (list != null) {
            // On page 1 the whole list is replaced, so earlier items and cached copies of this
            // page both disappear.
            if(page==1){
                allData.clear();
                allData.addAll(list);
                adapter.setNewData(allData);
            }else{
                if(!isCache){
                    // For a network reply to page 2 or later, the cached items of this page are
                    // removed first so the page is not listed twice. For example, 10 cached and
                    // then 10 network items leave 10 new rows, not 20.
                    allData.removeAll(cacheData);
                }
                allData.addAll(list);
                adapter.setNewData(allData);
            }
            // A page shorter than PAGE_SIZE marks the end, and the footer then reports no more
            // data.
            if (Constant.PAGE_SIZE != list.size()) {
                refresh.finishLoadmoreWithNoMoreData();
            } else {
                // Only the network reply advances page. For example, on page 1 a full cached reply
                // keeps page at 1 and the full network reply sets it to 2.
                if (!isCache) {
                    page++;
                }
                refresh.setEnableLoadmore(true);
            }
        }else{
            // A null list from the parser turns load-more off.
            refresh.setEnableLoadmore(false);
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
}

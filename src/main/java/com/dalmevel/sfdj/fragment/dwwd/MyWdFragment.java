/*
 * Shows a paged list from the question list endpoint, with pull-to-refresh and load-more, and
 * queryData serves both. The page field is the shared cursor: refreshing and becoming visible
 * reset it to 1, and each successful load replaces or appends rows and then advances it.
 * allDataList is the list the adapter holds, so an item click opens QuestionDetailActivity with
 * the row at the clicked position.
 */
package com.dalmevel.sfdj.fragment.dwwd;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalmevel.sfdj.R;
import com.dalmevel.sfdj.activity.dwwd.QuestionDetailActivity;
import com.dalmevel.sfdj.adapter.dwwd.MyWdListAdapter;
import com.dalmevel.sfdj.base.BaseFragment;
import com.dalmevel.sfdj.callback.RequestCallBack;
import com.dalmevel.sfdj.entity.DwwdQuestionModel;
import com.dalmevel.sfdj.utils.CommonUtils;
import com.dalmevel.sfdj.utils.Constant;
import com.dalmevel.sfdj.utils.WebUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;

public class MyWdFragment extends BaseFragment implements OnRefreshLoadMoreListener {

    @ViewInject(R.id.rv)
    RecyclerView rv;

    @ViewInject(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;

    MyWdListAdapter wdListAdapter;

    /**
     * Next page to request, starting at 1; loadData advances it after each successful reply.
     */
    int page = 1;

    /**
     * The adapter is given this list once; loads clear or extend it in place.
     */
    List<DwwdQuestionModel> allDataList;

    @Override
    protected int getContentRes() {
        return R.layout.fragment_my_wd;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        allDataList = new ArrayList<>();
        CommonUtils.setRefreshAttribute(mContext, refreshLayout);
        rv.setLayoutManager(new LinearLayoutManager(mContext));
        wdListAdapter = new MyWdListAdapter(R.layout.layout_my_wd_item, allDataList);
        View emptyView = LayoutInflater.from(mContext).inflate(R.layout.layout_empty_view, null);
        wdListAdapter.setEmptyView(emptyView);
        rv.setAdapter(wdListAdapter);

        refreshLayout.setOnRefreshLoadMoreListener(this);

        wdListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                QuestionDetailActivity.start(mContext, allDataList.get(position), 1);
            }
        });
    }

    private void queryData() {
        Log.i("queryData", "queryData22222222222222");
        RequestParams params = new RequestParams(WebUtils.getRequestUrl("question/listQuestionOfMine"));
        // Requests the page held in page, ten rows at a time, for the first load, a refresh and a
        // load more alike.
        params.addQueryStringParameter("startPage", page + "");
        params.addQueryStringParameter("pageSize", "10");
        WebUtils.doGetNoCache(params, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject success) {
                // Only the state that is running is finished, so one callback serves both a pull
                // refresh and a load more.
                if (refreshLayout.getState() == RefreshState.Refreshing) {
                    refreshLayout.finishRefresh(true);
                }
                if (refreshLayout.getState() == RefreshState.Loading) {
                    refreshLayout.finishLoadMore(true);
                }
                loadData(DwwdQuestionModel.analyzeDataToList(success.optJSONArray("data")));
            }

            @Override
            public void onFailBack(JSONObject failBack) {
                if (refreshLayout.getState() == RefreshState.Refreshing) {
                    refreshLayout.finishRefresh(false);
                }
                if (refreshLayout.getState() == RefreshState.Loading) {
                    refreshLayout.finishLoadMore(false);
                }

                // A no-data code marks the end of the list: the footer shows that no more data
                // exists, and page is not advanced, so a retry asks for the same page.
                if (WebUtils.NO_DATA == failBack.optInt("code")) {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    showToast(failBack.optString("msg"));
                }
            }

            @Override
            public void onRequestError(Throwable cause) {
                if (refreshLayout.getState() == RefreshState.Refreshing) {
                    refreshLayout.finishRefresh(false);
                }
                if (refreshLayout.getState() == RefreshState.Loading) {
                    refreshLayout.finishLoadMore(false);
                }

                cause.printStackTrace();
            }
        });
    }

    private void loadData(List<DwwdQuestionModel> list) {

        // Load more is switched on first so that a short first page from an earlier load does not
        // keep it off; it is turned off again only when page 1 itself comes back short.
        refreshLayout.setEnableLoadMore(true);

        // For example, if the first page returns 4 rows and Constant.PAGE_SIZE is 10, load more is
        // disabled. A full page of 10 keeps it on, and the next request asks for page 2.
        if (1 == page) {
            if (list.size() < Constant.PAGE_SIZE) {
                refreshLayout.setEnableLoadMore(false);
            }
        }

        // Page 1 replaces all rows, and later pages append to them.
        if (page == 1) {
            allDataList.clear();
            allDataList.addAll(list);
        } else {
            allDataList.addAll(list);
        }

        wdListAdapter.setNewData(allDataList);
        page++;
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        queryData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Clears the no-more-data flag set by finishLoadMoreWithNoMoreData, so load more works
        // again after a refresh.
        refreshLayout.setNoMoreData(false);
        page = 1;
        queryData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the fragment becomes visible the list reloads from page 1, without going
        // through the refresh header.
        if (isVisibleToUser) {
            page = 1;
            queryData();
        }
    }
}

/*
 * Shows a paged, pull-to-refresh list of leave records fetched from the server. Refresh sets the
 * page counter to 1, while load-more keeps its current value. Both go through getData, whose
 * callback replaces or appends to allData, the same list the adapter was built on. The callback
 * then tells the refresh layout whether more pages may follow. The page counter only advances
 * after a full page arrives, so a failed load-more asks for the same page again.
 */
package com.dalmevel.sfdj.activity.qd;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;

import com.dalmevel.sfdj.R;
import com.dalmevel.sfdj.adapter.LeaveListAdpater;
import com.dalmevel.sfdj.base.BaseActivity;
import com.dalmevel.sfdj.entity.LeaveModel;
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
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_leave_manager)
public class LeaveManagerActivity extends BaseActivity implements OnRefreshLoadmoreListener {
    /**
     * Backing list shared with the adapter: cleared for page 1, appended to for later pages.
     */
    List<LeaveModel> allData;
    LeaveListAdpater adapter;

    @ViewInject(R.id.recycler)
    MyRecyclerView recycler;

    @ViewInject(R.id.refresh)
    SmartRefreshLayout refresh;

    @Override
    protected void init(Bundle savedInstanceState) {
        tv_title.setText("我要请假");
        allData = new ArrayList<>();
        recycler.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new LeaveListAdpater(R.layout.leave_item, allData);
        // This view is shown by the recycler whenever the adapter has no rows.
        View view = getLayoutInflater().inflate(R.layout.layout_empty_view, null);
        recycler.setEmptyView(view);
        recycler.setAdapter(adapter);

        refresh.setOnRefreshLoadmoreListener(this);
        CommonUtils.setRefreshAttribute(mContext, refresh);
        refresh.setEnableLoadMore(true);

        // Starts the first load: the refresh layout calls onRefresh, which sets page to 1 before
        // fetching.
        refresh.autoRefresh();

    }

    @Event({R.id.iv_back})
    private void onMyClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    private void getData() {
        RequestParams params = new RequestParams(WebUtils.getPhpRequestUrl("sfapp/index.php?s=/w1/Train/Api/get_leave"));
        params.addQueryStringParameter("page", "" + page);
        WebUtils.doGetNoCache(params, new Callback.CommonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                Log.i("LeaveManagerActivity", result.toString());
                // The spinner is closed before the response code is checked, and a page-1 response
                // clears the old rows even when the server reports a failure code.
                if (1 == page) {
                    refresh.finishRefresh(0, true);
                    allData.clear();
                } else {
                    refresh.finishLoadmore(true);
                }
                if (result.optInt("code") == WebUtils.SUCCESS_ID) {
                    JSONArray jsonArray = result.optJSONArray("data");
                    List<LeaveModel> leaveModels = LeaveModel.getLeaveModels(jsonArray);
                    if (leaveModels != null) {
                        if (page == 1) {
                            allData.clear();
                            allData.addAll(leaveModels);
                            adapter.setNewData(allData);
                        } else {
                            allData.addAll(leaveModels);
                            adapter.setNewData(allData);
                        }
                        // a full page of 10 means more data may follow
                        if (Constant.PAGE_SIZE != leaveModels.size()) {
                            refresh.finishLoadmoreWithNoMoreData();
                        } else {
                            page++;
                            refresh.setEnableLoadMore(true);
                        }
                    } else {
                        // A null result from the parser switches load-more off instead of marking
                        // the end of data.
                        refresh.setEnableLoadMore(false);
                    }
                } else {
                    // A non-success code empties the list and shows the server's msg text.
                    allData.clear();
                    adapter.notifyDataSetChanged();
                    showToast(result.optString("msg"), false);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToast(R.string.network_error);
                // A network failure on page 1 ends the refresh as failed and empties the list. On
                // later pages the rows stay and page is unchanged, so the next pull retries that
                // page.
                if (1 == page) {
                    refresh.finishRefresh(0, false);
                    allData.clear();
                    adapter.notifyDataSetChanged();
                } else {
                    refresh.finishLoadmore(false);
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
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

/*
 * Shows paged search results for the date range and name received as extras, inside a
 * pull-to-refresh list. A refresh resets the shared page counter to 1 and a load-more keeps it;
 * both call doSearch, which sends a GET with the dates converted to epoch milliseconds. The
 * response callback replaces the list on page 1 and appends on later pages. It advances page only
 * after a full page, so the next load-more asks for the following page. Tapping a row opens that
 * record's detail URL, titled by its sign status.
 */
package com.dalmevel.sfdj.activity.qd;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalmevel.sfdj.R;
import com.dalmevel.sfdj.activity.news.NewsActivity;
import com.dalmevel.sfdj.adapter.SignSearchAdapter;
import com.dalmevel.sfdj.base.BaseActivity;
import com.dalmevel.sfdj.entity.LeaveModel;
import com.dalmevel.sfdj.utils.CommonUtils;
import com.dalmevel.sfdj.utils.Constant;
import com.dalmevel.sfdj.utils.WebUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.OnRefreshLoadmoreListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_search_result)
public class SignSearchResultActivity extends BaseActivity implements OnRefreshLoadmoreListener {
    @ViewInject(R.id.recycler)
    RecyclerView recycler;
    @ViewInject(R.id.refresh)
    SmartRefreshLayout refresh;
    private SignSearchAdapter signSearchAdapter = null;
    /**
     * Backing list of the adapter; it is changed in place and handed back through setNewData or
     * notifyDataSetChanged after each change.
     */
    private List<LeaveModel> leaveModelList = new ArrayList<>();
    String startDate = "", endDate = "", trainName = "";

    @Override
    protected void init(Bundle savedInstanceState) {
        tv_title.setText("搜索结果");
        // getStringExtra returns null when an extra is absent, replacing the empty-string
        // defaults.
        startDate = getIntent().getStringExtra("start");
        endDate = getIntent().getStringExtra("end");
        trainName = getIntent().getStringExtra("trainName");
        recycler.setLayoutManager(new LinearLayoutManager(this));
        signSearchAdapter = new SignSearchAdapter(R.layout.search_sign_item, leaveModelList);
        recycler.setAdapter(signSearchAdapter);
        signSearchAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Status 2 opens the detail page titled as a leave record; every other status uses
                // the meeting title.
                if (leaveModelList.get(position).getSignStatus() == 2) {
                    NewsActivity.jumpSurpportZoomNews(mContext, 0, "请假详情", leaveModelList.get(position).getDetailUrl(), "", "", 886);
                } else {
                    NewsActivity.jumpSurpportZoomNews(mContext, 0, "会议详情", leaveModelList.get(position).getDetailUrl(), "", "", 886);
                }
            }
        });
        CommonUtils.setRefreshAttribute(mContext, refresh);
        refresh.setEnableLoadMore(true);
        refresh.setOnRefreshLoadmoreListener(this);
        // autoRefresh fires onRefresh, which performs the first load, so init makes no direct
        // request.
        refresh.autoRefresh();
    }

    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {
        // page is not changed here; the previous successful full page already advanced it.
        doSearch();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // The reset must come before doSearch, because the callback checks page == 1 to choose
        // between finishing a refresh and a load-more, and between replacing and appending.
        page = 1;
        doSearch();
    }

    private void doSearch() {
        final RequestParams rp = new RequestParams(WebUtils.getPhpRequestUrl("sfapp/index.php?s=/w1/Train/Api/search"));
        try {
            // If startDate fails to parse, the exception skips endTime and trainName as well, but
            // page is still added below.
            rp.addQueryStringParameter("startTime", dateToStamp(startDate));
            rp.addQueryStringParameter("endTime", dateToStamp(endDate));
            // An empty name is left out so the query is not narrowed by it.
            if (!trainName.equals(""))
                rp.addQueryStringParameter("trainName", trainName);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        rp.addQueryStringParameter("page", page + "");
        WebUtils.doGetNoCache(rp, new Callback.CommonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                dismissLoading();
                // The spinner to stop is chosen from page as it stands when the response arrives.
                if (1 == page) {
                    refresh.finishRefresh(true);
                } else {
                    refresh.finishLoadMore(true);
                }
                Log.i("SignSearchResultActivity", "result: " + result);
                if (result.optInt("code") == WebUtils.SUCCESS_ID) {
                    List<LeaveModel> list = LeaveModel.getLeaveModels(result.optJSONArray("data"));
                    // A null list disables load-more and leaves the items already shown untouched.
                    if (list != null) {
                        if (page == 1) {
                            leaveModelList.clear();
                            leaveModelList.addAll(list);
                            signSearchAdapter.setNewData(leaveModelList);
                        } else {
                            leaveModelList.addAll(list);
                            signSearchAdapter.setNewData(leaveModelList);
                        }
                        Log.i("SignSearchResultActivity", "list.size(): " + list.size());
                        // a full page of 10 items means more may follow
                        if (Constant.PAGE_SIZE != list.size()) {
                            // A short page marks the end of data, and page is left unchanged.
                            refresh.finishLoadMoreWithNoMoreData();
                        } else {
                            page++;
                            refresh.setEnableLoadMore(true);
                            Log.i("SignSearchResultActivity", "Constant.PAGE_SIZE == list.size(): " + page);
                        }
                    } else {
                        refresh.setEnableLoadMore(false);
                    }
                } else {
                    // A non-success code empties the list even on a load-more, then shows the
                    // server's msg text.
                    leaveModelList.clear();
                    signSearchAdapter.notifyDataSetChanged();
                    showToast(result.optString("msg"), false);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dismissLoading();
                showToast(R.string.network_error, false);
                // A failed first load clears the list. A failed later page keeps the items and
                // leaves page unchanged, so the next load-more retries the same page.
                if (1 == page) {
                    refresh.finishRefresh(false);
                    leaveModelList.clear();
                    signSearchAdapter.notifyDataSetChanged();
                } else {
                    refresh.finishLoadMore(false);
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Parses a yyyy-MM-dd prefix as midnight in the device's default time zone and returns the
     * epoch milliseconds as a decimal string. Any text after the date is ignored, and an
     * unparsable date throws ParseException to the caller.
     */
    public static String dateToStamp(String date) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date d = sdf.parse(date);
        long l = d.getTime();
        return String.valueOf(l);
    }

    @Event(R.id.iv_back)
    private void click(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }

    }
}

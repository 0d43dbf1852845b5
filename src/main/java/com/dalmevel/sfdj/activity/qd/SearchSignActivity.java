/*
 * Sign-in query screen that lists records between two chosen dates, one page at a time. Each date
 * field keeps its Calendar in its view tag, and the shared type field tells onDateSet which field
 * a picked date belongs to. The search button resets to page 1 and calls doSearch, which sends
 * both dates as epoch milliseconds plus the page number. A successful reply replaces the list on
 * page 1 and appends to it on later pages, and load-more stays enabled only while a full page
 * comes back. onLoadmore moves to the next page, and a failed or refused load moves the page back.
 */
package com.dalmevel.sfdj.activity.qd;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.dalmevel.sfdj.R;
import com.dalmevel.sfdj.activity.news.NewsActivity;
import com.dalmevel.sfdj.adapter.SignSearchAdapter;
import com.dalmevel.sfdj.base.BaseActivity;
import com.dalmevel.sfdj.entity.LeaveModel;
import com.dalmevel.sfdj.utils.CommonUtils;
import com.dalmevel.sfdj.utils.Constant;
import com.dalmevel.sfdj.utils.WebUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 签到列表
 */

@ContentView(R.layout.activity_search_sign)
public class SearchSignActivity extends BaseActivity implements DatePickerDialog.OnDateSetListener, OnRefreshLoadmoreListener {

    @ViewInject(R.id.tv_search_start_time)
    private TextView tv_search_start_time;
    @ViewInject(R.id.tv_search_end_time)
    private TextView tv_search_end_time;

    /**
     * Recreated on every date-field tap so that it opens on that field's stored date.
     */
    private DatePickerDialog datePickerDialog;

    @ViewInject(R.id.recycler)
    RecyclerView recycler;
    @ViewInject(R.id.refresh)
    SmartRefreshLayout refresh;
    private SignSearchAdapter signSearchAdapter = null;
    /**
     * Filled in place by doSearch; the adapter is notified after every change.
     */
    private List<LeaveModel> leaveModelList = null;
    // 1: 选择开始时间, 2: 选择结束时间
    private int type = 1;

    @Override
    protected void init(Bundle savedInstanceState) {
        tv_title.setText("签到查询");
        recycler.setLayoutManager(new LinearLayoutManager(this));
        leaveModelList = new ArrayList<>();
        signSearchAdapter = new SignSearchAdapter(R.layout.search_sign_item, leaveModelList);
        recycler.setAdapter(signSearchAdapter);
        //时间初始化
        Calendar calendar = Calendar.getInstance();
        tv_search_start_time.setText(calendar.get(Calendar.YEAR) + "年" + (calendar.get(Calendar.MONTH) + 1) + "月" + calendar.get(Calendar.DAY_OF_MONTH) + "日");
        // Both tags start as the same Calendar instance, which holds the current time of day. A
        // search made before any pick therefore sends equal start and end times.
        tv_search_start_time.setTag(calendar);
        tv_search_end_time.setTag(calendar);
        tv_search_end_time.setText(calendar.get(Calendar.YEAR) + "年" + (calendar.get(Calendar.MONTH) + 1) + "月" + calendar.get(Calendar.DAY_OF_MONTH) + "日");
        recycler.setAdapter(signSearchAdapter);
        signSearchAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Status 2 opens the detail page titled as a leave record; every other status uses
                // the meeting title. Both read the URL from getDetailUrl.
                if (leaveModelList.get(position).getSignStatus()==2){
                    NewsActivity.jumpNews(mContext, 0, "请假详情", leaveModelList.get(position).getDetailUrl(),"","");
                }else{
                    NewsActivity.jumpNews(mContext, 0, "会议详情", leaveModelList.get(position).getDetailUrl(),"","");
                }
            }
        });
        refresh.setOnRefreshLoadmoreListener(this);
        // Load-more starts off and is enabled only after a full page arrives. Pull-to-refresh is
        // switched off, which matches the empty onRefresh.
        refresh.setEnableLoadmore(false);
        refresh.setEnableRefresh(false);
        CommonUtils.setRefreshAttribute(mContext,refresh);
    }

    @Event({R.id.iv_back, R.id.tv_search_start_time, R.id.tv_search_end_time, R.id.btn_search})
    private void onMyClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_search_start_time:
                type = 1;
                // The tag was set in init and is replaced only by onDateSet, so it is always a
                // Calendar here.
                Calendar calendarStart = (Calendar) view.getTag();
                datePickerDialog = DatePickerDialog.newInstance(this, calendarStart.get(Calendar.YEAR), calendarStart.get(Calendar.MONTH), calendarStart.get(Calendar.DAY_OF_MONTH), false);
                datePickerDialog.show(getSupportFragmentManager(), "datepicker");
                break;
            case R.id.tv_search_end_time:
                type = 2;
                Calendar calendarEnd = (Calendar) view.getTag();
                datePickerDialog = DatePickerDialog.newInstance(this, calendarEnd.get(Calendar.YEAR), calendarEnd.get(Calendar.MONTH), calendarEnd.get(Calendar.DAY_OF_MONTH), false);
                datePickerDialog.show(getSupportFragmentManager(), "datepicker");
                break;
            case R.id.btn_search:
                // Resetting to page 1 makes onSuccess clear the old results instead of appending
                // to them.
                page = 1;
                showLoadingDialog();
                doSearch();
                break;
        }
    }

    private void doSearch() {
        Calendar calendarStart = (Calendar) tv_search_start_time.getTag();
        Calendar calendarEnd = (Calendar) tv_search_end_time.getTag();
        // Each call reads the Calendars from the tags at request time, so dates picked after an
        // earlier search are used on the next load-more.
        RequestParams rp = new RequestParams(WebUtils.getPhpRequestUrl("sfapp/index.php?s=/w1/Train/Api/search"));
        // Times are sent in milliseconds since the epoch, as SignSearchResultActivity sends them.
        rp.addQueryStringParameter("startTime", calendarStart.getTimeInMillis() + "");
        rp.addQueryStringParameter("endTime", calendarEnd.getTimeInMillis() + "");
        rp.addQueryStringParameter("page", page+"");
        WebUtils.doGetNoCache(rp, new Callback.CommonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                dismissLoading();
                // The reply counts as a success only when its "code" equals WebUtils.SUCCESS_ID;
                // anything else goes to the else branch.
                if (result.optInt("code") == WebUtils.SUCCESS_ID) {
                    if (page == 1) {
                        leaveModelList.clear();
                    }
                    // For example, page 1 returning PAGE_SIZE rows enables load-more. Pulling up
                    // then asks for page 2, and if that returns fewer rows they are appended and
                    // load-more turns off.
                    leaveModelList.addAll(LeaveModel.getLeaveModels(result.optJSONArray("data")));
                    signSearchAdapter.notifyDataSetChanged();
                    // A full page of 10 means more may follow, so load-more is offered.
                    refresh.setEnableLoadmore(result.optJSONArray("data").length() == Constant.PAGE_SIZE);
                }else{
                    // A refused reply empties the whole list, even during load-more, so rows from
                    // earlier pages are dropped as well.
                    leaveModelList.clear();
                    signSearchAdapter.notifyDataSetChanged();
                    showToast(result.optString("msg"),false);
                    // A refused load-more gives its page back, so the next one asks for it again.
                    if (page > 1) {
                        page--;
                    }
                }
                // The load-more footer is finished with no delay on both success and refusal,
                // otherwise its spinner would keep running.
                refresh.finishLoadmore(0, true);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dismissLoading();
                showToast(R.string.network_error, false);
                // Passing false marks the load-more as failed.
                refresh.finishLoadmore(0, false);
                // A failed load-more gives its page back, so the next one asks for it again.
                if (page > 1) {
                    page--;
                }
            }

            // Cancel and finish do nothing, so the loading dialog is dismissed only in onSuccess
            // and onError.
            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        // set changes only the date fields, so the new Calendar keeps the time of day at which the
        // pick was made, and that time is included in the milliseconds sent.
        calendar.set(year, month, day);
        // type was set by the tap that opened this picker: 1 updates the start field and any other
        // value updates the end field.
        if (type == 1) {
            tv_search_start_time.setTag(calendar);
            tv_search_start_time.setText(year + "年" + (month + 1) + "月" + day + "日");
        } else {
            tv_search_end_time.setTag(calendar);
            tv_search_end_time.setText(year + "年" + (month + 1) + "月" + day + "日");
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {

    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // The page is advanced before the request. The callbacks step it back on refusal or error,
        // so a retry asks for the same page again.
        page++;
        doSearch();
    }
}

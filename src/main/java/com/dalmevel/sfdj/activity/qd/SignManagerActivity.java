/*
 * Shows a month calendar and the meetings for one chosen day, which getData loads from the server
 * using the day as a zero-padded year-month-day string. init sets up the calendar and list, then
 * loads today. Tapping a day or the back-to-today control clears meetingList and loads that day.
 * Rows open meeting pages in NewsActivity. The "更多" button opens a popup, built on first use, that
 * leads to search, the leave list or a camera scan. The scan goes through
 * SignManagerActivityPermissionsDispatcher and ends in skipSm or one of the two denial handlers.
 */
package com.dalmevel.sfdj.activity.qd;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalmevel.sfdj.R;
import com.dalmevel.sfdj.SfdjApp;
import com.dalmevel.sfdj.activity.SmActivity;
import com.dalmevel.sfdj.activity.news.NewsActivity;
import com.dalmevel.sfdj.adapter.MeetingManagerAdapter;
import com.dalmevel.sfdj.base.BaseActivity;
import com.dalmevel.sfdj.entity.MeetingModel;
import com.dalmevel.sfdj.utils.WebUtils;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

@ContentView(R.layout.activity_sign_manager)
@RuntimePermissions
public class SignManagerActivity extends BaseActivity {

    private MeetingManagerAdapter adapter;

    @ViewInject(R.id.ll_sign_root)
    private LinearLayout ll_sign_root;

    @ViewInject(R.id.line_view)
    View lineView;

    @ViewInject(R.id.signTitleLl)
    private LinearLayout signTitleLl;
    /**
     * Created on the first tap of the "更多" button and reused afterwards.
     */
    private PopupWindow menuPopupWindow;

    @ViewInject(R.id.btn_sign_desc)
    private Button btn_sign_desc;
    @ViewInject(R.id.tv_sign_desc)
    private TextView tv_sign_desc;
    @ViewInject(R.id.tv_sign_no)
    private TextView tv_sign_no;
    @ViewInject(R.id.tv_sign_status)
    private TextView tv_sign_status;
    @ViewInject(R.id.tv_sign_theme)
    private TextView tv_sign_theme;

    /**
     * 主要内容区域
     */
    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    @ViewInject(R.id.dateTv)
    private TextView dateTv;
    @ViewInject(R.id.todayTv)
    private TextView todayTv;
    @ViewInject(R.id.todayIv)
    private ImageView todayIv;
    @ViewInject(R.id.preMonthIv)
    private ImageView preMonthIv;
    @ViewInject(R.id.nextMonthIv)
    private ImageView nextMonthIv;
    @ViewInject(R.id.calendarView)
    private CalendarView calendarView;
    @ViewInject(R.id.meetingRv)
    private RecyclerView meetingRv;
    @ViewInject(R.id.tv_submit)
    private TextView tv_submit;
    @ViewInject(R.id.meetingLl)
    private LinearLayout meetingLl;
    @ViewInject(R.id.rl_empty)
    private RelativeLayout rl_empty;
    /**
     * Backing list shared with the adapter. The click handlers read rows from it by position, so
     * it must match what the adapter shows.
     */
    private ArrayList<MeetingModel> meetingList;

    @Override
    protected void init(Bundle savedInstanceState) {
        tv_title.setText("会议管理");
        tv_submit.setVisibility(View.VISIBLE);
        tv_submit.setText("更多");
        initCalendarView();
        // Pads month and day to two digits, so month 3 becomes "03" while month 11 stays "11". The
        // same pattern is used wherever a date string is built for getData.
        String date = calendarView.getCurYear() + "-" + (calendarView.getCurMonth() < 10 ? "0" + calendarView.getCurMonth() : calendarView.getCurMonth()) + "-" + (calendarView.getCurDay() < 10 ? "0" + calendarView.getCurDay() : calendarView.getCurDay());
        meetingList = new ArrayList<>();
        adapter = new MeetingManagerAdapter(R.layout.item_meeting, meetingList);
        getLayoutInflater().inflate(R.layout.layout_empty_view, null);
        meetingRv.setLayoutManager(new LinearLayoutManager(mContext));
        meetingRv.setAdapter(adapter);
        meetingRv.setHasFixedSize(true);
        meetingRv.setNestedScrollingEnabled(false);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MeetingModel model = meetingList.get(position);
                // A row tap opens the row's detail URL, titled with its train name.
                NewsActivity.jumpSurpportZoomNews(mContext, 0, model.getTrain_name(), model.getDetail_url(), "", "", 886);
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                MeetingModel model = meetingList.get(position);
                // A tap on a child view prefers the getQingjiaUrl value when it is not empty and
                // otherwise falls back to the detail URL.
                String url = TextUtils.isEmpty(model.getQingjiaUrl()) ? model.getDetail_url() : model.getQingjiaUrl();
                NewsActivity.jumpSurpportZoomNews(mContext, 0, model.getTrain_name(), url, "", "", 886);
            }
        });
        // Initial load for today's date.
        getData(date);
    }

    public void getData(String date) {
        // Every callback path hides this indicator: onSuccess and onError dismiss it, and
        // onFinished dismisses it again.
        showLoading();
        final RequestParams params = new RequestParams(WebUtils.getPhpRequestUrl("sfapp/index.php?s=/w1/Train/Api/get_day_info_meetingList2"));
        params.addQueryStringParameter("time", date);
        WebUtils.doGetNoCache(params, new Callback.CommonCallback<JSONObject>() {

            @Override
            public void onSuccess(JSONObject result) {
                dismissLoading();
                if (result.optInt("code") == WebUtils.SUCCESS_ID) {
                    meetingLl.setVisibility(View.VISIBLE);
                    rl_empty.setVisibility(View.GONE);
                    JSONArray jsonArray = result.optJSONArray("data");
                    // Rows are cleared here only when page is 1, but the date-changing callers
                    // clear meetingList themselves before calling, so one day's meetings never mix
                    // with another's.
                    if (page == 1) {
                        meetingList.clear();
                    }
                    meetingList.addAll(MeetingModel.getMeetingList(jsonArray));
                    adapter.notifyDataSetChanged();
                } else if (result.optInt("code") == 0) {
                    rl_empty.setVisibility(View.VISIBLE);
                    meetingList.clear();
                    adapter.notifyDataSetChanged();
                    meetingLl.setVisibility(View.INVISIBLE);
                } else {
                    rl_empty.setVisibility(View.VISIBLE);
                    meetingLl.setVisibility(View.INVISIBLE);
                    adapter.notifyDataSetChanged();
                    showToast(result.optString("msg"));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dismissLoading();
                showToast(getResources().getString(R.string.network_error), false);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                dismissLoading();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 静态跳转方法
     *
     * @param context
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, SignManagerActivity.class);
        context.startActivity(intent);
    }

    private void initCalendarView() {

        /*日历局部*/
        dateTv.setText(calendarView.getCurYear() + " - " + (calendarView.getCurMonth() < 10 ? "0" + calendarView.getCurMonth() : calendarView.getCurMonth()));

        calendarView.setRange(2000, 1, 2099, 12);
        todayTv.setText(calendarView.getCurDay() < 10 ? ("0" + calendarView.getCurDay()) : calendarView.getCurDay() + "");

        /*日期选择效果*/
        calendarView.setSchemeColor(mContext.getResources().getColor(R.color.text_red), mContext.getResources().getColor(R.color.text_red), mContext.getResources().getColor(R.color.text_red));

        // Changing month only updates the header text. Meetings load only when a day is picked.
        calendarView.setOnMonthChangeListener(new CalendarView.OnMonthChangeListener() {
            @Override
            public void onMonthChange(int year, int month) {
                newDate = year + " - " + (month < 10 ? "0" + month : month);
                dateTv.setText(newDate);
            }
        });

        /*日历的时间点击事件*/
        calendarView.setOnDateSelectedListener(new CalendarView.OnDateSelectedListener() {
            @Override
            public void onDateSelected(Calendar calendar, boolean isClick) {
                // Only selections reported with isClick true trigger a load.
                if (isClick) {
                    String date = calendar.getYear() + "-" + (calendar.getMonth() < 10 ? "0" + calendar.getMonth() : calendar.getMonth()) + "-" + (calendar.getDay() < 10 ? "0" + calendar.getDay() : calendar.getDay());
                    meetingList.clear();
                    getData(date);
                }
            }
        });

    }

    /**
     * Holds the last header text written by the month-change listener; it is only assigned there.
     */
    private String newDate = "";

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result so the camera request sent by the dispatcher is resolved into skipSm
        // or a denial handler.
        SignManagerActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    String TAG = "SignManagerActivity";

    /**
     * One handler for the back, month-arrow, back-to-today, "更多" and sign-description controls.
     */
    @Event({R.id.iv_back, R.id.preMonthIv, R.id.nextMonthIv, 2131296445, R.id.backTodayRl, R.id.tv_submit, R.id.btn_sign_desc})
    private void onMyClick(View v) {
        switch (v.getId()) {

            case R.id.iv_back:
                finish();
                break;

            case R.id.preMonthIv:
                calendarView.scrollToPre();
                break;

            case R.id.nextMonthIv:
                calendarView.scrollToNext();
                break;

            case R.id.backTodayRl:
                // Scrolls the calendar back to today and then fetches today's meetings itself
                // instead of waiting for a date-selected event.
                calendarView.scrollToCalendar(calendarView.getCurYear(), calendarView.getCurMonth(), calendarView.getCurDay());
                String date = calendarView.getCurYear() + "-" + (calendarView.getCurMonth() < 10 ? "0" + calendarView.getCurMonth() : calendarView.getCurMonth()) + "-" + (calendarView.getCurDay() < 10 ? "0" + calendarView.getCurDay() : calendarView.getCurDay());
                meetingList.clear();
                getData(date);
                break;
            case R.id.tv_submit:
                initMenuPopup();
                break;
            case R.id.btn_sign_desc:
                // The button's tag must hold a URL that already has a query string, since only
                // "&uid=" and the current user id are appended.
                NewsActivity.jumpNews(SignManagerActivity.this, 0, "请假详情", v.getTag() + "&uid=" + SfdjApp.getInstance().getCurrentUserId(), "", "");
                break;
        }
    }

    public void initMenuPopup() {
        // The popup and its listeners are built only once; later calls just show it again at the
        // same anchor.
        if (menuPopupWindow == null) {
            menuPopupWindow = new PopupWindow(this);
            View contentView = LayoutInflater.from(this).inflate(R.layout.menu_popup_layout, null);

            TextView searchTv = (TextView) contentView.findViewById(R.id.tv_sign_search);
            TextView leaveTv = (TextView) contentView.findViewById(R.id.tv_sign_qj);
            TextView scanTv = (TextView) contentView.findViewById(R.id.tv_sign_sao);
            searchTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mIntent = new Intent(mContext, SignSearchActivity.class);
                    startActivity(mIntent);
                    menuPopupWindow.dismiss();
                }
            });
            leaveTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mIntent = new Intent(mContext, LeaveManagerActivity.class);
                    startActivity(mIntent);
                    menuPopupWindow.dismiss();
                }
            });
            scanTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If camera permission is already granted, skipSm runs at once. Otherwise it
                    // runs after the user grants the request.
                    SignManagerActivityPermissionsDispatcher.skipSmWithPermissionCheck(SignManagerActivity.this);
                }
            });
            // The 0.5 alpha applies to the whole menu content.
            contentView.setAlpha(0.5f);
            menuPopupWindow.setContentView(contentView);
            menuPopupWindow.setOutsideTouchable(true);
            // The transparent background drawable, together with setOutsideTouchable, lets a touch
            // outside the popup close it.
            menuPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
            menuPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            menuPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // Drops the menu below lineView, aligned to its end edge.
            menuPopupWindow.showAsDropDown(lineView, 0, 0, Gravity.END);
        } else {
            menuPopupWindow.showAsDropDown(lineView, 0, 0, Gravity.END);

        }

    }

    /**
     * getIdentifier returns 0 when the platform has no status_bar_height dimension, so the pixel
     * size is read only when the id is positive.
     */
    void getStatusBarheight() {
        int resID = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resID > 0) {
            int result = getResources().getDimensionPixelSize(resID);
        }
    }

    @NeedsPermission(Manifest.permission.CAMERA)
    void skipSm() {
        mIntent = new Intent(mContext, SmActivity.class);
        mIntent.putExtra("title", "扫一扫");
        startActivity(mIntent);
        menuPopupWindow.dismiss();
    }

    @OnPermissionDenied(Manifest.permission.CAMERA)
    void skipSmDenied() {
        showToast("没有相机权限!");
    }

    @OnNeverAskAgain(Manifest.permission.CAMERA)
    void skipSmNeverAskAgain() {
        showToast("没有相机权限!");
    }
}

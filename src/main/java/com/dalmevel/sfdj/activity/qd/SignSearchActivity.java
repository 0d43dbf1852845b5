/*
 * Builds the search form for sign records and hands its inputs to SignSearchResultActivity. Both
 * date fields start at today's date in yyyy-MM-dd form. Tapping a field rebuilds and opens a date
 * picker whose callback reads the other field and rejects a start later than the end, comparing
 * whole days. The search button passes the trimmed start, end and name text as the extras "start",
 * "end" and "trainName" without checking them.
 */
package com.dalmevel.sfdj.activity.qd;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalmevel.sfdj.R;
import com.dalmevel.sfdj.base.BaseActivity;
import com.dalmevel.sfdj.entity.LeaveModel;
import com.dalmevel.sfdj.view.datepicker.CustomDatePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_search_sign)
public class SignSearchActivity extends BaseActivity {
@ViewInject(R.id.tv_search_name)
private   EditText tv_search_name;
@ViewInject(R.id.tv_search_start_time)
private   TextView tv_search_start_time;
@ViewInject(R.id.tv_search_end_time)
private   TextView tv_search_end_time;
    String TAG="SignSearchActivity";
    private CustomDatePicker startPicker, endPicker;
    /**
     * Used only to format the current moment as each picker's initial selection, in the same
     * pattern as the picker's range bounds.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
    private int type=1;

    @Override
    protected void init(Bundle savedInstanceState) {
        tv_title.setText("签到查询");
        leaveModelList=new ArrayList<>();
        Calendar aCalendar = Calendar.getInstance();
        String month ="";
        String day ="";
        // Calendar.MONTH is zero-based, so 1 is added; single digits get a leading zero, e.g.
        // index 2 gives 3 and then "03".
        if(aCalendar.get(Calendar.MONTH) + 1<10){
            month=("0" + (aCalendar.get(Calendar.MONTH) + 1));
        }else {
            month=((aCalendar.get(Calendar.MONTH) + 1)+"");
        }
        if(aCalendar.get(Calendar.DAY_OF_MONTH)<10){
            day=("0" + (aCalendar.get(Calendar.DAY_OF_MONTH)));
        }else {
            day=((aCalendar.get(Calendar.DAY_OF_MONTH))+"");
        }
        // Both fields start on the same day, which compareDate treats as valid, so either field
        // can be moved in its own direction at once.
        tv_search_start_time.setText(aCalendar.get(Calendar.YEAR) + "-" + month + "-" + day);
        tv_search_end_time.setText(aCalendar.get(Calendar.YEAR) + "-" + month + "-" + day);
    }

    @Event({R.id.iv_back, R.id.tv_search_start_time, R.id.tv_search_end_time, R.id.btn_search})
    private void onMyClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_search_start_time:
                // The picker is rebuilt on every tap, and its callback reads the other field's
                // text only when a date is chosen, so it always checks against the current value.
                initStartTime();
                startPicker.show(sdf.format(new Date()));
                break;
            case R.id.tv_search_end_time:
                initEndTime();
                endPicker.show(sdf.format(new Date()));
                break;
            case R.id.btn_search:
                doSearch();
                break;
        }

    }

    private void initStartTime() {
        startPicker = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) { // 回调接口，获得选中的时间
                String end_date = tv_search_end_time.getText().toString().trim();
                // With no end date there is nothing to compare, so any pick is accepted.
                if ("".equals(end_date)) {
                    tv_search_start_time.setText(time);
                } else {
                    // compareDate is true when the end is on or after the picked start; otherwise
                    // the toast is shown and the field keeps its old text.
                    if (compareDate(time, end_date)) {
                        tv_search_start_time.setText(time);
                    } else {
                        showToast("开始时间必须小于结束时间");
                    }
                }

            }
        }, "1900-01-11 00:00", "2099-12-31 00:00"); // 初始化日期格式请用：yyyy-MM-dd
        // HH:mm，否则不能正常运行
        startPicker.showSpecificTime(false); // 不显示时和分
        startPicker.setIsLoop(false); // 不允许循环滚动
    }

    private void initEndTime() {
        endPicker = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) { // 回调接口，获得选中的时间
                String start_date = tv_search_start_time.getText().toString().trim();
                if ("".equals(start_date)) {
                    tv_search_end_time.setText(time);
                } else {
                    // The arguments stay in start-then-end order: the field's current start first,
                    // the newly picked end second.
                    if (compareDate(start_date, time)) {
                        tv_search_end_time.setText(time);
                    } else {
                        showToast("结束时间必须大于开始时间");
                    }
                }
            }
        }, "1900-01-11 00:00", "2099-12-31 00:00"); // 初始化日期格式请用：yyyy-MM-dd
        // HH:mm，否则不能正常运行
        endPicker.showSpecificTime(false); // 不显示时和分
        endPicker.setIsLoop(false); // 不允许循环滚动
    }
    /**
     * Empty fields are passed as empty strings; the result screen leaves an empty name out of its
     * request.
     */
    private void doSearch(){
        String startTime=tv_search_start_time.getText().toString().trim();
        String endTime=tv_search_end_time.getText().toString().trim();
        String searchName=tv_search_name.getText().toString().trim();
        mIntent=new Intent(SignSearchActivity.this,SignSearchResultActivity.class);
        mIntent.putExtra("start",startTime);
        mIntent.putExtra("end",endTime);
        mIntent.putExtra("trainName",searchName);
        startActivity(mIntent);
    }
    /**
     * Returns true when eDate falls on or after sDate. Only the yyyy-MM-dd prefix is parsed,
     * because DateFormat.parse stops once the pattern is matched, so any trailing " HH:mm" is
     * ignored and same-day times count as equal. If either string fails to parse, the exception is
     * logged and false is returned, so the pick is rejected with the toast.
     */
    private boolean compareDate(String sDate, String eDate) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        try {
            Date dateStart = dateFormat.parse(sDate);
            Date dateEnd = dateFormat.parse(eDate);
            if (dateEnd.getTime() < dateStart.getTime()) {
                return false;
            } else if (dateEnd.getTime() == dateStart.getTime()) {
                return true;
            } else if (dateEnd.getTime() > dateStart.getTime()) {
                return true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }
    private ArrayList<LeaveModel> leaveModelList=null;
}

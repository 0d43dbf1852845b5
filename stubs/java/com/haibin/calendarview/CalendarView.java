// Stand-in for haibin CalendarView 3.x (not served by any registry): only the members this app calls.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A month grid (weeks from Sunday) with one selected day. Tapping a day selects it as a click;
 * moving to another month selects its first day, or today in the current month.
 */
public class CalendarView extends LinearLayout {

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    public interface OnDateSelectedListener {
        void onDateSelected(Calendar calendar, boolean isClick);
    }

    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};

    private final java.util.Calendar mToday = java.util.Calendar.getInstance();
    private int mYear;
    private int mMonth;
    private Calendar mSelected;
    private int mMinYear = 1971;
    private int mMinMonth = 1;
    private int mMaxYear = 2055;
    private int mMaxMonth = 12;
    private OnMonthChangeListener mMonthChangeListener;
    private OnDateSelectedListener mDateSelectedListener;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mYear = getCurYear();
        mMonth = getCurMonth();
        mSelected = day(mYear, mMonth, getCurDay());
        render();
    }

    public int getCurYear() {
        return mToday.get(java.util.Calendar.YEAR);
    }

    public int getCurMonth() {
        return mToday.get(java.util.Calendar.MONTH) + 1;
    }

    public int getCurDay() {
        return mToday.get(java.util.Calendar.DAY_OF_MONTH);
    }

    public void setRange(int minYear, int minYearMonth, int maxYear, int maxYearMonth) {
        mMinYear = minYear;
        mMinMonth = minYearMonth;
        mMaxYear = maxYear;
        mMaxMonth = maxYearMonth;
    }

    /**
     * Colours of marked (scheme) days; this app marks none.
     */
    public void setSchemeColor(int schemeColor, int schemeTextColor, int schemeLunarTextColor) {
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        mMonthChangeListener = listener;
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        mDateSelectedListener = listener;
    }

    public void scrollToPre() {
        int index = mYear * 12 + mMonth - 2;
        if (index >= mMinYear * 12 + mMinMonth - 1) {
            scrollToMonth(index / 12, index % 12 + 1);
        }
    }

    public void scrollToNext() {
        int index = mYear * 12 + mMonth;
        if (index <= mMaxYear * 12 + mMaxMonth - 1) {
            scrollToMonth(index / 12, index % 12 + 1);
        }
    }

    /**
     * Shows that day's month and selects the day, if the month is within the range.
     */
    public void scrollToCalendar(int year, int month, int day) {
        int index = year * 12 + month;
        if (index >= mMinYear * 12 + mMinMonth && index <= mMaxYear * 12 + mMaxMonth) {
            select(year, month, day, false);
        }
    }

    private void scrollToMonth(int year, int month) {
        boolean current = year == getCurYear() && month == getCurMonth();
        select(year, month, current ? getCurDay() : 1, false);
    }

    private void select(int year, int month, int day, boolean isClick) {
        boolean monthChanged = year != mYear || month != mMonth;
        mYear = year;
        mMonth = month;
        mSelected = day(year, month, day);
        render();
        if (monthChanged && mMonthChangeListener != null) {
            mMonthChangeListener.onMonthChange(year, month);
        }
        if (mDateSelectedListener != null) {
            mDateSelectedListener.onDateSelected(mSelected, isClick);
        }
    }

    private static Calendar day(int year, int month, int day) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        return calendar;
    }

    private void render() {
        removeAllViews();
        LinearLayout row = new LinearLayout(getContext());
        for (String week : WEEK) {
            row.addView(cell(week), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        addView(row);
        java.util.Calendar first = java.util.Calendar.getInstance();
        first.clear();
        first.set(mYear, mMonth - 1, 1);
        int offset = first.get(java.util.Calendar.DAY_OF_WEEK) - 1;
        int days = first.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
        // Only as many week rows as the month spans are built, and the days outside it are blank
        // cells. The library by default fills six rows and shows the neighbouring months' days in
        // them.
        for (int i = 0; i < (offset + days + 6) / 7 * 7; i++) {
            if (i % 7 == 0) {
                row = new LinearLayout(getContext());
                addView(row);
            }
            final int day = i - offset + 1;
            TextView tv = cell(day >= 1 && day <= days ? String.valueOf(day) : "");
            row.addView(tv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            if (day < 1 || day > days) {
                continue;
            }
            // Only the selected day gets a plain grey background. Today and marked days look the
            // same as any other day, unlike the library, which draws them in their own styles.
            if (day == mSelected.getDay() && mMonth == mSelected.getMonth() && mYear == mSelected.getYear()) {
                tv.setBackgroundColor(Color.LTGRAY);
            }
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(mYear, mMonth, day, true);
                }
            });
        }
    }

    private TextView cell(String text) {
        TextView tv = new TextView(getContext());
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        tv.setPadding(0, padding, 0, padding);
        tv.setGravity(Gravity.CENTER);
        tv.setText(text);
        return tv;
    }
}

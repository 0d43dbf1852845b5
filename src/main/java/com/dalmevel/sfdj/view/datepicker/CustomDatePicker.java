/*
 * The constructor parses the start and end bounds and builds a bottom-anchored dialog in code: a
 * button bar and five NumberPicker wheels. Ranges and values are set only in show(), so
 * showSpecificTime and setIsLoop must be called before it, and year or month changes recompute the
 * day range. Within a year the wheels are not limited to the bounds; instead clamp() pulls both
 * the opening time and the confirmed result back between start and end.
 */
package com.dalmevel.sfdj.view.datepicker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Bottom dialog picking a date, and optionally hour and minute, between a start and an end
 * ("yyyy-MM-dd HH:mm"). The handler gets "yyyy-MM-dd", or "yyyy-MM-dd HH:mm" with showSpecificTime(true).
 */
public class CustomDatePicker {

    private static final String FORMAT_TIME = "yyyy-MM-dd HH:mm";
    private static final String FORMAT_DATE = "yyyy-MM-dd";

    private final ResultHandler handler;
    private final Dialog dialog;
    /**
     * Bounds for clamp() and for the year wheel's range; an unparsable bound becomes the time of
     * construction.
     */
    private final Calendar startCalendar = Calendar.getInstance();
    private final Calendar endCalendar = Calendar.getInstance();
    private final NumberPicker yearPicker, monthPicker, dayPicker, hourPicker, minutePicker;
    private boolean showTime = true;
    private boolean isLoop = true;

    public CustomDatePicker(Context context, ResultHandler resultHandler, String startDate, String endDate) {
        this.handler = resultHandler;
        startCalendar.setTime(parse(startDate));
        endCalendar.setTime(parse(endDate));

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        TextView cancelTv = buttonText(context, "取消");
        TextView okTv = buttonText(context, "确定");
        View space = new View(context);
        bar.addView(cancelTv);
        // Zero width with weight 1 makes the spacer take the spare width, pushing the ok text to
        // the right edge.
        bar.addView(space, new LinearLayout.LayoutParams(0, 1, 1));
        bar.addView(okTv);
        root.addView(bar);

        LinearLayout pickers = new LinearLayout(context);
        pickers.setGravity(Gravity.CENTER);
        yearPicker = addPicker(context, pickers);
        monthPicker = addPicker(context, pickers);
        dayPicker = addPicker(context, pickers);
        hourPicker = addPicker(context, pickers);
        minutePicker = addPicker(context, pickers);
        root.addView(pickers);

        // Fires on year and month changes, so February of a leap year gets 29 days and a 30-day
        // month drops the 31st.
        NumberPicker.OnValueChangeListener dayRange = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDayRange();
            }
        };
        yearPicker.setOnValueChangedListener(dayRange);
        monthPicker.setOnValueChangedListener(dayRange);

        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar picked = Calendar.getInstance();
                picked.clear();
                // Calendar months are 0-based, hence the minus 1, and clear() first drops seconds
                // and milliseconds. In date-only mode the time is 00:00, which clamp may move.
                // With start 2020-03-15 10:30, picking 2020-03-15 gives 00:00, before start, so
                // start is returned and still formats as 2020-03-15.
                picked.set(yearPicker.getValue(), monthPicker.getValue() - 1, dayPicker.getValue(),
                        showTime ? hourPicker.getValue() : 0, showTime ? minutePicker.getValue() : 0);
                handler.handle(new SimpleDateFormat(showTime ? FORMAT_TIME : FORMAT_DATE, Locale.CHINA)
                        .format(clamp(picked.getTime())));
                dialog.dismiss();
            }
        });

        dialog.setContentView(root);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void showSpecificTime(boolean show) {
        this.showTime = show;
    }

    public void setIsLoop(boolean isLoop) {
        this.isLoop = isLoop;
    }

    /**
     * Opens the picker on the given time, "yyyy-MM-dd HH:mm" or "yyyy-MM-dd".
     */
    public void show(String time) {
        Calendar current = Calendar.getInstance();
        // Example: with bounds 2020-01-01 00:00 to 2030-12-31 23:59, show("2035-05-05") opens on
        // the end, with year 2030 selected.
        current.setTime(clamp(parse(time)));
        yearPicker.setMinValue(startCalendar.get(Calendar.YEAR));
        yearPicker.setMaxValue(endCalendar.get(Calendar.YEAR));
        yearPicker.setValue(current.get(Calendar.YEAR));
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        monthPicker.setValue(current.get(Calendar.MONTH) + 1);
        // The day range must follow the year and month values and come before setting the day;
        // otherwise the day wheel still has its earlier max and a 31st would be pulled down to it.
        updateDayRange();
        dayPicker.setValue(current.get(Calendar.DAY_OF_MONTH));
        hourPicker.setMinValue(0);
        hourPicker.setMaxValue(23);
        hourPicker.setValue(current.get(Calendar.HOUR_OF_DAY));
        minutePicker.setMinValue(0);
        minutePicker.setMaxValue(59);
        minutePicker.setValue(current.get(Calendar.MINUTE));
        hourPicker.setVisibility(showTime ? View.VISIBLE : View.GONE);
        minutePicker.setVisibility(showTime ? View.VISIBLE : View.GONE);
        // Each wheel wraps from its last value to its first only when isLoop is true.
        for (NumberPicker picker : new NumberPicker[]{yearPicker, monthPicker, dayPicker, hourPicker, minutePicker}) {
            picker.setWrapSelectorWheel(isLoop);
        }
        dialog.show();
    }

    private void updateDayRange() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(yearPicker.getValue(), monthPicker.getValue() - 1, 1);
        dayPicker.setMinValue(1);
        // getActualMaximum on the first of the chosen month gives its length, for example 29 for
        // February 2024; a lower max pulls a larger selected day down to it.
        dayPicker.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
        dayPicker.setWrapSelectorWheel(isLoop);
    }

    private Date clamp(Date date) {
        if (date.before(startCalendar.getTime())) return startCalendar.getTime();
        if (date.after(endCalendar.getTime())) return endCalendar.getTime();
        return date;
    }

    private static Date parse(String time) {
        // The time format is tried first, since a date-only string fails it and falls to the date
        // format; a null or unparsable string ends in the current time.
        for (String format : new String[]{FORMAT_TIME, FORMAT_DATE}) {
            try {
                return new SimpleDateFormat(format, Locale.CHINA).parse(time);
            } catch (ParseException | NullPointerException ignored) {
            }
        }
        return new Date();
    }

    private static TextView buttonText(Context context, String text) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextSize(16);
        tv.setTextColor(Color.parseColor("#333333"));
        // This is 12 dp in pixels: with density 2.0 pad is 24, giving 48 px sides and 24 px top
        // and bottom.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        tv.setPadding(pad * 2, pad, pad * 2, pad);
        return tv;
    }

    private static NumberPicker addPicker(Context context, LinearLayout parent) {
        NumberPicker picker = new NumberPicker(context);
        // Blocking descendant focus keeps the wheel's text field from taking focus and opening the
        // keyboard.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        parent.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    public interface ResultHandler {
        void handle(String time);
    }
}

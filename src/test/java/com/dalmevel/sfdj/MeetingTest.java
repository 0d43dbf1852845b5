/*
 * Drives the meeting screens under Robolectric: the calendar timeline of SignManagerActivity, its
 * "more" popup, the sign-in search form with its paged results, the leave list and the older
 * one-screen search. Every test calls Ui.server() and Ui.login with a work number before it starts
 * any activity. The helpers find views by walking the view tree. cells collects TextViews to
 * locate calendar days, all collects views down to NumberPickers to set a date dialog, and rows
 * reads the BaseQuickAdapter data behind the R.id.recycler list. press waits before each click so
 * that back-to-back clicks on @Event-bound views all register.
 */
package com.dalmevel.sfdj;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalmevel.sfdj.activity.SmActivity;
import com.dalmevel.sfdj.activity.news.NewsActivity;
import com.dalmevel.sfdj.activity.qd.LeaveManagerActivity;
import com.dalmevel.sfdj.activity.qd.SearchSignActivity;
import com.dalmevel.sfdj.activity.qd.SignManagerActivity;
import com.dalmevel.sfdj.activity.qd.SignSearchActivity;
import com.dalmevel.sfdj.activity.qd.SignSearchResultActivity;
import com.dalmevel.sfdj.entity.LeaveModel;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MeetingTest {

    /** 会议管理 as the "+" menu of the main screen opens it. */
    private static SignManagerActivity meetings() {
        Ui.server();
        Ui.login("1001");
        MainActivity main = Ui.start(MainActivity.class, new Intent());
        // The screen is reached the way a user reaches it: the centre image opens a dialog, and
        // the tv_dy_qdgl entry of that latest dialog starts SignManagerActivity, which Ui.next
        // returns for the cast.
        Ui.tap(main.findViewById(R.id.center_img));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dy_qdgl).performClick();
        return (SignManagerActivity) Ui.next(main);
    }

    /** Clicks a view that xUtils' @Event handles: it drops a click that follows another within 300 ms. */
    static void press(Activity a, int id) {
        // 310 ms is just past the 300 ms window, so two presses in a row both count. An interrupt
        // is rethrown unchecked, so the test fails instead of clicking early.
        try {
            Thread.sleep(310);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        a.findViewById(id).performClick();
    }

    /** Taps a day of the calendar, moving a month on or back first when the day lies there. */
    private static void tapDay(Activity a, LocalDate day) {
        // Only the month number is compared with the real current month, not with the month on
        // screen. The day must therefore lie in this month or the next or previous one, and the
        // calendar must show this month. For example, on the last day of a month, tomorrow lies in
        // the next month, so nextMonthIv is pressed once before "1" is tapped.
        LocalDate today = LocalDate.now();
        if (day.getMonthValue() != today.getMonthValue()) {
            press(a, day.isAfter(today) ? R.id.nextMonthIv : R.id.preMonthIv);
        }
        tap(a, day.getDayOfMonth());
    }

    /**
     * The first TextView in depth-first order whose text equals the day number gets the click, so
     * if a number shows twice the earlier view wins. No match fails the test with an
     * AssertionError that names the day.
     */
    private static void tap(Activity a, int day) {
        for (View cell : cells(a.findViewById(R.id.calendarView), new ArrayList<>())) {
            if (((TextView) cell).getText().toString().equals(String.valueOf(day))) {
                cell.performClick();
                return;
            }
        }
        throw new AssertionError("no day " + day);
    }

    /**
     * Appends every TextView under v to the caller's list and returns that same list. Children are
     * visited in index order, which fixes the order that tap searches in.
     */
    private static List<View> cells(View v, List<View> out) {
        if (v instanceof TextView) {
            out.add(v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                cells(((ViewGroup) v).getChildAt(i), out);
            }
        }
        return out;
    }

    @Test
    public void calendarShowsEachDaysMeetingsAsATimeline() {
        SignManagerActivity a = meetings();
        View root = a.getWindow().getDecorView();
        Ui.await(() -> Ui.shows(root, "机关党委理论学习中心组学习"));
        assertTrue(Ui.shows(root, "状态：进行中"));
        assertTrue(Ui.shows(root, "地点：行政楼大会议室"));

        // Tomorrow's meeting has not started. Its card shows the leave button, and today's meeting
        // must be gone from the timeline.
        tapDay(a, LocalDate.now().plusDays(1));
        Ui.await(() -> Ui.shows(root, "专题组织生活会"));
        assertTrue(Ui.shows(root, "状态：未开始"));
        assertFalse(Ui.shows(root, "中心组学习"));
        Ui.click(root, "我要请假");
        // The leave button starts NewsActivity with a qingjia URL for meeting 3 and type 886.
        // Tapping the meeting title instead opens its detail URL.
        Intent leave = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(NewsActivity.class.getName(), leave.getComponent().getClassName());
        assertTrue(leave.getStringExtra("url").endsWith("Train/Wap/qingjia&id=3"));
        assertEquals(886, leave.getIntExtra("type", 0));
        Ui.click(root, "专题组织生活会");
        assertTrue(Shadows.shadowOf(a).getNextStartedActivity().getStringExtra("url").endsWith("Train/Wap/detail&id=3"));

        // backTodayRl brings the calendar back to today before each later tapDay, because tapDay
        // decides the month step from the real date, not from the month on screen.
        press(a, R.id.backTodayRl);
        Ui.await(() -> Ui.shows(root, "中心组学习"));
        tapDay(a, LocalDate.now().minusDays(1));
        Ui.await(() -> Ui.shows(root, "第一党支部支委会"));
        assertTrue(Ui.shows(root, "状态：已结束"));
        assertFalse(Ui.shows(root, "我要请假"));

        press(a, R.id.backTodayRl);
        Ui.await(() -> Ui.shows(root, "中心组学习"));
        press(a, R.id.preMonthIv);
        // The header is the year, " - ", then the month padded to two digits. For example, month 3
        // gives "<year> - 03".
        LocalDate before = LocalDate.now().minusMonths(1);
        assertEquals(String.format("%d - %02d", before.getYear(), before.getMonthValue()),
                ((TextView) a.findViewById(R.id.dateTv)).getText().toString());
        // Day 15 of the previous month has no meeting, so the empty view shows and the timeline is
        // made INVISIBLE rather than GONE.
        tap(a, 15);
        Ui.await(() -> a.findViewById(R.id.rl_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, a.findViewById(R.id.meetingLl).getVisibility());
    }

    @Test
    public void morePopupOpensSearchLeaveAndTheScanBehindTheCamera() {
        SignManagerActivity a = meetings();
        // pop is read once and clicked again after later presses of tv_submit. This relies on the
        // activity keeping one popup and showing it again each time.
        press(a, R.id.tv_submit);
        PopupWindow pop = Shadows.shadowOf(a.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.tv_sign_search).performClick();
        assertEquals(SignSearchActivity.class.getName(), Shadows.shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        press(a, R.id.tv_submit);
        pop.getContentView().findViewById(R.id.tv_sign_qj).performClick();
        assertEquals(LeaveManagerActivity.class.getName(), Shadows.shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        press(a, R.id.tv_submit);
        pop.getContentView().findViewById(R.id.tv_sign_sao).performClick();
        // Without camera permission, the scan entry asks for it with request code 5 instead of
        // starting a scan.
        assertEquals(5, Shadows.shadowOf(a).getLastRequestedPermission().requestCode);
        a.onRequestPermissionsResult(5, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("没有相机权限!", ShadowToast.getTextOfLatestToast());
        // Robolectric records the permission request as a started intent with this action. Taking
        // it off the queue shows that nothing else was started after the denial, no scan screen in
        // particular.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", Shadows.shadowOf(a).getNextStartedActivity().getAction());
        assertTrue(Shadows.shadowOf(a).getNextStartedActivity() == null);

        // With the permission granted, the scan entry is clicked straight on the popup's content
        // view. It starts SmActivity with the scan title and leaves the popup dismissed.
        Shadows.shadowOf(a.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        pop.getContentView().findViewById(R.id.tv_sign_sao).performClick();
        Intent scan = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(SmActivity.class.getName(), scan.getComponent().getClassName());
        assertEquals("扫一扫", scan.getStringExtra("title"));
        assertFalse(pop.isShowing());
    }

    /** Sets the picker that the date field opens to the day and confirms it. */
    private static void pick(Activity a, int field, LocalDate day) {
        // The pickers are found in tree order: year, month, then day. The year and month are set
        // first, so that the day picker's range follows them.
        press(a, field);
        Dialog d = ShadowDialog.getLatestDialog();
        List<NumberPicker> p = new ArrayList<>();
        for (View v : all(d.getWindow().getDecorView(), new ArrayList<>())) {
            if (v instanceof NumberPicker) {
                p.add((NumberPicker) v);
            }
        }
        p.get(0).setValue(day.getYear());
        p.get(1).setValue(day.getMonthValue());
        // The day maximum is raised to 31 before the day is set, so a day past the length of the
        // month the dialog opened on is not clamped or wrapped by setValue.
        p.get(2).setMaxValue(31);
        p.get(2).setValue(day.getDayOfMonth());
        Ui.click(d.getWindow().getDecorView(), "确定");
    }

    /**
     * NumberPicker is itself a ViewGroup, and its own children are not walked. Only the pickers
     * themselves land in the list, none of their inner views.
     */
    private static List<View> all(View v, List<View> out) {
        out.add(v);
        if (v instanceof ViewGroup && !(v instanceof NumberPicker)) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                all(((ViewGroup) v).getChildAt(i), out);
            }
        }
        return out;
    }

    private static List<LeaveModel> rows(Activity a) {
        // The unchecked cast assumes the screen lists LeaveModel rows in a BaseQuickAdapter. The
        // returned list is the adapter's live data, so it can be read again inside await
        // conditions.
        return ((BaseQuickAdapter<LeaveModel, ?>) ((android.support.v7.widget.RecyclerView) a.findViewById(R.id.recycler)).getAdapter()).getData();
    }

    @Test
    public void signSearchPagesTheRangesRecordsWithTheirState() {
        Ui.server();
        Ui.login("1001");
        SignSearchActivity form = Ui.start(SignSearchActivity.class, new Intent());
        // The range runs from 7 days back to 10 days ahead. It yields a full first page of 10
        // rows, and load-more adds 4 more for 14 in all.
        pick(form, R.id.tv_search_start_time, LocalDate.now().minusDays(7));
        pick(form, R.id.tv_search_end_time, LocalDate.now().plusDays(10));
        press(form, R.id.btn_search);
        Activity a = Ui.next(form);
        Ui.await(() -> rows(a).size() == 10);
        assertTrue(Ui.shows(a.getWindow().getDecorView(), "已请假"));
        assertTrue(Ui.shows(a.getWindow().getDecorView(), "已签到"));
        assertTrue(Ui.shows(a.getWindow().getDecorView(), "未签到"));
        ((SmartRefreshLayout) a.findViewById(R.id.refresh)).autoLoadmore();
        Ui.await(() -> rows(a).size() == 14);
        assertEquals("先进事迹报告会", rows(a).get(13).getTrainName());

        // A record row opens its detail page under the leave-detail title, for record 5.
        Ui.click(a.getWindow().getDecorView(), "第一党支部党员大会");
        Intent open = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals("请假详情", open.getStringExtra("title"));
        assertTrue(open.getStringExtra("url").endsWith("Train/Wap/detail&id=5"));
        refreshFailsOffline(a);
    }

    /** A refresh that fails on the network empties the list, the rows on screen too. */
    private static void refreshFailsOffline(Activity a) {
        // autoRefresh returns true only when a refresh actually starts. The test then waits until
        // both the visible rows and the adapter data are empty.
        Ui.offline();
        assertTrue(((SmartRefreshLayout) a.findViewById(R.id.refresh)).autoRefresh());
        Ui.await(() -> ((android.support.v7.widget.RecyclerView) a.findViewById(R.id.recycler)).getChildCount() == 0);
        assertEquals(0, rows(a).size());
    }

    @Test
    public void signSearchRefusesAStartAfterTheEndAndFiltersByName() {
        Ui.server();
        Ui.login("1001");
        SignSearchActivity form = Ui.start(SignSearchActivity.class, new Intent());
        TextView start = form.findViewById(R.id.tv_search_start_time);
        // The start field defaults to today in ISO form, the format LocalDate.toString gives.
        String today = LocalDate.now().toString();
        assertEquals(today, start.getText().toString());
        // A start after the end, and then an end before the start, are each refused with their own
        // toast. Neither rejected pick changes the start field, which still reads today.
        pick(form, R.id.tv_search_start_time, LocalDate.now().plusDays(2));
        assertEquals("开始时间必须小于结束时间", ShadowToast.getTextOfLatestToast());
        pick(form, R.id.tv_search_end_time, LocalDate.now().minusDays(2));
        assertEquals("结束时间必须大于开始时间", ShadowToast.getTextOfLatestToast());
        assertEquals(today, start.getText().toString());

        pick(form, R.id.tv_search_start_time, LocalDate.now().minusDays(7));
        ((TextView) form.findViewById(R.id.tv_search_name)).setText("党课");
        press(form, R.id.btn_search);
        Activity a = Ui.next(form);
        Ui.await(() -> rows(a).size() == 1);
        assertEquals("党风廉政建设专题党课", rows(a).get(0).getTrainName());
        assertTrue(Ui.shows(a.getWindow().getDecorView(), "未签到"));
    }

    @Test
    public void leaveListPagesTheComingMeetings() {
        Ui.server();
        Ui.login("1001");
        Activity a = Ui.start(LeaveManagerActivity.class, new Intent());
        // The first page holds 10 coming meetings. Row 4 carries sign status 2, and the first
        // row's button offers leave for meeting 2.
        Ui.await(() -> rows(a).size() == 10);
        assertEquals("机关党委理论学习中心组学习", rows(a).get(0).getTrainName());
        assertEquals(2, rows(a).get(4).getSignStatus());
        android.support.v7.widget.RecyclerView rv = a.findViewById(R.id.recycler);
        TextView button = rv.getChildAt(0).findViewById(R.id.btn_leave_status);
        assertEquals("我要请假", button.getText().toString());
        button.performClick();
        Intent open = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals("机关党委理论学习中心组学习", open.getStringExtra("title"));
        assertTrue(open.getStringExtra("url").endsWith("Train/Wap/qingjia&id=2"));

        // RecyclerView binds only the rows on screen, so the list is scrolled to row 6 to bring a
        // row with leave already taken into view.
        rv.scrollToPosition(6);
        Ui.await(() -> Ui.shows(a.getWindow().getDecorView(), "已请假"));
        ((SmartRefreshLayout) a.findViewById(R.id.refresh)).autoLoadmore();
        Ui.await(() -> rows(a).size() == 11);
        assertEquals("先进事迹报告会", rows(a).get(10).getTrainName());
        refreshFailsOffline(a);
    }

    @Test
    public void olderOneScreenSearchFindsTheDaysMeetings() {
        Ui.server();
        Ui.login("1003");
        SearchSignActivity a = Ui.start(SearchSignActivity.class, new Intent());
        press(a, R.id.tv_search_start_time);
        LocalDate d = LocalDate.now().minusDays(1);
        // The picker callback is fed directly with a zero-based month, hence getMonthValue() - 1.
        // The dialog fragment is found by its "datepicker" tag after the field press shows it.
        a.onDateSet((DatePickerDialog) a.getSupportFragmentManager().findFragmentByTag("datepicker"),
                d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
        press(a, R.id.btn_search);
        Ui.await(() -> rows(a).size() == 2);
        assertEquals("第一党支部支委会", rows(a).get(0).getTrainName());
        assertTrue(Ui.shows(a.getWindow().getDecorView(), "已签到"));

        // A full page offers load-more.
        press(a, R.id.tv_search_end_time);
        d = LocalDate.now().plusDays(10);
        a.onDateSet((DatePickerDialog) a.getSupportFragmentManager().findFragmentByTag("datepicker"),
                d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
        // With the end moved 10 days ahead, the first page is full at 10 rows. autoLoadmore is
        // accepted and adds 2 rows for 12 in all.
        press(a, R.id.btn_search);
        Ui.await(() -> rows(a).size() == 10);
        assertTrue(((SmartRefreshLayout) a.findViewById(R.id.refresh)).autoLoadmore());
        Ui.await(() -> rows(a).size() == 12);
    }
}

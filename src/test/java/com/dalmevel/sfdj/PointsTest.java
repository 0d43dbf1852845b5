/*
 * Robolectric tests of the party-points screens against the StubServer, run after Ui.login so that
 * replies belong to one user. The points() helper goes through 我的 to reach 党员积分. total and
 * todaySigns recompute results from the server's integralLog table, so the tests check what the
 * server stored as well as what the screen shows. qrOf decodes, with ZXing, the QR image that an
 * unclaimed record's dialog shows. The class-wide h2000dp qualifier gives a tall screen, so lists
 * lay out their first rows as children and getChildAt(n) matches adapter position n; one test
 * overrides it with h370dp to make its list scroll.
 */
package com.dalmevel.sfdj;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalmevel.sfdj.activity.my.DhjlActivity;
import com.dalmevel.sfdj.activity.my.DyjfActivity;
import com.dalmevel.sfdj.activity.my.JfdhActivity;
import com.dalmevel.sfdj.activity.my.JflsActivity;
import com.dalmevel.sfdj.activity.my.MyActivity;
import com.dalmevel.sfdj.activity.news.NewsActivity;
import com.dalmevel.sfdj.activity.qd.SignManagerActivity;
import com.dalmevel.sfdj.server.StubServer;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** 党员积分 (opened from 我的 with a plain Intent), its history, the gift exchange and the exchange records. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class PointsTest {

    /** 我的 → 党员积分. */
    private static DyjfActivity points() throws Exception {
        // Callers log in first. The helper returns only after the task list has loaded, which is
        // seen when the 每日签到 row appears.
        MyActivity my = Ui.start(MyActivity.class, null);
        Thread.sleep(350); // xUtils drops a click that follows another within 300 ms
        Ui.tap(my.findViewById(R.id.tv_dyjf_title));
        DyjfActivity a = (DyjfActivity) Ui.next(my);
        Ui.await(() -> Ui.shows(a.getWindow().getDecorView(), "每日签到"));
        return a;
    }

    private static int icon(Activity a) {
        // getCreatedFromResId gives the resource the ImageView's drawable was made from, so the
        // sign icon can be compared with R.mipmap.unsign or R.mipmap.signed rather than by pixels.
        return Shadows.shadowOf(((ImageView) a.findViewById(R.id.signIv)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Net points of uid "1" as stored on the server: opType 1 subtracts the integral and any other
     * opType adds it. For example, a +1 sign-in plus a 10-point exchange with opType 1 gives -9.
     */
    private static int total(StubServer s) throws Exception {
        JSONArray log = s.table("integralLog");
        int n = 0;
        for (int i = 0; i < log.length(); i++) {
            JSONObject e = log.getJSONObject(i);
            // optString returns "" for a missing uid, so such entries count 0.
            n += e.optString("uid").equals("1") ? (e.optInt("opType") == 1 ? -1 : 1) * e.optInt("integral") : 0;
        }
        return n;
    }

    /**
     * Counts uid "1" entries with taskId 1 whose createTime starts with StubServer.today(), i.e.
     * sign-ins stored for today.
     */
    private static int todaySigns(StubServer s) throws Exception {
        JSONArray log = s.table("integralLog");
        int n = 0;
        for (int i = 0; i < log.length(); i++) {
            JSONObject e = log.getJSONObject(i);
            n += e.optString("uid").equals("1") && e.optInt("taskId") == 1 && e.optString("createTime").startsWith(StubServer.today()) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void signInAddsOnePointAndTheServerThenReportsItSigned() throws Exception {
        StubServer s = Ui.server();
        Ui.login("1001");
        DyjfActivity a = points();
        TextView total = a.findViewById(R.id.totalintegralTv);
        // 36 is the user's starting total on the server.
        assertEquals("36", total.getText().toString());
        assertTrue(Ui.shows(a.getWindow().getDecorView(), "问卷调查：每次2分，每日1次"));
        assertEquals(R.mipmap.unsign, icon(a));

        // One tap should raise the total from 36 to 37, swap the icon to signed and log exactly
        // one sign-in for today.
        Ui.tap(a.findViewById(R.id.signIv));
        Ui.await(() -> "签到成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals("37", total.getText().toString());
        assertEquals(R.mipmap.signed, icon(a));
        assertEquals(1, todaySigns(s));

        // A fresh screen must get the signed state and the new total from the server, not from the
        // first screen.
        DyjfActivity again = points();
        assertEquals(R.mipmap.signed, icon(again));
        assertEquals("37", ((TextView) again.findViewById(R.id.totalintegralTv)).getText().toString());
        // Signed today: the icon no longer signs in.
        Ui.tap(again.findViewById(R.id.signIv));
        Ui.settle();
        // Still one: tapping the icon again after signing in sends no second sign-in.
        assertEquals(1, todaySigns(s));
    }

    @Test
    public void rulesTaskRowsHistoryAndExchange() throws Exception {
        Ui.server();
        Ui.login("1001");
        DyjfActivity a = points();
        Ui.tap(a.findViewById(R.id.jfgz_ll));
        assertTrue(Ui.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "积分规则"));

        RecyclerView tasks = a.findViewById(R.id.xrv_jf);
        // Rows 1 to 3 open the sign-in manager, the exam page and the survey page. Row 4 starts
        // nothing, as the null Intent after its click shows.
        tasks.getChildAt(1).performClick();
        assertEquals(SignManagerActivity.class.getName(), Shadows.shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        tasks.getChildAt(2).performClick();
        Intent exam = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals("在线测试", exam.getStringExtra(NewsActivity.KEY_TITLE));
        assertTrue(exam.getStringExtra(NewsActivity.KEY_URL).endsWith("s=/w1/Exam/Wap/exam_list"));
        tasks.getChildAt(3).performClick();
        assertTrue(Shadows.shadowOf(a).getNextStartedActivity().getStringExtra(NewsActivity.KEY_URL).endsWith("s=/w1/Survey/Wap/survey_list"));
        tasks.getChildAt(4).performClick();
        assertNull(Shadows.shadowOf(a).getNextStartedActivity());

        Ui.tap(a.findViewById(R.id.jfls_ll));
        assertEquals(JflsActivity.class.getName(), Shadows.shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        Ui.tap(a.findViewById(R.id.jfdh_ll));
        assertEquals(JfdhActivity.class.getName(), Shadows.shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "h370dp")
    public void scrolledTaskRowsShowTheIntegralOnlyOnRowsOneToThree() throws Exception {
        Ui.server();
        Ui.login("1001");
        // Six 60-pixel scrolls on the short screen move rows off and on, so rows are rebound
        // before the check.
        RecyclerView tasks = points().findViewById(R.id.xrv_jf);
        for (int i = 0; i < 6; i++) {
            tasks.scrollBy(0, 60);
        }
        for (int i = 0; i < tasks.getChildCount(); i++) {
            int at = tasks.getChildAdapterPosition(tasks.getChildAt(i));
            // The integral text may show only at adapter positions 1, 2 and 3, whichever rows are
            // on screen. The message names the row when that fails.
            assertEquals("row " + at, at > 0 && at < 4, tasks.getChildAt(i).findViewById(R.id.tv_jf_integral).getVisibility() == View.VISIBLE);
        }
    }

    @Test
    public void historyTabsPageTenAndShowTheTotal() throws Exception {
        Ui.server();
        Ui.login("1001");
        DyjfActivity from = points();
        Ui.tap(from.findViewById(R.id.jfls_ll));
        JflsActivity a = (JflsActivity) Ui.next(from);
        // Fragment 0 is treated as the 获取 list and fragment 1 as the 使用 list, in that order.
        List<Fragment> tabs = a.getSupportFragmentManager().getFragments();
        View got = tabs.get(0).getView();
        View used = tabs.get(1).getView();
        RecyclerView gotList = got.findViewById(R.id.rv_jfls);
        // The first page holds 10 items; the condition waits until the 使用 tab has loaded as well.
        Ui.await(() -> gotList.getAdapter().getItemCount() == 10 && Ui.shows(used, "兑换笔记本"));
        assertEquals("36", ((TextView) a.findViewById(R.id.tv_lsjf_total_tv)).getText().toString());
        assertTrue(Ui.texts(a.findViewById(R.id.sign_indicator)).containsAll(List.of("获取", "使用")));
        assertTrue(Ui.shows(got, "+1 积分"));
        assertTrue(Ui.texts(used).containsAll(List.of("-15 积分", "-10 积分")));

        ((SmartRefreshLayout) got.findViewById(R.id.refresh_jfls)).autoLoadmore();
        // Loading more adds the second page, 2 rows here, for 12 in all.
        Ui.await(() -> gotList.getAdapter().getItemCount() == 12);
    }

    @Test
    public void historyAsksAgainForAPageLostToTheNetworkAndEmptiesOnNoData() throws Exception {
        StubServer s = Ui.server();
        Ui.login("1003");
        // i % 2 alternates opType, so the 22 entries are split evenly between the two tabs.
        // createTime runs from "08:10:00" (i = 0) to "08:31:00" (i = 21).
        for (int i = 0; i < 22; i++) {
            s.table("integralLog").put(new JSONObject().put("id", 100 + i).put("uid", "3").put("opType", i % 2).put("integral", 1)
                    .put("description", "记录" + i).put("createTime", "2025-06-01 08:" + (10 + i) + ":00"));
        }
        JflsActivity a = Ui.start(JflsActivity.class, new Intent(SfdjApp.getInstance(), JflsActivity.class));
        List<Fragment> tabs = a.getSupportFragmentManager().getFragments();
        for (int t : new int[]{0, 1}) {
            RecyclerView list = tabs.get(t).getView().findViewById(R.id.rv_jfls);
            SmartRefreshLayout refresh = tabs.get(t).getView().findViewById(R.id.refresh_jfls);
            Ui.await(() -> list.getAdapter().getItemCount() == 10);
            // The server is out of reach for one load-more, then back with the same records.
            Ui.offline();
            assertTrue(refresh.autoLoadmore());
            Ui.await(() -> refresh.getState() == RefreshState.None);
            // A new StubServer is given the same db, so the retried load-more sees unchanged
            // records. Counts of 12 for tab 0 and 11 for tab 1 show the lost page was asked for
            // again, not skipped or added twice.
            StubServer.start().db = s.db;
            assertTrue(refresh.autoLoadmore());
            Ui.await(() -> list.getAdapter().getItemCount() == 12 - t);
        }
        // With no records left the server answers 306: both lists empty and their spinners close.
        s.db.put("integralLog", new JSONArray());
        for (Fragment tab : tabs.subList(0, 2)) {
            SmartRefreshLayout refresh = tab.getView().findViewById(R.id.refresh_jfls);
            assertTrue(refresh.autoRefresh());
            Ui.await(() -> refresh.getState() == RefreshState.None);
            // The adapter's data list itself must be emptied, not just the on-screen rows.
            assertTrue(((BaseQuickAdapter<?, ?>) ((RecyclerView) tab.getView().findViewById(R.id.rv_jfls)).getAdapter()).getData().isEmpty());
        }
    }

    @Test
    public void exchangeSpendsPointsOrIsRefusedAndReloads() throws Exception {
        StubServer s = Ui.server();
        Ui.login("1001");
        JfdhActivity a = Ui.start(JfdhActivity.class, new Intent(SfdjApp.getInstance(), JfdhActivity.class));
        RecyclerView gifts = a.findViewById(R.id.jfdhRv);
        // The gift list pages by 10 like the history list, and the load-more brings it to 12.
        Ui.await(() -> gifts.getAdapter().getItemCount() == 10);
        ((SmartRefreshLayout) a.findViewById(R.id.jfdhRefresh)).autoLoadmore();
        Ui.await(() -> gifts.getAdapter().getItemCount() == 12);

        // 保温杯 costs 60 of the 36 points.
        gifts.getChildAt(4).findViewById(R.id.dhTv).performClick();
        Ui.await(() -> "积分不足，无法兑换".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // giftLog still has its 3 entries, so the refused exchange stored nothing.
        assertEquals(3, s.table("giftLog").length());

        // Row 0 is 党徽, which the user can afford.
        gifts.getChildAt(0).findViewById(R.id.dhTv).performClick();
        Ui.await(() -> "兑换成功！".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(Ui.shows(dialog.getWindow().getDecorView(), "您已成功兑换党徽"));
        // 党徽 loses its picture: bound again on the reload, its row shows none
        Ui.await(() -> ((ImageView) gifts.getChildAt(0).findViewById(R.id.dhImg)).getDrawable() != null);
        // The server's record for gift 1 loses its image before 更新 reloads the list.
        s.find("gifts", "id", 1).put("img", "");
        Ui.click(dialog.getWindow().getDecorView(), "更新");
        // The reload returns to one page of 10 rows, and the stock shown comes from the server
        // after the exchange.
        Ui.await(() -> gifts.getAdapter().getItemCount() == 10 && Ui.shows(gifts, "剩余数量：49"));
        assertNull(((ImageView) gifts.getChildAt(0).findViewById(R.id.dhImg)).getDrawable());
        // 36 minus 26 means the server logged a 10-point deduction for 党徽.
        assertEquals(26, total(s));
        // The new record takes id 4, after the 3 records already there.
        assertEquals("党徽", s.find("giftLog", "id", 4).optString("product"));

        Ui.click(a.getWindow().getDecorView(), "兑换记录");
        assertEquals(DhjlActivity.class.getName(), Shadows.shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unclaimedRecordShowsItsQrCodeAndLoadMoreStops() throws Exception {
        Ui.server();
        Ui.login("1001");
        DhjlActivity a = Ui.start(DhjlActivity.class, new Intent(SfdjApp.getInstance(), DhjlActivity.class));
        RecyclerView records = a.findViewById(R.id.jfdhRv);
        // All 3 records must be laid out as children before rows are read by index.
        Ui.await(() -> records.getAdapter().getItemCount() == 3 && records.getChildCount() == 3);
        // Row 1 is an unclaimed record; its texts appear in this order: product, time, cost,
        // state.
        assertEquals(List.of("笔记本", "2025-06-12 15:30:00", "消耗15积分", "未领取"), Ui.texts(records.getChildAt(1)));
        assertTrue(Ui.shows(records.getChildAt(2), "已领取"));

        SmartRefreshLayout refresh = a.findViewById(R.id.jfdhRefresh);
        refresh.autoLoadmore();
        Ui.await(() -> refresh.getState() == RefreshState.None);
        // There are no more records, so load more stops and leaves the count at 3.
        assertEquals(3, records.getAdapter().getItemCount());

        records.getChildAt(2).findViewById(R.id.dhTv).performClick();
        // A claimed record's dialog has no QR image view.
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_img_iv));
        // The unclaimed record's QR code holds JSON with the action name, record id, product and
        // the user's real name.
        JSONObject json = new JSONObject(qrOf(records, 1));
        assertEquals("integral-updStat", json.getString("updStat"));
        assertEquals(2, json.getInt("id"));
        assertEquals("笔记本", json.getString("product"));
        assertEquals("张明", json.getString("realName"));
    }

    @Test
    public void noDataOrRefusedRepliesEmptyTheListsAndCloseTheLoadingDialog() throws Exception {
        StubServer s = Ui.server();
        Ui.login("1001");
        DhjlActivity a = Ui.start(DhjlActivity.class, new Intent(SfdjApp.getInstance(), DhjlActivity.class));
        RecyclerView records = a.findViewById(R.id.jfdhRv);
        Ui.await(() -> Ui.shows(records, "笔记本"));
        s.db.put("giftLog", new JSONArray());
        ((SmartRefreshLayout) a.findViewById(R.id.jfdhRefresh)).autoRefresh();
        // The refresh must clear the old rows when the server has no records left.
        Ui.await(() -> !Ui.shows(records, "笔记本"));

        s.db.put("gifts", new JSONArray());
        Ui.start(JfdhActivity.class, new Intent(SfdjApp.getInstance(), JfdhActivity.class));
        Dialog gifts = ShadowDialog.getLatestDialog();
        // With no gifts, the loading dialog must still close.
        Ui.await(() -> !gifts.isShowing());

        // The server no longer knows the user, so the points reply is refused.
        s.find("users", "id", 1).put("id", 99);
        Ui.start(DyjfActivity.class, new Intent(SfdjApp.getInstance(), DyjfActivity.class));
        Dialog points = ShadowDialog.getLatestDialog();
        Ui.await(() -> !points.isShowing());
    }

    /** Taps the record's 未领取 and reads the QR code that its dialog shows. */
    public static String qrOf(RecyclerView records, int row) throws Exception {
        // The dialog's image must be a BitmapDrawable. Its ARGB pixels are read into an int array,
        // turned into a luminance source, binarized and decoded; decode throws if no QR code is
        // found.
        records.getChildAt(row).findViewById(R.id.dhTv).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Bitmap qr = ((BitmapDrawable) ((ImageView) dialog.findViewById(R.id.dialog_img_iv)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
    }
}

/*
 * Robolectric tests for the party Q&A feature. They cover its entry in the home grid, asking a
 * question, the 我的问答 and 全员问答 list tabs, and the question detail with its answers. Screens start
 * either from MainActivity's grid or directly. The local tap waits past xUtils' 300 ms click guard
 * before each click on an @Event-bound view. The category sheet is a PopupWindow found through
 * popup and picked by pickCategory; it is filled from a cache and then from the server's
 * dictionary table.
 */
package com.dalmevel.sfdj;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalmevel.sfdj.activity.dwwd.DwwdActivity;
import com.dalmevel.sfdj.activity.dwwd.QuestionDetailActivity;
import com.dalmevel.sfdj.server.StubServer;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** 党务问答: the home grid entry, asking, the two lists and the question detail. */
@RunWith(RobolectricTestRunner.class)
public class DwwdTest {

    static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** The home tab's grid, as the user finds the entry. */
    static Activity fromHome(String column) {
        // Builds MainActivity, waits for the column's text in the grid and clicks it; settle lets
        // that click's work finish before the caller checks the result.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Ui.await(() -> Ui.shows(root(main), column));
        Ui.click(root(main), column);
        Ui.settle();
        return main;
    }

    static Activity dwwd() {
        return Ui.start(DwwdActivity.class, new Intent(RuntimeEnvironment.getApplication(), DwwdActivity.class));
    }

    /** Switches to the tab and waits for its list to fill. */
    static RecyclerView tab(Activity a, String title, int index) {
        // Clicks the tab title in the indicator, then takes the ViewPager child at index, so
        // callers pass the tab's position. The wait ends once the adapter has rows and one with
        // item_title is laid out.
        Ui.click(a.findViewById(R.id.scroll_indicator), title);
        View page = ((android.support.v4.view.ViewPager) a.findViewById(R.id.vp)).getChildAt(index);
        RecyclerView rv = page.findViewById(R.id.rv);
        Ui.await(() -> rv.getAdapter().getItemCount() > 0 && rv.getChildCount() > 0 && rv.findViewById(R.id.item_title) != null);
        return rv;
    }

    @Test
    public void homeGridOpensDwwdAfterLogin() {
        Ui.server();
        // Logged out, the grid starts nothing and shows a dialog. After login the same click
        // starts DwwdActivity.
        Activity main = fromHome("党务问答");
        assertNull(Shadows.shadowOf(main).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        Ui.login("1001");
        Ui.click(root(main), "党务问答");
        Activity dwwd = Ui.next(main);
        assertTrue(dwwd instanceof DwwdActivity);
        assertEquals(Arrays.asList("党务问答", "我的问答", "全员问答"), Ui.texts(dwwd.findViewById(R.id.scroll_indicator)));
    }

    @Test
    public void askQuestionShowsInBothLists() throws Exception {
        StubServer server = Ui.server();
        Ui.login("1001");
        Activity a = dwwd();
        ((EditText) a.findViewById(R.id.et_title)).setText("党课学时怎么认定");
        pickCategory(a, "党费缴纳");
        ((EditText) a.findViewById(R.id.et_content)).setText("外出参加的党课能否计入学时？");
        // A full submit shows a dialog with iv_close and clears both fields. The question is
        // stored with uid "1" and quesType 2 for the chosen category.
        tap(root(a), "提交");
        Ui.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.iv_close) != null);
        Dialog ok = ShadowDialog.getLatestDialog();
        assertTrue(ok.isShowing());
        assertEquals("", ((EditText) a.findViewById(R.id.et_title)).getText().toString());
        assertEquals("", ((EditText) a.findViewById(R.id.et_content)).getText().toString());
        JSONObject saved = server.find("questions", "quesTitle", "党课学时怎么认定");
        assertEquals("1", saved.optString("uid"));
        assertEquals(2, saved.optInt("quesType"));
        Ui.tap(ok.findViewById(R.id.iv_close));
        assertFalse(ok.isShowing());
        // The new question appears in both the user's own list and the list of all questions.
        assertTrue(Ui.shows(tab(a, "我的问答", 1), "党课学时怎么认定"));
        assertTrue(Ui.shows(tab(a, "全员问答", 2), "党课学时怎么认定"));
    }

    @Test
    public void categorySheetFromCacheThenServerShowsOnceAndStaysUsable() throws Exception {
        StubServer server = Ui.server();
        Ui.login("1001");
        // The first screen's pick fills the cached list; the server's entry is then renamed, and a
        // fresh screen must show the new name.
        pickCategory(dwwd(), "党员发展");
        // The next screen shows the cached list first, then the server's renamed one.
        server.find("dictionary", "name", "党员发展").put("name", "发展党员");
        Activity a = dwwd();
        pickCategory(a, "发展党员");
        assertEquals(0, HonorTest.shownPops());

        // No categories left: the server answers 306 without data, and the cached sheet still picks.
        server.db.put("dictionary", new JSONArray());
        Activity b = dwwd();
        tap(b.findViewById(R.id.rl_category), "问题分类");
        Ui.settle();
        Ui.click(popup().getContentView(), "发展党员");
        assertEquals("发展党员", ((TextView) b.findViewById(R.id.tv_category)).getText().toString());
        assertEquals(0, HonorTest.shownPops());
    }

    @Test
    public void askRefusesEmptyFields() throws Exception {
        StubServer server = Ui.server();
        Ui.login("1001");
        Activity a = dwwd();
        // The checks run title, category, content in that order. The table still holds 13
        // questions, so nothing was sent.
        tap(root(a), "提交");
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.et_title)).setText("标题");
        tap(root(a), "提交");
        assertEquals("请选择分类", ShadowToast.getTextOfLatestToast());
        pickCategory(a, "党员发展");
        tap(root(a), "提交");
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        Ui.settle();
        assertEquals(13, server.table("questions").length());
    }

    @Test
    public void myListPagesTenAndRefreshes() {
        Ui.server();
        Ui.login("1001");
        Activity a = dwwd();
        // User 1001's list: ten on page one, eleven after load more, ten again after refresh.
        RecyclerView mine = tab(a, "我的问答", 1);
        assertEquals(10, mine.getAdapter().getItemCount());
        assertTrue(Ui.shows(mine, "党员外出学习如何报备"));
        SmartRefreshLayout refresh = (SmartRefreshLayout) mine.getParent();
        refresh.autoLoadmore();
        Ui.await(() -> mine.getAdapter().getItemCount() == 11);
        refresh.autoRefresh();
        Ui.await(() -> mine.getAdapter().getItemCount() == 10);
    }

    @Test
    public void allListMarksRowsTheUserMayAnswer() {
        Ui.server();
        Ui.login("1003");
        Activity a = dwwd();
        // For user 1003 the all list holds thirteen: ten plus three on load more.
        RecyclerView all = tab(a, "全员问答", 2);
        assertEquals(10, all.getAdapter().getItemCount());
        SmartRefreshLayout refresh = (SmartRefreshLayout) all.getParent();
        refresh.autoLoadmore();
        Ui.await(() -> all.getAdapter().getItemCount() == 13);
        refresh.autoRefresh();
        Ui.await(() -> all.getAdapter().getItemCount() == 10);
        Ui.settle();
        // item_state_ is visible on a row the user may answer. Such a row opens the detail with
        // KEY_TYPE 2, and the other row's detail hides bottom_rl.
        assertTrue(row(all, "发展对象政审要求").findViewById(R.id.item_state_).getVisibility() == View.VISIBLE);
        assertFalse(row(all, "支部书记述职材料模板").findViewById(R.id.item_state_).getVisibility() == View.VISIBLE);
        row(all, "发展对象政审要求").performClick();
        assertEquals(2, Shadows.shadowOf(a).getNextStartedActivity().getIntExtra(QuestionDetailActivity.KEY_TYPE, -1));
        row(all, "支部书记述职材料模板").performClick();
        Activity detail = Ui.next(a);
        assertEquals(View.GONE, detail.findViewById(R.id.bottom_rl).getVisibility());
    }

    /**
     * Searches only laid-out rows and fails with an AssertionError when none shows the title.
     */
    static View row(RecyclerView rv, String title) {
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (Ui.shows(rv.getChildAt(i), title)) {
                return rv.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + title);
    }

    @Test
    public void detailPagesAnswersAndTakesAReply() throws Exception {
        StubServer server = Ui.server();
        Ui.login("1003");
        JSONArray answers = server.table("answers");
        // Twelve answers to question 13 with rising times. The detail lists the newest first, ten
        // per page, so 答复12 is on top and load more brings twelve.
        for (int i = 1; i <= 12; i++) {
            answers.put(new JSONObject().put("id", 100 + i).put("quesId", 13).put("uid", "3").put("ansDetail", "答复" + i).put("updateTime", "2025-06-22 10:" + (10 + i) + ":00"));
        }
        Activity list = dwwd();
        row(tab(list, "全员问答", 2), "发展对象政审要求").performClick();
        Activity a = Ui.next(list);
        LinearLayout answersLl = a.findViewById(R.id.ll_container);
        Ui.await(() -> answersLl.getChildCount() == 10);
        assertTrue(Ui.shows(a.findViewById(R.id.detail_category), "党员发展"));
        assertTrue(Ui.shows(answersLl.getChildAt(0), "答复12"));
        ((SmartRefreshLayout) a.findViewById(R.id.refresh_layout)).autoLoadmore();
        Ui.await(() -> answersLl.getChildCount() == 12);
        // An empty reply is refused. After a reply, page one reloads at ten with the reply on top,
        // and it is stored as the last row of the answers table.
        tap(a.findViewById(R.id.detail_submit), "回复");
        assertEquals("请输入您的回复内容", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.detail_reply_content)).setText("需经党委审查");
        tap(a.findViewById(R.id.detail_submit), "回复");
        Ui.await(() -> Ui.shows(answersLl.getChildAt(0), "需经党委审查"));
        assertEquals(10, answersLl.getChildCount());
        assertTrue(Ui.shows(answersLl.getChildAt(0), "王强"));
        assertEquals("需经党委审查", answers.getJSONObject(answers.length() - 1).optString("ansDetail"));

        // Offline, a refresh fails and ends, so that the next one may start.
        SmartRefreshLayout refresh = a.findViewById(R.id.refresh_layout);
        Ui.offline();
        assertTrue(refresh.autoRefresh());
        Ui.await(() -> refresh.getState() == RefreshState.None);
        assertEquals("获取回复数据失败", ShadowToast.getTextOfLatestToast());
    }

    /** Clicks as a user: xUtils drops an @Event click that comes within 300 ms of the last one. */
    static void tap(View root, String text) {
        try {
            // 320 ms leaves a margin over the 300 ms window; the interrupt is rethrown unchecked
            // so callers need no throws clause.
            Thread.sleep(320);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        Ui.click(root, text);
    }

    static void pickCategory(Activity a, String name) {
        tap(a.findViewById(R.id.rl_category), "问题分类");
        // The sheet's items come in asynchronously, so the wait needs both a showing popup and the
        // wanted name.
        Ui.await(() -> popup() != null && Ui.shows(popup().getContentView(), name));
        Ui.click(popup().getContentView(), name);
    }

    static PopupWindow popup() {
        // Returns the latest popup only while it is showing, so a dismissed sheet from an earlier
        // pick is never clicked.
        PopupWindow p = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return p != null && p.isShowing() ? p : null;
    }
}

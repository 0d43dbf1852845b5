/*
 * Robolectric tests for the 党员个人 screen and what it leads to: reaching it from the home grid and
 * its banner, the rights checks on its menu entries, the promise flow and the promise detail
 * summary. Each test starts with Ui.server() and checks results both on screen and in the
 * StubServer tables it returns. openDygr, screen and firstImage are shared helpers. The promise
 * steps reuse tap, forResult, submit and shows from PromiseTest, and expect the year in
 * PromiseTest.YEAR.
 */
package com.dalmevel.sfdj;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalmevel.sfdj.activity.WatingActivity;
import com.dalmevel.sfdj.activity.dygr.DygrActivity;
import com.dalmevel.sfdj.activity.dygr.ZsxxActivity;
import com.dalmevel.sfdj.activity.dygr.dync.DycnDetailActivity;
import com.dalmevel.sfdj.activity.dygr.dync.DycnListActivity;
import com.dalmevel.sfdj.activity.news.NewsActivity;
import com.dalmevel.sfdj.server.StubServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.dalmevel.sfdj.PromiseTest.YEAR;
import static com.dalmevel.sfdj.PromiseTest.forResult;
import static com.dalmevel.sfdj.PromiseTest.shows;
import static com.dalmevel.sfdj.PromiseTest.submit;
import static com.dalmevel.sfdj.PromiseTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DygrTest {

    /**
     * Starts DygrActivity directly through Ui.start, skipping the home screen, for tests that only
     * need the 党员个人 menu.
     */
    static Activity openDygr() {
        return Ui.start(DygrActivity.class, new Intent(RuntimeEnvironment.getApplication(), DygrActivity.class));
    }

    /**
     * The decor view is the root of the whole window, so text searches from it also cover views
     * outside the content layout.
     */
    static View screen(Activity a) {
        return a.getWindow().getDecorView();
    }

    /**
     * Depth-first search in child order that returns the first ImageView, or null when neither v
     * nor any descendant is one; a banner with no page built yet gives null, which keeps the
     * banner await below false.
     */
    static ImageView firstImage(View v) {
        if (v instanceof ImageView) {
            return (ImageView) v;
        }
        // The instanceof test sits in the loop condition, so a leaf that is not a ViewGroup skips
        // the loop and falls through to null.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ImageView found = firstImage(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void homeGridOpensDygrWithItsBanner() throws Exception {
        StubServer server = Ui.server();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home grid fills asynchronously, so the label is awaited before it is clicked.
        Ui.await(() -> Ui.shows(screen(main), "党员个人"));
        Ui.click(screen(main), "党员个人");
        Activity dygr = Ui.next(main);
        assertTrue(dygr instanceof DygrActivity);
        View banner = dygr.findViewById(R.id.dygr_banner);
        Ui.await(() -> banner.getVisibility() == View.VISIBLE && firstImage(banner) != null);
        firstImage(banner).performClick();
        // The title handed to NewsActivity is used to look up the stubbed news row, which ties the
        // tapped banner page to its data.
        String title = Shadows.shadowOf(dygr).getNextStartedActivity().getStringExtra(NewsActivity.KEY_TITLE);
        JSONObject news = server.find("news", "title", title);
        // The banner must show this title, and the row must be a banner item in category 17, so a
        // banner filled from another column fails here.
        assertTrue(Ui.shows(banner, title) && news.optInt("categoryId") == 17 && news.optBoolean("banner"));
    }

    @Test
    public void menuEntriesFollowRightsAndStudyShowsThreeLists() throws Exception {
        StubServer server = Ui.server();
        // Seeds one news row per category 401 to 403; for example c=402 gives id 9402, title
        // 学习资料402 and date 2025-01-02, so each study tab can be told apart by its title.
        for (int c = 401; c <= 403; c++) {
            server.table("news").put(new JSONObject().put("id", 9000 + c).put("categoryId", c).put("title", "学习资料" + c)
                    .put("source", "党建").put("publicationDate", "2025-01-0" + (c - 400)).put("covers", new org.json.JSONArray()));
        }
        // User 1002 lacks the study right: the tap gives the not_right_access toast and starts no
        // activity.
        Ui.login("1002");
        Activity dygr = openDygr();
        tap(screen(dygr), "掌上学习");
        assertEquals(dygr.getString(R.string.not_right_access), ShadowToast.getTextOfLatestToast());
        assertEquals(null, Shadows.shadowOf(dygr).getNextStartedActivity());

        // Logging in as 1001 on the same open activity makes the taps succeed, so the rights check
        // uses the user logged in at tap time.
        Ui.login("1001");
        tap(screen(dygr), "党费缴纳");
        assertTrue(Ui.next(dygr) instanceof WatingActivity);
        tap(screen(dygr), "掌上学习");
        Activity study = Ui.next(dygr);
        assertTrue(study instanceof ZsxxActivity);
        Ui.await(() -> Ui.shows(screen(study), "学习资料401"));
        Ui.click(screen(study), "微党课");
        Ui.await(() -> Ui.shows(screen(study), "学习资料402"));
        Ui.click(screen(study), "党史党章");
        // Also requiring 402 to be gone shows that the third tab replaces the list rather than
        // appending to it.
        Ui.await(() -> Ui.shows(screen(study), "学习资料403") && !Ui.shows(screen(study), "学习资料402"));
    }

    @Test
    public void promiseEntryChecksLoginThenWritesOrListsThroughDync() throws Exception {
        StubServer server = Ui.server();
        Activity dygr = openDygr();
        tap(screen(dygr), "党员承诺");
        assertTrue(Ui.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "您尚未登录"));

        Ui.login("1001");
        tap(screen(dygr), "党员承诺");
        // For 1001 the entry starts a screen for result; forResult hands that screen to the
        // lambda, which submits the promise.
        Ui.await(() -> Shadows.shadowOf(dygr).peekNextStartedActivityForResult() != null);
        forResult(dygr, s -> {
            assertTrue(s instanceof com.dalmevel.sfdj.activity.dygr.dync.SubmitActivity);
            submit(s, "做合格党员。", null);
        });
        // The saved promise row must carry the current YEAR.
        assertEquals(YEAR, server.find("promises", "promise", "做合格党员。").optString("year"));
        Activity list = Ui.next(dygr);
        assertTrue(list instanceof DycnListActivity);
        Ui.await(() -> shows(list, YEAR + "年党员承诺", "做合格党员。", "审核中"));
        // Pending work is settled first, so that the drain loop below empties the queue and the
        // 1003 check sees only its own start.
        Ui.settle();
        while (Shadows.shadowOf(dygr).getNextStartedActivity() != null) {
            // Starts still queued from the first promise.
        }

        // For 1003 the same entry starts DycnListActivity directly, with a plain start and not a
        // start for result.
        Ui.login("1003");
        tap(screen(dygr), "党员承诺");
        Ui.await(() -> Shadows.shadowOf(dygr).peekNextStartedActivity() != null);
        assertTrue(Ui.next(dygr) instanceof DycnListActivity);
    }

    @Test
    public void dyncDetailAddsAndUpdatesSummary() throws Exception {
        StubServer server = Ui.server();
        Ui.login("1003");
        Activity list = Ui.start(DycnListActivity.class, new Intent(RuntimeEnvironment.getApplication(), DycnListActivity.class));
        Ui.await(() -> list.findViewById(R.id.item_detail_iv) != null);
        Ui.tap(list.findViewById(R.id.item_detail_iv));
        DycnDetailActivity detail = (DycnDetailActivity) Ui.next(list);
        tap(screen(detail), "填写总结");
        forResult(detail, s -> submit(s, "完成年度学习。", "已完成"));
        // uid 3 is the promise row of user 1003. The same row object is read again after the
        // second submit, so the test expects the update to change this object in place.
        JSONObject row = server.find("promises", "uid", "3");
        // 已完成 is stored as schedule 2 (and 基本完成 below as 1); report, schedule and year are joined
        // into one string for a single comparison.
        assertEquals("完成年度学习。|2|" + YEAR, row.optString("report") + "|" + row.optInt("schedule") + "|" + row.optString("year"));
        // Once a summary exists, the detail shows it and the button reads 修改总结 instead of 填写总结.
        assertTrue(shows(detail, "完成年度学习。", "修改总结"));
        tap(screen(detail), "修改总结");
        forResult(detail, s -> submit(s, "完成年度学习计划。", "基本完成"));
        assertEquals("完成年度学习计划。|1", row.optString("report") + "|" + row.optInt("schedule"));
        assertTrue(Ui.shows(screen(detail), "完成年度学习计划。"));
    }
}

/*
 * Tests of the yearly party member promise screens: the list, its paging, writing a promise from
 * the main "+" menu, and adding a summary and then editing the promise from the detail screen.
 * forResult drives a screen opened for a result: it starts the pending activity and runs the given
 * steps. It then waits for the screen to finish and hands the result code and intent back, so the
 * caller's onActivityResult runs. submit fills the text box and presses 提交, optionally picking a
 * completion state from the popup sheet. Rows seeded into the StubServer "promises" table feed the
 * lists.
 */
package com.dalmevel.sfdj;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.dalmevel.sfdj.activity.dygr.dycn.DycnDetailActivity;
import com.dalmevel.sfdj.activity.dygr.dycn.DycnListActivity;
import com.dalmevel.sfdj.activity.dygr.dycn.SubmitActivity;
import com.dalmevel.sfdj.server.StubServer;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PromiseTest {

    /**
     * The current year, read once when the class loads; new promises and summaries are expected to
     * carry it as their year.
     */
    public static final String YEAR = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));

    /** Starts what the screen started for a result, lets it run, then hands its result back. */
    public static Activity forResult(Activity from, java.util.function.Consumer<Activity> run) {
        // Takes and removes the caller's next start-for-result; callers first wait with
        // peekNextStartedActivityForResult so that one is pending.
        ShadowActivity.IntentForResult started = Shadows.shadowOf(from).getNextStartedActivityForResult();
        // cls resolves the component named in the intent, so the real screen type is built with
        // the very same intent.
        Activity screen = Ui.start(cls(started.intent), started.intent);
        run.accept(screen);
        // The steps must bring the screen to finish; its result is read only after that.
        Ui.await(screen::isFinishing);
        // Handing back the original request intent lets Robolectric match the pending request, so
        // the caller receives exactly the code and data the screen set.
        Shadows.shadowOf(from).receiveResult(started.intent, Shadows.shadowOf(screen).getResultCode(), Shadows.shadowOf(screen).getResultIntent());
        return screen;
    }

    @SuppressWarnings("unchecked")
    static Class<Activity> cls(Intent i) {
        try {
            // A missing class is rethrown unchecked, so callers need not declare
            // ClassNotFoundException.
            return (Class<Activity>) Class.forName(i.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** Clicks like Ui.click, after the 300 ms in which xUtils drops a second @Event click. */
    public static void tap(View root, String text) {
        try {
            // 310 ms clears the 300 ms window with 10 ms to spare; without it, the second submit
            // in one screen would be ignored.
            Thread.sleep(310);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        Ui.click(root, text);
    }

    /** Types the text and presses 提交; a summary then picks its completion state in the sheet. */
    public static void submit(Activity s, String text, String state) {
        ((EditText) s.findViewById(R.id.et)).setText(text);
        tap(s.getWindow().getDecorView(), "提交");
        // A null state means a plain promise with no sheet; a state label means a summary, whose
        // sheet opens after the click.
        if (state != null) {
            // Settle first so the popup window exists before it is searched.
            Ui.settle();
            // The application's latest popup window is the state sheet; clicking the label picks
            // that state.
            Ui.click(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), state);
        }
    }

    /**
     * Both promise list screens use the same recycler id.
     */
    static View list(Activity a) {
        return a.findViewById(R.id.recycler);
    }

    public static boolean shows(Activity a, String... texts) {
        return shows(a.getWindow().getDecorView(), texts);
    }

    /**
     * True only when every text is found; with no texts it returns true.
     */
    public static boolean shows(View v, String... texts) {
        for (String t : texts) {
            if (!Ui.shows(v, t)) {
                return false;
            }
        }
        return true;
    }

    static Activity openList() {
        return Ui.start(DycnListActivity.class, new Intent(RuntimeEnvironment.getApplication(), DycnListActivity.class));
    }

    @Test
    public void listShowsYearsWithPromiseSummaryAndReview() throws Exception {
        Ui.server();
        Ui.login("1001");
        Activity list = openList();
        // Rows come from the stub server asynchronously, so wait for the year heading before
        // checking the row texts.
        Ui.await(() -> Ui.shows(list(list), "2024年党员承诺"));
        assertTrue(shows(list(list), "认真学习党章党规，按时参加组织生活。", "全年参加组织生活12次，学习笔记两万字。", "已审核"));
    }

    @Test
    public void bothPromiseListsLoadTheSecondPageOnce() throws Exception {
        // Both promise list classes, from the dycn and dync packages, must page the same way; each
        // gets a fresh server and login.
        for (Class<? extends Activity> type : java.util.List.of(DycnListActivity.class, com.dalmevel.sfdj.activity.dygr.dync.DycnListActivity.class)) {
            StubServer server = Ui.server();
            Ui.login("1002");
            // Twelve rows for uid "2", years 2001 through 2012; the test expects a first page of
            // 10 and a total of 12 after one load-more.
            for (int y = 2001; y <= 2012; y++) {
                server.table("promises").put(new JSONObject().put("id", y).put("uid", "2").put("year", "" + y).put("promise", "承诺" + y).put("cnStatus", 1));
            }
            Activity list = Ui.start(type, new Intent(RuntimeEnvironment.getApplication(), type));
            RecyclerView rv = (RecyclerView) list(list);
            Ui.await(() -> rv.getAdapter().getItemCount() == 10);
            // Advancing the main looper a second lets the refresh layout finish its first load
            // before load-more is asked for; the assertion checks that it actually started.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertTrue(((SmartRefreshLayout) list.findViewById(R.id.refresh)).autoLoadmore());
            // After the next page arrives, settle and require exactly 12, so a page loaded twice
            // would be caught.
            Ui.await(() -> rv.getAdapter().getItemCount() > 10);
            Ui.settle();
            assertEquals(12, rv.getAdapter().getItemCount());
        }
    }

    @Test
    public void plusMenuWritesThisYearsPromiseAndOpensTheList() throws Exception {
        StubServer server = Ui.server();
        Ui.login("1001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Ui.tap(main.findViewById(R.id.center_img));
        Ui.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "党员承诺");
        // The shortcut opens the submit screen for a result, and it may do so later, so wait until
        // the start is recorded.
        Ui.await(() -> Shadows.shadowOf(main).peekNextStartedActivityForResult() != null);
        forResult(main, s -> {
            // An empty submit is refused with a toast and the screen stays open, which lets the
            // second submit run in the same screen.
            submit(s, "", null);
            assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
            submit(s, "立足岗位作贡献。", null);
        });
        // The stored promise is stamped with the current year.
        assertEquals(YEAR, server.find("promises", "promise", "立足岗位作贡献。").optString("year"));
        // Once the result arrives, the main screen opens the promise list.
        Activity list = Ui.next(main);
        assertTrue(list instanceof DycnListActivity);
        Ui.await(() -> Ui.shows(list(list), YEAR + "年党员承诺"));
        // A new promise shows as under review (审核中) with its summary still to write (待总结).
        assertTrue(shows(list(list), "立足岗位作贡献。", "审核中", "待总结"));
    }

    @Test
    public void detailAddsSummaryThenUpdatesPromise() throws Exception {
        StubServer server = Ui.server();
        Ui.login("1003");
        Activity list = openList();
        Ui.await(() -> list(list).findViewById(R.id.item_detail_iv) != null);
        list(list).findViewById(R.id.item_detail_iv).performClick();
        DycnDetailActivity detail = (DycnDetailActivity) Ui.next(list);
        // Before any summary exists, the row of edit buttons is hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.update_ll).getVisibility());
        tap(detail.getWindow().getDecorView(), "填写总结");
        forResult(detail, s -> {
            // Text of only spaces counts as empty and gives the same toast as no text.
            submit(s, "   ", "已完成");
            assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
            submit(s, "全年完成学习计划。", "基本完成");
        });
        JSONObject row = server.find("promises", "uid", "3");
        // The three fields are joined into one string: report, then schedule, then year. "基本完成"
        // must be stored as schedule 1, giving for example the report followed by "|1|" and the
        // current year.
        assertEquals("全年完成学习计划。|1|" + YEAR, row.optString("report") + "|" + row.optInt("schedule") + "|" + row.optString("year"));
        // The detail refreshes from the returned result, showing the summary and both edit
        // buttons.
        assertTrue(shows(detail.getWindow().getDecorView(), "全年完成学习计划。", "修改承诺", "修改总结"));

        tap(detail.getWindow().getDecorView(), "修改承诺");
        forResult(detail, s -> {
            // The edit screen opens prefilled with the member's current promise.
            assertEquals("带头学习，带头服务群众，带头遵规守纪。", ((EditText) s.findViewById(R.id.et)).getText().toString());
            submit(s, "带头学习，带头服务。", null);
        });
        // The server row now holds the edited promise.
        assertEquals("带头学习，带头服务。", row.optString("promise"));
        assertTrue(Ui.shows(detail.getWindow().getDecorView(), "带头学习，带头服务。"));
        // A freshly opened list also shows both edits, so they were stored on the server and not
        // only drawn on the detail.
        Activity again = openList();
        Ui.await(() -> shows(list(again), "带头学习，带头服务。", "全年完成学习计划。"));
    }

    @Test
    public void loadMoreFetchesTheNextPageWithoutRepeats() throws Exception {
        StubServer server = Ui.server();
        Ui.login("1001");
        // Twelve rows for uid "1", years 2012 through 2023, with server-assigned ids. Together
        // with member 1001's existing row, 13 are expected: 10 on page one and 3 on page two.
        for (int y = 2012; y < 2024; y++) {
            server.table("promises").put(new JSONObject().put("id", server.nextId("promises")).put("uid", "1").put("year", "" + y)
                    .put("promise", "承诺" + y).put("create_time", y + "-02-01 09:00:00").put("cnStatus", 1).put("zjStatus", -1));
        }
        Activity list = openList();
        RecyclerView recycler = (RecyclerView) list(list);
        Ui.await(() -> recycler.getAdapter().getItemCount() == 10);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ((SmartRefreshLayout) list.findViewById(R.id.refresh)).autoLoadmore();
        Ui.await(() -> recycler.getAdapter().getItemCount() > 10);
        Ui.settle();
        // Exactly 13 rows, so repeats of page one would push the count higher.
        assertEquals(13, recycler.getAdapter().getItemCount());
    }
}

/*
 * Robolectric tests for the honour lists (person, org and worker tabs, and the fragments behind
 * them) and for a branch column's paged news list. Fragments are hosted in a bare FragmentActivity
 * by host(), and filters are driven by pick(), which opens a bar's popup and clicks an entry.
 * latestPop and shownPops inspect the popups the app leaves on screen. The tests check filter
 * combinations, keyword search, a failed year request and the cache-then-server level list. One
 * test swaps a server route and restores it in finally.
 */
package com.dalmevel.sfdj;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalmevel.sfdj.activity.gsdw.DnryActivity;
import com.dalmevel.sfdj.activity.news.NewsActivity;
import com.dalmevel.sfdj.fragment.DzzbInformationListFragment;
import com.dalmevel.sfdj.fragment.dnry.DygrFragment;
import com.dalmevel.sfdj.fragment.dnry.DzzbFragment;
import com.dalmevel.sfdj.fragment.dzzb.DnryListFragment;
import com.dalmevel.sfdj.server.OrgRoutes;
import com.dalmevel.sfdj.server.StubServer;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import java.util.List;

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

/** 党内荣誉 and the other honour lists, and a branch column's news list. */
@RunWith(RobolectricTestRunner.class)
public class HonorTest {

    /** Hosts the fragment as a screen would and returns the screen's root. */
    static View host(Fragment fragment) {
        // setup() runs the activity through create, start and resume. commitNow then adds the
        // fragment at once, so its views exist when this returns.
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return a.getWindow().getDecorView();
    }

    /** Opens a filter pop by its bar and picks the entry. */
    static void pick(View root, int bar, String entry) {
        // a filter picked while the list still refreshes is not loaded, so the earlier pick's refresh ends first
        SmartRefreshLayout refresh = root.findViewById(R.id.refresh_layout);
        // Screens without a refresh_layout give null and skip the wait.
        Ui.await(() -> refresh == null || refresh.getState() == RefreshState.None);
        root.findViewById(bar).performClick();
        // The popup's entries may come from a later reply, so the wait lasts until it is both
        // showing and holds the entry.
        Ui.await(() -> latestPop() != null && latestPop().isShowing() && Ui.shows(latestPop().getContentView(), entry));
        Ui.click(latestPop().getContentView(), entry);
    }

    static PopupWindow latestPop() {
        // Returns the most recent popup Robolectric recorded for the application, or null if none
        // was shown.
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** How many popup windows are on screen. */
    static long shownPops() {
        // Each showing PopupWindow adds a root view whose class name ends in PopupDecorView, and a
        // dismissed one is removed. Counting them across all windows shows popups left open behind
        // the one the test sees.
        return WindowManagerGlobal.getInstance().getWindowViews().stream().filter(v -> v.getClass().getName().endsWith("PopupDecorView")).count();
    }

    @Test
    public void levelListFromCacheThenServerLeavesNoPopBehind() throws Exception {
        StubServer server = Ui.server();
        // level is the row object held in the server's table, so renaming it changes every later
        // reply.
        JSONObject level = server.find("honorLevels", "name", "其他");
        // The first pick fills the cache; each screen after it gets the cached list, then the server's renamed one.
        pick(host(DnryListFragment.newInstance(7001, "")), R.id.dygr_top_right_rl, "其他");
        // The three screens are a second list fragment, the org fragment and the full
        // DnryActivity. All share the level filter bar.
        View[] screens = {host(DnryListFragment.newInstance(7001, "")), host(new DzzbFragment()),
                Ui.start(DnryActivity.class, new Intent(RuntimeEnvironment.getApplication(), DnryActivity.class)).getWindow().getDecorView()};
        for (int i = 0; i < screens.length; i++) {
            // Each name such as 其他0 exists only on the server, not in the cache. The pick
            // therefore waits for the server's list, and the count then proves no popup built from
            // the cached list stayed open.
            level.put("name", "其他" + i);
            pick(screens[i], R.id.dygr_top_right_rl, "其他" + i);
            assertEquals(0, shownPops());
        }
    }

    @Test
    public void honoursFromTheHomeGridByTabYearAndLevel() {
        Ui.server();
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Ui.await(() -> Ui.shows(main.getWindow().getDecorView(), "党内荣誉"));
        Ui.click(main.getWindow().getDecorView(), "党内荣誉");
        Activity dnry = Ui.next(main);
        assertTrue(dnry instanceof DnryActivity);
        View root = dnry.getWindow().getDecorView();
        RecyclerView years = dnry.findViewById(R.id.recycler);
        // The wait covers both the honour list and the year adapter, which holds two entries.
        Ui.await(() -> Ui.shows(root, "张明") && years.getAdapter().getItemCount() == 2);
        List<String> texts = Ui.texts(root);
        assertTrue(texts.containsAll(List.of("2024年", "省部级", "上飞公司级", "优秀共产党员", "党员先锋岗", "张明", "王强", "赵伟")));
        // This list shows bare names; DygrFragment below prefixes them with the branch name.
        assertFalse(texts.contains("机关第一党支部：张明"));

        // The filters combine. 2023 swaps 张明 for 钱芳, and 国家级 with 2023 leaves 钱芳 out too. 全部 with
        // 上飞公司级 brings back 王强 but not 张明.
        pick(root, R.id.dygr_top_left_rl, "2023年");
        Ui.await(() -> !Ui.shows(root, "张明"));
        assertTrue(Ui.shows(root, "钱芳"));
        pick(root, R.id.dygr_top_right_rl, "国家级");
        Ui.await(() -> !Ui.shows(root, "钱芳"));
        pick(root, R.id.dygr_top_left_rl, "全部");
        pick(root, R.id.dygr_top_right_rl, "上飞公司级");
        Ui.await(() -> Ui.shows(root, "王强"));
        assertFalse(Ui.shows(root, "张明"));

        // The radio tabs swap the list content for the org honours, then the worker honours.
        Ui.tap(dnry.findViewById(R.id.rb_dzzb));
        Ui.await(() -> Ui.shows(root, "先进基层党组织"));
        assertTrue(Ui.texts(root).containsAll(List.of("中国商飞级", "机关第一党支部", "总装车间党支部")));
        Ui.tap(dnry.findViewById(R.id.rb_dwgzz));
        Ui.await(() -> Ui.shows(root, "优秀党务工作者") && Ui.shows(root, "周敏"));
    }

    @Test
    public void branchHonourListSearchesByKeywordOrFilters() throws Exception {
        // a name that ends with the colon shows nothing after it
        Ui.server().find("partyHonors", "id", 3).put("realName", "赵伟：");
        // The second argument is a search keyword: with 赵伟 only that person's rows load, so 王强 is
        // absent.
        View found = host(DnryListFragment.newInstance(7001, "赵伟"));
        Ui.await(() -> Ui.shows(found, "党员先锋岗"));
        assertFalse(Ui.shows(found, "王强"));

        // An empty keyword lists every row. The 2024 year filter then drops 红旗党支部 and keeps
        // 先进基层党组织.
        View all = host(DnryListFragment.newInstance(7002, ""));
        Ui.await(() -> Ui.shows(all, "红旗党支部"));
        pick(all, R.id.dygr_top_left_rl, "2024年");
        Ui.await(() -> !Ui.shows(all, "红旗党支部"));
        assertTrue(Ui.shows(all, "先进基层党组织"));
    }

    @Test
    public void yearListRefusedByTheServerClosesTheLoadingDialog() {
        StubServer server = Ui.server();
        try {
            // The replaced route answers every year request with a 500 and a message. finally
            // re-registers OrgRoutes so the failing handler does not outlive this test, even when
            // an assertion throws.
            server.route("honor/yearList", req -> StubServer.fail(500, "年份加载失败"));
            View root = host(DnryListFragment.newInstance(7001, ""));
            Ui.await(() -> Ui.shows(root, "张明"));
            Ui.tap(root.findViewById(R.id.dygr_top_left_rl));
            // The loading dialog shows as soon as the bar is tapped. After the failure it must
            // close, no popup must open, and the toast must carry the server's message.
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            Ui.await(() -> !ShadowDialog.getLatestDialog().isShowing());
            assertNull(latestPop());
            assertEquals("年份加载失败", ShadowToast.getTextOfLatestToast());
        } finally {
            OrgRoutes.register(server);
        }
    }

    @Test
    public void newHonourListsPreselectTheLatestYearAndSearchByKeyword() {
        Ui.server();
        DygrFragment dygr = DygrFragment.newInstance("7001");
        View root = host(dygr);
        Ui.await(() -> Ui.shows(root, "王强"));
        // The fragment preselects 2024, so 钱芳's 2023 row is absent and names carry the branch
        // prefix.
        assertTrue(Ui.texts(root).containsAll(List.of("2024", "省部级", "优秀共产党员", "机关第一党支部：张明")));
        assertFalse(Ui.shows(root, "钱芳"));
        // The keyword takes effect only on the next refreshData.
        dygr.setKeyWord("王强");
        dygr.refreshData();
        Ui.await(() -> !Ui.shows(root, "赵伟"));
        assertTrue(Ui.shows(root, "王强"));

        View orgs = host(new DzzbFragment());
        Ui.await(() -> Ui.shows(orgs, "机关第一党支部") && Ui.shows(orgs, "总装车间党支部"));
        // With 上飞公司级 picked, only 总装车间党支部 is left in the org list.
        pick(orgs, R.id.dygr_top_right_rl, "上飞公司级");
        Ui.await(() -> !Ui.shows(orgs, "机关第一党支部"));
        assertTrue(Ui.shows(orgs, "总装车间党支部"));
    }

    @Test
    public void branchNewsListPagesOpensAndGreysTheReadItem() {
        Ui.server();
        FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The fragment is added inline rather than through host() because the hosting activity is
        // needed to read the started Intent.
        screen.getSupportFragmentManager().beginTransaction().add(android.R.id.content, DzzbInformationListFragment.newInstance("204")).commitNow();
        View root = screen.getWindow().getDecorView();
        RecyclerView list = root.findViewById(R.id.recycler);
        // The first page holds 10 rows, and load more adds the remaining 2.
        Ui.await(() -> list.getAdapter().getItemCount() == 10);
        SmartRefreshLayout refresh = root.findViewById(R.id.refresh);
        // autoLoadmore returns false while the layout refuses, so the await retries it until it is
        // accepted.
        Ui.await(refresh::autoLoadmore);
        Ui.await(() -> list.getAdapter().getItemCount() == 12);

        String first = "学习贯彻党的二十大精神专题会召开";
        Ui.click(list, first);
        Intent news = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(NewsActivity.class.getName(), news.getComponent().getClassName());
        assertEquals(first, news.getStringExtra("title"));
        TextView title = list.getChildAt(0).findViewById(R.id.tv_title);
        assertEquals(first, title.getText().toString());
        // Opening an item marks its row as read by greying its title to #999999.
        assertEquals(Color.parseColor("#999999"), title.getCurrentTextColor());
    }
}

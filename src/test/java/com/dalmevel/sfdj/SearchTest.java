/*
 * Tests of search: the hot word chips, a typed word, and the history, including single-row delete
 * and clearing all. They also cover the clear-text icon and the result list with refresh, paging
 * and row taps. history() reads the ACache entry under SearchActivity.cacheName, which holds the
 * words newest first, each followed by a comma. typeAndSearch simulates the keyboard's search
 * action. keyword() checks that an intent targets the result list and returns its "search" extra.
 * Most tests drive SearchActivity directly; one arrives from the main screen's title bar.
 */
package com.dalmevel.sfdj;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.dalmevel.sfdj.activity.news.NewsActivity;
import com.dalmevel.sfdj.activity.search.SearchActivity;
import com.dalmevel.sfdj.activity.search.SearchListActivity;
import com.dalmevel.sfdj.utils.ACache;
import com.dalmevel.sfdj.view.FlowLayout;
import com.dalmevel.sfdj.server.StubServer;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static com.dalmevel.sfdj.ListTest.rows;
import static com.dalmevel.sfdj.ListTest.tapRow;
import static com.dalmevel.sfdj.NewsTest.tap;
import static com.dalmevel.sfdj.NewsTest.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Search: hot words, history, results. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    static String history() {
        // Returns null when no history is stored, which the clear tests rely on.
        return ACache.get(RuntimeEnvironment.getApplication()).getAsString(SearchActivity.cacheName);
    }

    static Activity search() {
        return Robolectric.buildActivity(SearchActivity.class).setup().get();
    }

    static void typeAndSearch(Activity a, String word) {
        EditText et = view(a, "et_search");
        // Focus is set on the box and recorded in the shadow, so the activity's current focus is
        // the box, as after real typing.
        et.requestFocus();
        Shadows.shadowOf(a).setCurrentFocus(et);
        et.setText(word);
        // Sends the IME search action rather than pressing a button, the path a keyboard user
        // takes.
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    static String keyword(Intent i) {
        assertEquals(SearchListActivity.class.getName(), i.getComponent().getClassName());
        return i.getStringExtra("search");
    }

    static <T extends View> T historyRow(Activity a, int position, String id) {
        RecyclerView r = view(a, "recycler_list");
        // Rows are bound only after layout, so wait for the holder at that position.
        Ui.await(() -> r.findViewHolderForAdapterPosition(position) != null);
        // The id is looked up by name, so callers pass ids such as "tv_history" as strings.
        return r.findViewHolderForAdapterPosition(position).itemView.findViewById(a.getResources().getIdentifier(id, "id", a.getPackageName()));
    }

    @Test
    public void fromTheHomeTitleBarHotWordsTypedWordAndHistorySearch() throws Exception {
        StubServer server = Ui.server();
        Activity main = Ui.start(MainActivity.class, new Intent());
        view(main, "iv_search").performClick();
        Activity a = Ui.next(main);
        FlowLayout chips = view(a, "id_flowlayout");
        // The stub provides four hot words, and the third is 志愿服务.
        Ui.await(() -> chips.getChildCount() == 4);
        assertEquals("志愿服务", ((TextView) chips.getChildAt(2)).getText().toString());

        typeAndSearch(a, "党建");
        Activity results = Ui.next(a);
        assertEquals("党建", ((SearchListActivity) results).getIntent().getStringExtra("search"));
        int found = 0;
        // Counts the stub news titles containing 党建; the result page shows at most 10, so 14
        // matches would show 10 and 3 matches would show 3.
        for (int i = 0; i < server.table("news").length(); i++) {
            found += server.table("news").getJSONObject(i).optString("title").contains("党建") ? 1 : 0;
        }
        int shown = Math.min(found, 10);
        Ui.await(() -> rows(results, "main_recycler").size() == shown);
        // The history now holds the single word followed by a comma.
        assertEquals("党建,", history());

        // A chip click searches at once and puts its word at the front of the history.
        chips.getChildAt(1).performClick();
        assertEquals("党课", keyword(Shadows.shadowOf(a).getNextStartedActivity()));
        assertEquals("党课,党建,", history());
        // Row 1 is now the older word, 党建, and tapping it searches for that word again.
        SearchTest.<View>historyRow(a, 1, "tv_history").performClick();
        assertEquals("党建", keyword(Shadows.shadowOf(a).getNextStartedActivity()));
    }

    @Test
    public void deleteOneHistoryRowThenClearAll() {
        Ui.server();
        Activity a = search();
        // With no history, the clear-all icon is hidden.
        assertEquals(View.GONE, view(a, "search_clear_history").getVisibility());
        typeAndSearch(a, "党课");
        typeAndSearch(a, "纪录片");
        // The history is ordered newest first.
        assertEquals("纪录片,党课,", history());
        assertEquals(View.VISIBLE, view(a, "search_clear_history").getVisibility());
        // Deleting row 0 removes the newest word, 纪录片, and the list rebinds with 党课 in row 0.
        SearchTest.<View>historyRow(a, 0, "img_del").performClick();
        assertEquals("党课,", history());
        assertEquals("党课", SearchTest.<TextView>historyRow(a, 0, "tv_history").getText().toString());

        // the screen opened with no history: its clear icon must still work
        view(a, "search_clear_history").performClick();
        // Clearing removes the cache entry itself rather than storing an empty string.
        assertNull(history());
        assertEquals(0, ((RecyclerView) view(a, "recycler_list")).getAdapter().getItemCount());
        assertEquals(View.GONE, view(a, "search_clear_history").getVisibility());
    }

    @Test
    public void clearBoxIconEmptyWordAndCancel() {
        Ui.server();
        Activity a = search();
        EditText et = view(a, "et_search");
        et.setText("党");
        // The delete icon shows only while the box holds text.
        assertEquals(View.VISIBLE, view(a, "iv_del").getVisibility());
        view(a, "iv_del").performClick();
        assertEquals("", et.getText().toString());
        assertEquals(View.GONE, view(a, "iv_del").getVisibility());

        // A word of only spaces is refused: a toast appears, nothing starts and no history is
        // written.
        typeAndSearch(a, "   ");
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        assertNull(Shadows.shadowOf(a).getNextStartedActivity());
        assertNull(history());
        // tv_qx cancels the search and finishes the screen.
        tap(view(a, "tv_qx"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void resultTapGreysAndOpensRefreshKeepsPageOneNoMatchSaysSo() {
        Ui.server();
        // create() is enough here, since the host only serves as the starting context.
        Activity host = Robolectric.buildActivity(Activity.class).create().get();
        SearchListActivity.start(host, "党");
        Activity a = Ui.next(host);
        // "党" matches enough stub news for two full pages.
        Ui.await(() -> rows(a, "main_recycler").size() == 10);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // A pull refresh reloads page one, so the list still has 10 rows rather than 20.
        assertTrue(((SmartRefreshLayout) view(a, "refresh")).autoRefresh());
        Ui.settle();
        assertEquals(10, rows(a, "main_recycler").size());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Load-more appends page two, bringing the list to 20 rows.
        assertTrue(((SmartRefreshLayout) view(a, "refresh")).autoLoadmore());
        Ui.await(() -> rows(a, "main_recycler").size() == 20);

        Intent open = tapRow(a, "main_recycler", 0);
        assertEquals(NewsActivity.class.getName(), open.getComponent().getClassName());
        // The tapped row's id is passed to the article as the "id" extra.
        assertEquals(rows(a, "main_recycler").get(0).getId(), open.getIntExtra("id", 0));
        TextView title = ((RecyclerView) view(a, "main_recycler")).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_title);
        // After the tap, the row's title is drawn in a different colour.
        assertEquals(0xff999999, title.getCurrentTextColor());

        // A word with no match shows a toast and leaves the list empty.
        SearchListActivity.start(host, "不存在的词");
        Activity none = Ui.next(host);
        Ui.await(() -> "没有相关的新闻".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, rows(none, "main_recycler").size());
    }
}

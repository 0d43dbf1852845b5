/*
 * Robolectric tests for ListActivity, the paged category list opened by title and category code.
 * list() launches it from a bare host activity, rows() reads the adapter's backing data, and
 * tapRow() clicks a laid-out row and returns the Intent it started. The tests cover paging by ten
 * with refresh and load more, cover images rebinding, the extras an opened article gets, the type
 * extra that codes 205, 302 and 303 share, and the empty view.
 */
package com.dalmevel.sfdj;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalmevel.sfdj.activity.ListActivity;
import com.dalmevel.sfdj.activity.news.NewsActivity;
import com.dalmevel.sfdj.entity.Information;
import com.dalmevel.sfdj.server.StubServer;
import com.dalmevel.sfdj.utils.SharePreferenceUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import static com.dalmevel.sfdj.NewsTest.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The category list: ListActivity.start(title, code). */
@RunWith(RobolectricTestRunner.class)
public class ListTest {

    static Activity list(String title, String code) {
        // create() is enough for the host, since it only starts the list screen; Ui.next returns
        // the created ListActivity.
        Activity host = Robolectric.buildActivity(Activity.class).create().get();
        ListActivity.start(host, title, code);
        return Ui.next(host);
    }

    @SuppressWarnings("unchecked")
    static List<Information> rows(Activity a, String recycler) {
        // The data is read from the adapter's list rather than from views, so rows not yet laid
        // out still count.
        return ((BaseQuickAdapter<Information, ?>) ((RecyclerView) view(a, recycler)).getAdapter()).getData();
    }

    /** Taps the row at the position and returns the Intent it started. */
    static Intent tapRow(Activity a, String recycler, int position) {
        RecyclerView r = view(a, recycler);
        // A row exists only once laid out, so the tap waits for its view holder.
        Ui.await(() -> r.findViewHolderForAdapterPosition(position) != null);
        r.findViewHolderForAdapterPosition(position).itemView.performClick();
        return Shadows.shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void pagesByTenWithRefreshAndLoadMoreAndOpensTheArticle() throws Exception {
        StubServer s = Ui.server();
        Ui.login("1001");
        // A dayStudy value above 0 lets opening an article earn points task 5.
        SharePreferenceUtils.writeDefData("dayStudy", 2);
        JSONArray covers = s.find("news", "id", 4).getJSONArray("covers");
        // Article 4 takes article 12's covers so its row binds three images. The original cover
        // list is kept to put back later.
        s.find("news", "id", 4).put("covers", s.find("news", "id", 12).getJSONArray("covers"));
        Activity a = list("党建动态", "204");
        Ui.await(() -> rows(a, "recycler").size() == 10);
        assertEquals("学习贯彻党的二十大精神专题会召开", rows(a, "recycler").get(0).getTitle());
        // three covers, then one: bound again on the refresh, the row's other slots show none
        RecyclerView list = view(a, "recycler");
        list.scrollToPosition(3);
        // The second image slot must be filled before the covers are cut back, so the later null
        // comes from rebinding.
        Ui.await(() -> ((ImageView) list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.img_two)).getDrawable() != null);
        s.find("news", "id", 4).put("covers", covers);
        SmartRefreshLayout refresh = view(a, "refresh");
        // One second of looper time passes before autoLoadmore, which must accept the call.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(refresh.autoLoadmore());
        Ui.await(() -> rows(a, "recycler").size() == 12);
        assertTrue(refresh.autoRefresh());
        Ui.await(() -> rows(a, "recycler").size() == 10);
        // the cached page comes first, the server's then replaces it
        Ui.await(() -> rows(a, "recycler").get(3).getCovers().size() == 1 && list.findViewHolderForAdapterPosition(3) != null);
        assertNull(((ImageView) list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.img_two)).getDrawable());
        list.scrollToPosition(0);

        Intent open = tapRow(a, "recycler", 1);
        assertEquals(NewsActivity.class.getName(), open.getComponent().getClassName());
        // An ordinary category passes the article id and title, and no type extra.
        assertEquals(2, open.getIntExtra("id", 0));
        assertEquals("机关党委部署年度党建工作", open.getStringExtra("title"));
        assertFalse(open.hasExtra("type"));
        // points task 5 (每日一学) while dayStudy is above 0
        Ui.await(() -> NewsTest.earnedToday(s, "1", 5));
    }

    @Test
    public void codes205302303OpenTheZoomableWay() throws Exception {
        StubServer s = Ui.server();
        JSONArray news = s.table("news");
        for (int code : new int[]{205, 302, 303}) {
            // Each code gets its own article with id 100 plus the code, so 205 gives 305.
            news.put(new JSONObject().put("id", 100 + code).put("categoryId", code).put("title", "专题" + code)
                    .put("publicationDate", "2099-06-01").put("tmplNo", 0).put("covers", new JSONArray()));
            Activity a = list("专题", String.valueOf(code));
            Ui.await(() -> rows(a, "recycler").size() >= 1);
            Intent open = tapRow(a, "recycler", 0);
            assertEquals(100 + code, open.getIntExtra("id", 0));
            // All three codes open with type 205.
            assertEquals(205, open.getIntExtra("type", 0));
        }
    }

    @Test
    public void anEmptyCategoryShowsTheEmptyView() {
        Ui.server();
        Activity a = list("空栏目", "999");
        // An unknown category code such as 999 yields no rows and the empty-data text.
        Ui.await(() -> Ui.shows(a.getWindow().getDecorView(), "暂无数据"));
        assertEquals(0, rows(a, "recycler").size());
    }
}

/*
 * Robolectric tests for the collection list, reached from the personal screen. Each test seeds a
 * stub server, logs a user in and opens the list through openCollect. It then waits on the
 * adapter's data and drives the SmartRefreshLayout's load-more and refresh. The tests check the
 * rows, the article intent a row starts, and the empty view. One test collects an article on its
 * own news screen and refreshes the list to find it in first place.
 */
package com.dalmevel.sfdj;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalmevel.sfdj.activity.my.CollectActivity;
import com.dalmevel.sfdj.activity.my.MyActivity;
import com.dalmevel.sfdj.activity.news.NewsActivity;
import com.dalmevel.sfdj.entity.Information;
import com.dalmevel.sfdj.server.StubServer;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import static com.dalmevel.sfdj.AccountTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** My collections: pages of ten, refresh, opening an article, and an article collected on its screen. */
@RunWith(RobolectricTestRunner.class)
public class CollectTest {

    /**
     * Reaches the list the way a user does: start MyActivity, tap the collections title, then take
     * the activity that tap started. The cast fails if the tap opens any other screen.
     */
    static CollectActivity openCollect() {
        MyActivity my = Ui.start(MyActivity.class, null);
        tap(my, R.id.tv_sc_title);
        return (CollectActivity) Ui.next(my);
    }

    @SuppressWarnings("unchecked")
    static List<Information> rows(CollectActivity c) {
        // Reads the rows from the RecyclerView's BaseQuickAdapter data, not from laid-out views,
        // so the counts include rows that are off screen.
        return ((BaseQuickAdapter<Information, ?>) ((RecyclerView) c.findViewById(R.id.rv_collect)).getAdapter()).getData();
    }

    @Test
    public void pagesOfTenRefreshAndOpen() {
        Ui.server();
        Ui.login("1001");
        CollectActivity c = openCollect();
        Ui.await(() -> rows(c).size() == 10);
        assertEquals("红色教育基地参观札记", rows(c).get(0).getTitle());
        SmartRefreshLayout refresh = c.findViewById(R.id.refresh_collect);
        // Ten rows on the first page and eleven after one load more mean user 1001 has eleven
        // collections. The false result checks that load more does not start again once the short
        // second page has ended the list.
        assertTrue(refresh.autoLoadmore());
        Ui.await(() -> rows(c).size() == 11);
        assertEquals("某区“党建+网格”做法", rows(c).get(10).getTitle());
        assertTrue(!refresh.autoLoadmore());

        // A refresh reloads only page one, so the count falls from eleven back to ten.
        assertTrue(refresh.autoRefresh());
        Ui.await(() -> rows(c).size() == 10);
        View list = c.findViewById(R.id.rv_collect);
        Ui.click(list, "企业党建创新案例");
        // The row's click starts NewsActivity with the article id and a detail url built from
        // StubServer.BASE and that id, here 16.
        Intent article = Shadows.shadowOf(c).getNextStartedActivity();
        assertEquals(NewsActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(16, article.getIntExtra("id", 0));
        assertEquals(StubServer.BASE + "/shf-dangjian-console/web/info/infoDetail?infoId=16", article.getStringExtra("url"));
    }

    @Test
    public void articleCollectedOnItsScreenShowsHere() throws Exception {
        StubServer server = Ui.server();
        Ui.login("1001");
        CollectActivity c = openCollect();
        Ui.await(() -> rows(c).size() == 10);
        NewsActivity.jumpNews(c, 12, "党员先锋岗挂牌仪式", StubServer.BASE + "/shf-dangjian-console/web/info/infoDetail?infoId=12", "2025-04-17", "上海党建");
        NewsActivity news = (NewsActivity) Ui.next(c);
        View star = news.findViewById(R.id.news_bottom_sc_iv);
        // The star is tapped only once it is shown. The toast and the stored record with infoId 12
        // together confirm the collect reached the server.
        Ui.await(star::isShown);
        tap(star);
        Ui.await(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(server.find("collects", "infoId", 12));

        ((SmartRefreshLayout) c.findViewById(R.id.refresh_collect)).autoRefresh();
        Ui.await(() -> rows(c).get(0).getId() == 12);
        assertEquals("党员先锋岗挂牌仪式", rows(c).get(0).getTitle());
    }

    @Test
    public void noCollectionsShowsTheEmptyView() {
        Ui.server();
        Ui.login("1002");
        CollectActivity c = openCollect();
        // User 1002 has no collections, so there is no row count to wait on; settle lets the
        // request finish before the empty checks.
        Ui.settle();
        assertEquals(0, rows(c).size());
        assertTrue(Ui.shows(c.findViewById(R.id.rv_collect), "暂无数据"));
    }
}

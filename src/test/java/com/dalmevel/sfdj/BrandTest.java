/*
 * Robolectric tests of the brand-building screens: the hub's banner and tiles, the six detail
 * texts and their list, a paged news list that greys items once read, theme screens that link to
 * lists by code, and a web page whose back button walks its history before closing. Most checks
 * press a view with MeetingTest.press and then read the launched intent through started(), which
 * both takes the intent off the queue and checks its target class.
 */
package com.dalmevel.sfdj;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalmevel.sfdj.activity.BannerListActivity;
import com.dalmevel.sfdj.activity.DjdThemeActivity;
import com.dalmevel.sfdj.activity.JqtThemeActivity;
import com.dalmevel.sfdj.activity.ListActivity;
import com.dalmevel.sfdj.activity.QzbActivity;
import com.dalmevel.sfdj.activity.QzbThemeActivity;
import com.dalmevel.sfdj.activity.ShykActivity;
import com.dalmevel.sfdj.activity.YdjThemeActivity;
import com.dalmevel.sfdj.activity.news.NewsActivity;
import com.dalmevel.sfdj.activity.ppjs.DjgjActivity;
import com.dalmevel.sfdj.activity.ppjs.DjgjThemeActivity;
import com.dalmevel.sfdj.activity.ppjs.DjzzfwActivity;
import com.dalmevel.sfdj.activity.ppjs.DjzzxqActivity;
import com.dalmevel.sfdj.activity.ppjs.LbsActivity;
import com.dalmevel.sfdj.activity.ppjs.LgykqActivity;
import com.dalmevel.sfdj.activity.ppjs.LgykqDetailActivity;
import com.dalmevel.sfdj.activity.ppjs.PpjsActivity;
import com.dalmevel.sfdj.activity.ppjs.SbzfActivity;
import com.dalmevel.sfdj.activity.ppjs.XzwjzActivity;
import com.dalmevel.sfdj.entity.Information;
import com.dalmevel.sfdj.server.StubServer;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import static com.dalmevel.sfdj.MeetingTest.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BrandTest {

    /**
     * Takes the intent off the queue, so successive calls check launches in order; it throws if
     * nothing was started.
     */
    private static Intent started(Activity a, Class<?> type) {
        Intent intent = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void brandHubShowsItsBannerAndOpensItsSections() {
        Ui.server();
        PpjsActivity a = Ui.start(PpjsActivity.class, new Intent());
        View root = a.getWindow().getDecorView();
        Ui.await(() -> Ui.shows(root, "品牌建设推进会"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.gsdw_banner).getVisibility());
        // tiles and opens are parallel arrays: pressing tiles[i] must start opens[i].
        int[] tiles = {R.id.lgykq_ll, R.id.djgj_ll, R.id.djzzfw_ll, R.id.xzwjz_ll, R.id.sbzf_ll_ll, R.id.lbs_ll};
        Class<?>[] opens = {LgykqActivity.class, DjgjThemeActivity.class, DjzzfwActivity.class, XzwjzActivity.class, SbzfActivity.class, LbsActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            press(a, tiles[i]);
            started(a, opens[i]);
        }
        press(a, R.id.more_ll);
        assertEquals("更多功能，敬请期待！", ShadowToast.getTextOfLatestToast());
        // The more tile shows a toast and starts nothing.
        assertTrue(Shadows.shadowOf(a).getNextStartedActivity() == null);
    }

    @Test
    public void sixClearPointsShowTheirTextsAndTheirList() {
        Ui.server();
        LgykqActivity a = Ui.start(LgykqActivity.class, new Intent());
        int[] tiles = {R.id.oneRl, R.id.twoRl, R.id.threeRl, R.id.fourRl, R.id.fiveRl, R.id.sixRl};
        int[] texts = {R.string.one, R.string.two, R.string.three, R.string.four, R.string.five, R.string.six};
        for (int i = 0; i < tiles.length; i++) {
            press(a, tiles[i]);
            Activity d = Ui.next(a);
            assertTrue(d instanceof LgykqDetailActivity);
            // The detail screen's content must equal the string resource at the same index as the
            // pressed tile.
            assertEquals(a.getString(texts[i]), ((TextView) d.findViewById(R.id.contentTv)).getText().toString());
        }

        press(a, R.id.detailTv);
        Activity list = Ui.next(a);
        assertTrue(list instanceof BannerListActivity);
        View root = list.getWindow().getDecorView();
        assertEquals("六个一口清", ((TextView) list.findViewById(R.id.tv_title)).getText().toString());
        Ui.await(() -> Ui.shows(root, "“六个一口清”工作推进会召开") && Ui.shows(root, "六个一口清知识竞赛举行"));
        assertTrue(Ui.shows(root, "六个一口清：各支部完成自查"));
    }

    private static List<Information> rows(Activity a) {
        // Reads the adapter's backing list instead of the visible views, so the counts below
        // include rows off screen.
        return ((BaseQuickAdapter<Information, ?>) ((RecyclerView) a.findViewById(R.id.zbkxRv)).getAdapter()).getData();
    }

    @Test
    public void valueAddedServicesPageTheirNewsAndGreyReadItems() {
        Ui.server();
        DjzzfwActivity menu = Ui.start(DjzzfwActivity.class, new Intent());
        int[] tiles = {R.id.djzzfwOneRl, R.id.djzzfwTwoRl, R.id.djzzfwThreeRl, R.id.djzzfwFourRl, R.id.djzzfwFiveRl, R.id.djzzfwSixRl, R.id.djzzfwSevenRl};
        // Goes from the last tile to the first so that the first tile's launch is left for Ui.next
        // below. Every other launch is checked here with code 501 and valueType 6001+i; for
        // example, the seventh tile (i=6) gives 6007.
        for (int i = tiles.length - 1; i >= 0; i--) {
            press(menu, tiles[i]);
            if (i > 0) {
                Intent intent = started(menu, DjzzxqActivity.class);
                assertEquals(501, intent.getIntExtra("code", 0));
                assertEquals(6001 + i, intent.getIntExtra("valueType", 0));
            }
        }
        Activity a = Ui.next(menu);
        // The first page holds ten items; autoLoadmore fetches the second page, which brings the
        // total to twelve.
        Ui.await(() -> rows(a).size() == 10);
        assertEquals("党员教育培训第1讲", rows(a).get(0).getTitle());
        ((SmartRefreshLayout) a.findViewById(R.id.zbkxRefresh)).autoLoadmore();
        Ui.await(() -> rows(a).size() == 12);
        HashSet<String> titles = new HashSet<>();
        for (Information n : rows(a)) {
            titles.add(n.getTitle());
        }
        // Twelve distinct titles show that the second page added new items rather than repeating
        // the first page.
        assertEquals(12, titles.size());

        RecyclerView rv = a.findViewById(R.id.zbkxRv);
        TextView title = rv.getChildAt(1).findViewById(R.id.tv_title);
        // Row 1 starts unread; tapping it greys its title to #999999 and opens the news screen for
        // that item.
        assertFalse(title.getCurrentTextColor() == Color.parseColor("#999999"));
        rv.getChildAt(1).performClick();
        assertEquals(Color.parseColor("#999999"), title.getCurrentTextColor());
        Intent open = started(a, NewsActivity.class);
        assertEquals("党员教育培训第2讲", open.getStringExtra("title"));
        assertTrue(open.getStringExtra("url").endsWith("infoId=2002"));
    }

    @Test
    public void themeScreensShowTheirTextAndOpenTheirLists() {
        Ui.server();
        Class<?>[] themes = {YdjThemeActivity.class, JqtThemeActivity.class, DjdThemeActivity.class, SbzfActivity.class, XzwjzActivity.class};
        String[] texts = {"严党建：", "聚群团：", "党建带：", "狠刹“五不”之风：", "小政委模式："};
        Class<?>[] lists = {ListActivity.class, ListActivity.class, ListActivity.class, BannerListActivity.class, BannerListActivity.class};
        // Index i ties together theme, text, list class and code; the first four themes use
        // sbzfDetailTv and the fifth uses xzwDetailTv, as the press below selects.
        String[] codes = {"204", "207", "205", "901", "1101"};
        for (int i = 0; i < themes.length; i++) {
            Activity a = Ui.start((Class<? extends Activity>) themes[i], new Intent());
            assertTrue(Ui.shows(a.getWindow().getDecorView(), texts[i]));
            press(a, i < 4 ? R.id.sbzfDetailTv : R.id.xzwDetailTv);
            assertEquals(codes[i], started(a, lists[i]).getStringExtra("code"));
        }
        QzbThemeActivity qzb = Ui.start(QzbThemeActivity.class, new Intent());
        assertTrue(Ui.shows(qzb.getWindow().getDecorView(), "强支部："));
        press(qzb, R.id.sbzfDetailTv);
        // This theme opens its list with no type extra.
        assertFalse(started(qzb, QzbActivity.class).hasExtra("type"));
        LbsActivity lbs = Ui.start(LbsActivity.class, new Intent());
        press(lbs, R.id.hbgbRl);
        Intent intent = started(lbs, BannerListActivity.class);
        // This screen passes its code as bannerCode, not code.
        assertEquals("800", intent.getStringExtra("bannerCode"));

        DjgjThemeActivity djgj = Ui.start(DjgjThemeActivity.class, new Intent());
        assertTrue(Ui.shows(djgj.getWindow().getDecorView(), "党建共建："));
        press(djgj, R.id.sbzfDetailTv);
        Activity list = Ui.next(djgj);
        assertTrue(list instanceof DjgjActivity);
        View root = list.getWindow().getDecorView();
        Ui.await(() -> Ui.shows(root, "党建共建签约仪式举行") && Ui.shows(root, "与地方街道党工委开展联学共建"));
        assertEquals("党建共建", ((TextView) list.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void threeMeetingsOneLessonPageGoesBackThroughItsHistory() {
        Ui.server();
        Ui.login("1001");
        ShykActivity a = Ui.start(ShykActivity.class, new Intent());
        ShadowWebView web = Shadows.shadowOf((android.webkit.WebView) a.findViewById(R.id.awv_content));
        assertTrue(web.getLastLoadedUrl().endsWith("/sfapp/index.php?s=/w1/Train/Wap/san_hui_yi_ke&uid=1"));
        // Two history entries give the page somewhere to go back to: the first back press goes
        // back in the web view, and the second finishes the screen.
        web.pushEntryToHistory(web.getLastLoadedUrl());
        web.pushEntryToHistory(StubServer.BASE + "/sfapp/index.php?s=/w1/Train/Wap/detail&id=2");
        press(a, R.id.iv_back);
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(a.isFinishing());
        press(a, R.id.iv_back);
        assertTrue(a.isFinishing());
    }
}

/*
 * Tests NewsActivity as opened through its static jumpNews: the URL it loads, the bottom bar that
 * server flags and some titles hide, back navigation, like and collect, comments, sharing and the
 * rules page. Views are found by resource name with view, icons are compared by the resource id
 * their drawable came from, and server state is read through StubServer's find and table. tap
 * waits past the click debounce before each click. loginAsked reports whether the latest dialog is
 * a showing login prompt, which the tests use to check that logged-out actions are gated.
 */
package com.dalmevel.sfdj;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.dalmevel.sfdj.activity.news.NewsActivity;
import com.dalmevel.sfdj.activity.news.NewsCommentActivity;
import com.dalmevel.sfdj.server.StubServer;
import com.dalmevel.sfdj.utils.Constant;
import com.dalmevel.sfdj.utils.SharePreferenceUtils;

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
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The article screen: page, bottom bar, like, collect, comment, share, rules. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {
    /**
     * Title of article 1, shared by the tests that open that article.
     */
    static final String T1 = "学习贯彻党的二十大精神专题会召开";

    /** Opens an article through NewsActivity.jumpNews, as the lists do. */
    static NewsActivity article(int id, String title) {
        Activity host = Robolectric.buildActivity(Activity.class).create().get();
        // A bare Activity is enough as the host. The URL carries the article id as infoId, which
        // the page extends with the user's uid.
        NewsActivity.jumpNews(host, id, title, StubServer.BASE + "/shf-dangjian-console/web/info/infoDetail?infoId=" + id, "2025-06-28", "上海党建");
        return (NewsActivity) Ui.next(host);
    }

    static <T extends View> T view(Activity a, String id) {
        // Looks a view up by resource name via getIdentifier in the activity's package. This lets
        // tests name layout ids as strings.
        return a.findViewById(a.getResources().getIdentifier(id, "id", a.getPackageName()));
    }

    /** Clicks as a user does: xUtils drops an @Event click within 300 ms of the last one. */
    static void tap(View v) {
        try {
            Thread.sleep(310);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        v.performClick();
    }

    static int icon(ImageView v) {
        // Compared against R.mipmap constants, so a check is about which icon is set, not how it
        // looks.
        return Shadows.shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    static WebView web(Activity a) {
        // The WebView sits two levels below the view with id webview: it is the first child of
        // that view's first child.
        return (WebView) ((ViewGroup) ((ViewGroup) view(a, "webview")).getChildAt(0)).getChildAt(0);
    }

    /** Whether the user earned points for the task today. */
    static boolean earnedToday(StubServer s, String uid, int taskId) {
        // A log entry matches when uid, taskId and the createTime prefix of StubServer.today() all
        // agree. The first match returns true.
        JSONArray log = s.db.optJSONArray("integralLog");
        for (int i = 0; i < log.length(); i++) {
            JSONObject e = log.optJSONObject(i);
            if (e.optString("uid").equals(uid) && e.optInt("taskId") == taskId && e.optString("createTime").startsWith(StubServer.today())) {
                return true;
            }
        }
        return false;
    }

    static boolean loginAsked() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Only a dialog that is showing and contains the login prompt counts. A null or dismissed
        // dialog gives false.
        return d != null && d.isShowing() && Ui.shows(d.getWindow().getDecorView(), "您尚未登录");
    }

    @Test
    public void opensPageWithUidAndShowsBarByServerFlags() {
        Ui.server();
        Ui.login("1001");
        NewsActivity a = article(2, "机关党委部署年度党建工作");
        // User 1001 has uid 1, which is appended to the article URL as &uid=1.
        assertEquals(StubServer.BASE + "/shf-dangjian-console/web/info/infoDetail?infoId=2&uid=1",
                Shadows.shadowOf(web(a)).getLastLoadedUrl());
        ImageView zan = view(a, "news_bottom_zan_iv");
        Ui.await(() -> icon(zan) == R.mipmap.zaned);
        assertEquals(R.mipmap.unsc, icon(view(a, "news_bottom_sc_iv")));
        assertEquals(View.VISIBLE, view(a, "iv_right").getVisibility());

        // article 5 allows nothing: the bar goes; 9 allows no comment and no share
        NewsActivity none = article(5, "基层党组织书记培训班开班");
        Ui.await(() -> view(none, "news_bottom_parent_ll").getVisibility() == View.GONE);
        NewsActivity likeOnly = article(9, "党建引领业务工作座谈会");
        Ui.await(() -> view(likeOnly, "news_bottom_et1").getVisibility() == View.GONE);
        assertEquals(View.GONE, view(likeOnly, "news_bottom_pl_iv").getVisibility());
        assertEquals(View.GONE, view(likeOnly, "iv_right").getVisibility());
        assertEquals(View.VISIBLE, view(likeOnly, "news_bottom_zan_iv").getVisibility());
    }

    @Test
    public void namedTitlesHideTheBarAndFinishCloses() {
        Ui.server();
        Ui.login("1001");
        NewsActivity about = article(1, "关于我们");
        // The bar is hidden by these titles without waiting for the server, so one settle is
        // enough before the check.
        Ui.settle();
        assertEquals(View.GONE, view(about, "news_bottom_parent_ll").getVisibility());
        NewsActivity test = article(0, "在线测试");
        assertEquals(View.GONE, view(test, "news_bottom_parent_ll").getVisibility());
        tap(view(test, "iv_finish"));
        assertTrue(test.isFinishing());
    }

    @Test
    public void backWalksTheWebHistory() {
        Ui.server();
        Ui.login("1001");
        NewsActivity a = article(1, T1);
        WebView w = web(a);
        // the page was shown, then a link in it followed
        Shadows.shadowOf(w).pushEntryToHistory(Shadows.shadowOf(w).getLastLoadedUrl());
        Shadows.shadowOf(w).pushEntryToHistory(StubServer.BASE + "/shf-dangjian-console/web/info/infoDetail?infoId=2");
        // With two history entries, the back key goes back once in the WebView and leaves the
        // activity open. iv_back finishes the activity whatever the history holds.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(a.isFinishing());
        assertEquals(1, Shadows.shadowOf(w).getGoBackInvocations());
        tap(view(a, "iv_back"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void likeAndCollectFlipIconAndServerState() throws Exception {
        StubServer s = Ui.server();
        Ui.login("1001");
        NewsActivity a = article(1, T1);
        ImageView zan = view(a, "news_bottom_zan_iv");
        ImageView sc = view(a, "news_bottom_sc_iv");
        // the layout's icons show before the server's flags; the share icon shows once they have come
        Ui.await(() -> view(a, "iv_right").getVisibility() == View.VISIBLE && icon(zan) == R.mipmap.unzan && icon(sc) == R.mipmap.unsc);
        tap(zan);
        Ui.await(() -> ShadowToast.showedToast("点赞成功"));
        tap(sc);
        Ui.await(() -> ShadowToast.showedToast("收藏成功"));
        assertEquals(R.mipmap.zaned, icon(zan));
        assertEquals(R.mipmap.sced, icon(sc));
        // One like raises the article's upvoteNum to 8 and leaves a collects row for article 1.
        assertEquals(8, s.find("news", "id", 1).getInt("upvoteNum"));
        assertNotNull(s.find("collects", "infoId", 1));

        // Reopening the article reads both flags back as set. Two more taps undo each of them on
        // the server.
        NewsActivity again = article(1, T1);
        ImageView zan2 = view(again, "news_bottom_zan_iv");
        Ui.await(() -> icon(zan2) == R.mipmap.zaned && icon(view(again, "news_bottom_sc_iv")) == R.mipmap.sced);
        tap(zan2);
        Ui.await(() -> ShadowToast.showedToast("取消点赞成功"));
        tap(view(again, "news_bottom_sc_iv"));
        Ui.await(() -> ShadowToast.showedToast("取消收藏成功"));
        assertEquals(R.mipmap.unzan, icon(zan2));
        assertNull(s.find("newsLikes", "infoId", 1));
        assertNull(s.find("collects", "infoId", 1));
    }

    @Test
    public void loggedOutLikeCollectAndTypingAskForLogin() throws Exception {
        StubServer s = Ui.server();
        // The collects count is taken before any tap, so it can be compared after the logged-out
        // taps.
        int collects = s.table("collects").length();
        NewsActivity a = article(1, T1);
        ImageView zan = view(a, "news_bottom_zan_iv");
        Ui.await(() -> icon(zan) == R.mipmap.unzan);
        for (String id : new String[]{"news_bottom_zan_iv", "news_bottom_sc_iv", "news_bottom_et1"}) {
            // ShadowDialog.reset before each tap makes loginAsked see only the dialog from that
            // tap. The id is the assertion message, so a failure names the control.
            ShadowDialog.reset();
            tap(view(a, id));
            assertTrue(id, loginAsked());
        }
        assertEquals(View.GONE, view(a, "news_bottoom_publish_tv").getVisibility());
        Ui.settle();
        // The like table still holds its one existing row and collects is unchanged, so no
        // logged-out tap reached the server.
        assertEquals(1, s.table("newsLikes").length());
        assertEquals(collects, s.table("collects").length());
    }

    @Test
    public void commentIsSentClearedListedAndEarnsPoints() throws Exception {
        StubServer s = Ui.server();
        Ui.login("1001");
        SharePreferenceUtils.writeDefData("infoBro", 3);
        NewsActivity a = article(2, "机关党委部署年度党建工作");
        EditText et = view(a, "news_bottom_et1");
        Ui.await(() -> icon(view(a, "news_bottom_zan_iv")) == R.mipmap.zaned);
        // When logged in, tapping the field focuses it and shows the publish button instead of the
        // login prompt.
        tap(et);
        assertFalse(loginAsked());
        assertTrue(et.isFocused());
        assertEquals(View.VISIBLE, view(a, "news_bottoom_publish_tv").getVisibility());

        // Whitespace-only text is refused as empty, with a toast and no request.
        et.setText("  ");
        tap(view(a, "news_bottoom_publish_tv"));
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());

        et.setText("部署到位，马上落实");
        tap(view(a, "news_bottoom_publish_tv"));
        Ui.await(() -> ShadowToast.showedToast("评论提交成功"));
        // A sent comment clears the field, is stored under article 2 with the user's name, and
        // earns task 6 points for uid 1 today.
        assertEquals("", et.getText().toString());
        JSONObject c = s.find("comments", "content", "部署到位，马上落实");
        assertEquals(2, c.getInt("infoId"));
        assertEquals("张明", c.getString("commonUserName"));
        Ui.await(() -> earnedToday(s, "1", 6));

        // The comment icon opens NewsCommentActivity, which lists the new comment under the
        // article's title.
        tap(view(a, "news_bottom_pl_iv"));
        Activity list = Ui.next(a);
        assertTrue(list instanceof NewsCommentActivity);
        Ui.await(() -> Ui.shows(list.getWindow().getDecorView(), "部署到位，马上落实"));
        assertTrue(Ui.shows(list.getWindow().getDecorView(), "机关党委部署年度党建工作"));
    }

    @Test
    public void shareOpensThePopupAndReportsNotDone() {
        Ui.server();
        Ui.login("1001");
        NewsActivity a = article(1, T1);
        Ui.await(() -> view(a, "iv_right").getVisibility() == View.VISIBLE);
        tap(view(a, "iv_right"));
        PopupWindow pop = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        Ui.click(pop.getContentView(), "微信");
        // Choosing a channel closes the popup, and the share is reported as failed.
        assertFalse(pop.isShowing());
        assertEquals("分享失败！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rulesButtonOpensTheRulesPage() {
        Ui.server();
        Ui.login("1001");
        NewsActivity fee = article(0, "党费缴纳");
        // This title hides the bottom bar and turns tv_submit into a rules button.
        assertEquals(View.GONE, view(fee, "news_bottom_parent_ll").getVisibility());
        assertTrue(Ui.shows(view(fee, "tv_submit"), "规则"));
        tap(view(fee, "tv_submit"));
        Activity rules = Ui.next(fee);
        assertTrue(Ui.shows(view(rules, "tv_title"), "党费缴纳规则"));
        // The rules page loads DFJN_GZ_URL with the user's uid as its first query parameter and
        // keeps its bottom bar hidden.
        assertTrue(Shadows.shadowOf(web(rules)).getLastLoadedUrl().startsWith(Constant.DFJN_GZ_URL + "?uid=1"));
        assertEquals(View.GONE, view(rules, "news_bottom_parent_ll").getVisibility());
    }
}

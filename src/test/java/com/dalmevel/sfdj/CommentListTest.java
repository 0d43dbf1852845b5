/*
 * Robolectric tests for the comment list, opened from an article's comment button. Each test
 * builds the article with NewsTest.article and taps its comment icon. It then reads the list
 * through the adapter's data. The tests cover paging by ten with refresh and load more, toggling a
 * like with its count and stored like row, and posting a comment from the bottom bar. Posting is
 * checked both logged out and logged in.
 */
package com.dalmevel.sfdj;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalmevel.sfdj.entity.CommentModel;
import com.dalmevel.sfdj.server.StubServer;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;

import static com.dalmevel.sfdj.NewsTest.tap;
import static com.dalmevel.sfdj.NewsTest.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The comment list, reached from an article's comment button. */
@RunWith(RobolectricTestRunner.class)
public class CommentListTest {

    /**
     * Opens article id with the given title, taps the bottom comment icon, and returns the
     * activity that tap started.
     */
    static Activity comments(int id, String title) {
        Activity news = NewsTest.article(id, title);
        tap(view(news, "news_bottom_pl_iv"));
        return Ui.next(news);
    }

    @SuppressWarnings("unchecked")
    static List<CommentModel> rows(Activity a) {
        // The adapter data counts every loaded comment, not only the rows laid out on screen.
        return ((BaseQuickAdapter<CommentModel, ?>) ((RecyclerView) view(a, "recycler")).getAdapter()).getData();
    }

    @Test
    public void listsTenAPageWithRefreshAndLoadMore() {
        Ui.server();
        Activity a = comments(1, NewsTest.T1);
        Ui.await(() -> rows(a).size() == 10);
        assertEquals("认真学习，知行合一", rows(a).get(0).getContent());
        assertTrue(Ui.shows(a.getWindow().getDecorView(), NewsTest.T1));
        SmartRefreshLayout refresh = view(a, "refresh");
        // the refresh spinner closes 500 ms after the reply
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(refresh.autoLoadmore());
        // Ten plus a short second page of two gives twelve. Refresh then reloads page one and
        // drops back to ten.
        Ui.await(() -> rows(a).size() == 12);
        assertEquals("学习了，很受启发", rows(a).get(11).getContent());
        assertTrue(refresh.autoRefresh());
        Ui.await(() -> rows(a).size() == 10);
    }

    @Test
    public void likeAndUnlikeChangeTheCountByOne() throws Exception {
        StubServer s = Ui.server();
        Ui.login("1001");
        Activity a = comments(1, NewsTest.T1);
        RecyclerView recycler = view(a, "recycler");
        // Position 1 is comment 12, which user 1001 (uid "1") has already liked. Its count starts
        // at 5, so the first tap unlikes: the count becomes 4, the server's upvoteNum becomes 4,
        // and the like row is gone.
        Ui.await(() -> recycler.findViewHolderForAdapterPosition(1) != null);
        TextView zan = recycler.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.comment_zan_tv);
        assertEquals("5", zan.getText().toString());
        zan.performClick();
        Ui.await(() -> "取消点赞成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("4", zan.getText().toString());
        assertEquals(4, s.find("comments", "id", 12).getInt("upvoteNum"));
        assertNull(s.find("commentLikes", "commonLogId", 12));
        // The count view is looked up again from the holder before the second tap. Liking again
        // restores 5 and stores a like row for comment 12 with uid "1".
        TextView again = recycler.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.comment_zan_tv);
        again.performClick();
        Ui.await(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("5", again.getText().toString());
        assertEquals("1", s.find("commentLikes", "commonLogId", 12).getString("uid"));
    }

    @Test
    public void commentAtTheFootReloadsPageOneWithIt() throws Exception {
        StubServer s = Ui.server();
        // Logged out, sending from the bottom bar asks for login; the later assertNull shows that
        // text never reached the server.
        Activity out = comments(2, "机关党委部署年度党建工作");
        ((EditText) view(out, "news_bottom_et")).setText("没登录也想说");
        tap(view(out, "news_bottom_comment_ll"));
        assertTrue(NewsTest.loginAsked());

        // User 1003 on article 2, which has one comment. After posting, page one reloads with the
        // new comment first and the input cleared, and the table grows to 14.
        Ui.login("1003");
        Activity a = comments(2, "机关党委部署年度党建工作");
        Ui.await(() -> rows(a).size() == 1);
        EditText et = view(a, "news_bottom_et");
        et.setText("年度工作要抓实");
        tap(view(a, "news_bottom_comment_ll"));
        Ui.await(() -> rows(a).size() == 2);
        assertEquals("年度工作要抓实", rows(a).get(0).getContent());
        assertEquals("王强", rows(a).get(0).getCommentName());
        assertEquals("", et.getText().toString());
        assertEquals(14, s.table("comments").length());
        assertNull(s.find("comments", "content", "没登录也想说"));

        // Short pages ended the list; a refresh that brings a full page lets load more run again.
        for (int i = 0; i < 9; i++) {
            // Nine extra rows for article 2 plus the two it holds make eleven. Page one comes back
            // full at ten, and load more brings the eleventh.
            s.table("comments").put(new JSONObject().put("id", 200 + i).put("infoId", 2).put("pid", 0).put("uid", "3")
                    .put("content", "补充" + i).put("commonUserName", "王强").put("createTime", "2025-06-01 10:00:00"));
        }
        SmartRefreshLayout refresh = view(a, "refresh");
        // Lets the previous spinner close (500 ms after the reply) so autoRefresh can start and
        // return true.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(refresh.autoRefresh());
        Ui.await(() -> rows(a).size() == 10);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(refresh.autoLoadmore());
        Ui.await(() -> rows(a).size() == 11);
    }
}

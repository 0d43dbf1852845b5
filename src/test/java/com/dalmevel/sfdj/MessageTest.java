/*
 * Tests the message centre opened from the home title bar's iv_msg icon, the per-category lists it
 * opens, and the older message list. centre clicks that icon, checks the intent, and builds
 * MessageGroupActivity from the same intent through an ActivityController, so a test can pause and
 * resume the page. rows reads the adapter data of message_recycler. unread counts pushLogs entries
 * of one push type that are not marked open, which lets a test see that showing a page of messages
 * marks them read.
 */
package com.dalmevel.sfdj;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalmevel.sfdj.activity.MessageGroupActivity;
import com.dalmevel.sfdj.activity.news.NewsActivity;
import com.dalmevel.sfdj.entity.MsgItemModel;
import com.dalmevel.sfdj.server.StubServer;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import static com.dalmevel.sfdj.ListTest.tapRow;
import static com.dalmevel.sfdj.NewsTest.tap;
import static com.dalmevel.sfdj.NewsTest.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The message centre (from the home title bar), its lists, and the older dygr list. */
@RunWith(RobolectricTestRunner.class)
public class MessageTest {

    @SuppressWarnings("unchecked")
    static List<MsgItemModel> rows(Activity a) {
        // The list is found by resource name through NewsTest.view. The cast assumes MsgItemModel
        // rows.
        return ((BaseQuickAdapter<MsgItemModel, ?>) ((RecyclerView) view(a, "message_recycler")).getAdapter()).getData();
    }

    static String text(Activity a, String id) {
        return ((TextView) view(a, id)).getText().toString();
    }

    static ActivityController<MessageGroupActivity> centre() {
        Activity main = Ui.start(MainActivity.class, new Intent());
        view(main, "iv_msg").performClick();
        Intent i = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(MessageGroupActivity.class.getName(), i.getComponent().getClassName());
        // The page is built from the captured intent, not started by the main screen, so the test
        // holds a controller that can drive its lifecycle.
        return Robolectric.buildActivity(MessageGroupActivity.class, i).setup();
    }

    static int unread(StubServer s, int pushType) {
        // An entry counts when its pushType matches and optBoolean("open") is false, which is also
        // the result when the key is missing.
        JSONArray t = s.db.optJSONArray("pushLogs");
        int n = 0;
        for (int i = 0; i < t.length(); i++) {
            n += t.optJSONObject(i).optInt("pushType") == pushType && !t.optJSONObject(i).optBoolean("open") ? 1 : 0;
        }
        return n;
    }

    @Test
    public void countsPerCategoryListPagesAndReadMessagesDropTheCount() {
        StubServer s = Ui.server();
        Ui.login("1001");
        ActivityController<MessageGroupActivity> c = centre();
        MessageGroupActivity g = c.get();
        // The counts come back in any order: wait for each of them.
        Ui.await(() -> text(g, "sys_msg_tv").equals("有 11 条新消息") && text(g, "action_msg_tv").equals("有 2 条新消息")
                && text(g, "meetting_msg_tv").equals("有 2 条新消息") && text(g, "file_msg_tv").equals("暂无新消息"));
        // A category that has new messages shows its count in text_red.
        assertEquals(g.getResources().getColor(R.color.text_red), ((TextView) view(g, "sys_msg_tv")).getCurrentTextColor());

        tap(view(g, "msgSysRl"));
        Activity list = Ui.next(g);
        assertEquals("系统通告", text(list, "tv_title"));
        Ui.await(() -> rows(list).size() == 10);
        assertEquals("系统通告 12", rows(list).get(0).getMsgTitle());
        // Showing the first page marks its 10 messages read, so the 11 unread type-0 entries drop
        // to 1, and loading the next 2 rows drops them to 0.
        Ui.await(() -> unread(s, 0) == 1);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(((SmartRefreshLayout) view(list, "refresh")).autoLoadmore());
        Ui.await(() -> rows(list).size() == 12);
        Ui.await(() -> unread(s, 0) == 0);
        // Reading system messages leaves the 2 unread entries of type 2 as they were.
        assertEquals(2, unread(s, 2));

        // Pausing and resuming the centre fetches the counts again: the system line clears and the
        // type-2 line keeps its count.
        c.pause().resume();
        Ui.await(() -> text(g, "sys_msg_tv").equals("暂无新消息"));
        assertEquals("有 2 条新消息", text(g, "meetting_msg_tv"));
    }

    @Test
    public void messagesAboutArticlesOpenThem() {
        Ui.server();
        Ui.login("1001");
        MessageGroupActivity g = centre().get();
        tap(view(g, "msgHdRl"));
        Activity talk = Ui.next(g);
        Ui.await(() -> rows(talk).size() == 2);
        // tapRow returns the intent started by tapping a row. The first comment-type message opens
        // article 1 as a news detail.
        Intent open = tapRow(talk, "message_recycler", 0);
        assertEquals(NewsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra("id", 0));
        assertEquals("资讯详情", open.getStringExtra("title"));

        tap(view(g, "msgSysRl"));
        Activity sys = Ui.next(g);
        Ui.await(() -> rows(sys).size() == 10);
        Intent notice = tapRow(sys, "message_recycler", 0);
        // A system notice opens as a web page with type 886, titled by its category, for notice
        // 12.
        assertEquals(886, notice.getIntExtra("type", 0));
        assertEquals("系统通告", notice.getStringExtra("title"));
        assertTrue(notice.getStringExtra("url").endsWith("noticeId=12"));
        // The second system row starts nothing.
        assertNull(tapRow(sys, "message_recycler", 1));
    }

    @Test
    public void theOlderMessageListListsAllTheUsersMessages() throws Exception {
        StubServer s = Ui.server();
        Ui.login("1001");
        // The older list is opened through its static start from a bare Activity, with no main
        // screen.
        Activity host = Robolectric.buildActivity(Activity.class).create().get();
        com.dalmevel.sfdj.activity.dygr.MessageActivity.start(host);
        Activity a = Ui.next(host);
        assertEquals("消息", text(a, "tv_title"));
        Ui.await(() -> rows(a).size() == 10);
        assertEquals("王强评论了您关注的资讯", rows(a).get(0).getMsgTitle());
        assertTrue(Ui.shows(a.getWindow().getDecorView(), "2025-06-29 14:11:00"));
        Ui.settle();
        // Unlike the category lists, this list leaves all 11 unread type-0 entries unread.
        assertEquals(11, unread(s, 0));

        // A load-more refused (logged out meanwhile) leaves its page to the next one.
        SmartRefreshLayout refresh = (SmartRefreshLayout) view(a, "refresh");
        // Clearing the user info makes the next load-more fail. Its state returning to None shows
        // the refusal ended the load.
        SfdjApp.getInstance().setUserInfo(null);
        assertTrue(refresh.autoLoadmore());
        Ui.await(() -> refresh.getState() == RefreshState.None);
        Ui.login("1001");
        assertTrue(refresh.autoLoadmore());
        Ui.await(() -> refresh.getState() == RefreshState.None);
        // 17 rows means the second page came after the refused attempt: 10 from the first page
        // plus 7.
        assertEquals(17, rows(a).size());
    }
}

/*
 * Tests the "我的" page in MyActivity and in its MyFragment twin: the header filled from the server,
 * the menu rows and the screens they start, the rows closed to users without party rights, and the
 * logged-out state. Every test first calls Ui.server(), and all but the logged-out one log in a
 * work number before starting the page. started reads the next intent Robolectric recorded, so
 * each call takes one start off the queue, and a check of null means nothing more was started.
 */
package com.dalmevel.sfdj;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;

import com.dalmevel.sfdj.activity.NewUserInfoActivity;
import com.dalmevel.sfdj.activity.dygr.dycn.DycnListActivity;
import com.dalmevel.sfdj.activity.dygr.dycn.SubmitActivity;
import com.dalmevel.sfdj.activity.login.LoginActivity;
import com.dalmevel.sfdj.activity.my.CollectActivity;
import com.dalmevel.sfdj.activity.my.DyjfActivity;
import com.dalmevel.sfdj.activity.my.DzbActivity;
import com.dalmevel.sfdj.activity.my.MyActivity;
import com.dalmevel.sfdj.activity.my.SettingActivity;
import com.dalmevel.sfdj.activity.my.WdryActivity;
import com.dalmevel.sfdj.activity.news.NewsActivity;
import com.dalmevel.sfdj.fragment.index.MyFragment;
import com.dalmevel.sfdj.server.StubServer;
import com.dalmevel.sfdj.utils.Constant;
import com.dalmevel.sfdj.utils.WebUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.dalmevel.sfdj.AccountTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The "我的" page: from the home tab's title bar, its header, its menu rows and their gates. */
@RunWith(RobolectricTestRunner.class)
public class MyPageTest {

    static String started(Activity a) {
        // getNextStartedActivity removes the intent it returns, so calling this twice gives the
        // second start, not the first one again.
        Intent i = Shadows.shadowOf(a).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }

    @Test
    public void openedFromHomeTitleBarAndRefreshedFromServer() throws Exception {
        StubServer server = Ui.server();
        Ui.login("1001");
        // The user record is changed before the main screen starts. The page must then show the
        // new name, copy it into SfdjApp's user info, and fall back to the icon_boy drawable for
        // the empty head image URL.
        server.find("users", "workNo", "1001").put("realName", "张明明").put("headImgUrl", "");
        MainActivity main = Ui.start(MainActivity.class, null);
        Ui.await(() -> main.findViewById(R.id.tv_my) != null);
        tap(main.findViewById(R.id.tv_my));
        Activity page = Ui.next(main);
        assertTrue(page instanceof MyActivity);
        View screen = page.getWindow().getDecorView();
        Ui.await(() -> Ui.shows(screen, "张明明"));
        assertTrue(Ui.shows(screen, "工号:1001"));
        assertTrue(Ui.shows(screen, "[ 机关第一党支部 ]"));
        assertEquals("张明明", SfdjApp.getInstance().getUserInfo().getRealName());
        ImageView head = page.findViewById(R.id.my_head_iv);
        assertEquals(R.mipmap.icon_boy, Shadows.shadowOf(head.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void menuRowsOpenTheirScreens() {
        Ui.server();
        Ui.login("1001");
        MyActivity my = Ui.start(MyActivity.class, null);
        // Each pair is a view id and the activity it must start. One tap is checked for exactly
        // one start before the next row is tapped.
        Object[][] rows = {{R.id.tv_dzb_title, DzbActivity.class}, {R.id.tv_setting_title, SettingActivity.class},
                {R.id.tv_dyjf_title, DyjfActivity.class}, {R.id.tv_sc_title, CollectActivity.class},
                {R.id.my_head_iv, NewUserInfoActivity.class}, {R.id.ll_user, NewUserInfoActivity.class}};
        for (Object[] row : rows) {
            tap(my, (Integer) row[0]);
            assertEquals(((Class<?>) row[1]).getName(), started(my));
        }
        tap(my, R.id.tv_ry_title);
        Intent ry = Shadows.shadowOf(my).getNextStartedActivity();
        assertEquals(WdryActivity.class.getName(), ry.getComponent().getClassName());
        assertEquals(1, ry.getIntExtra("type", 0));
        // pages and ids are parallel arrays. Entry i gives the expected title and URL for the row
        // with ids[i], and each such row opens NewsActivity.
        String[][] pages = {{"推荐", Constant.TJ_URL}, {"关于我们", Constant.ABOUT_US_URL}, {"操作手册", Constant.OPEATION_URL},
                {"我的党费缴纳", WebUtils.getConsoleRequestUrl("web/payBill/payBill")}};
        int[] ids = {R.id.tv_tj_title, R.id.tv_about_title, R.id.tv_about_opear, R.id.tv_dfjn_title};
        for (int i = 0; i < ids.length; i++) {
            tap(my, ids[i]);
            Intent page = Shadows.shadowOf(my).getNextStartedActivity();
            assertEquals(NewsActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(pages[i][0], page.getStringExtra("title"));
            assertEquals(pages[i][1], page.getStringExtra("url"));
        }
    }

    @Test
    public void partyEntriesRefusedToMasses() {
        Ui.server();
        Ui.login("1002");
        MyActivity my = Ui.start(MyActivity.class, null);
        // User 1002 is on the page once the name shows. ShadowToast.reset before each tap makes
        // the asserted toast the one from that tap.
        Ui.await(() -> Ui.shows(my.getWindow().getDecorView(), "李华"));
        for (int id : new int[]{R.id.tv_dyjf_title, R.id.tv_dfjn_title, R.id.tv_dycn_title}) {
            ShadowToast.reset();
            tap(my, id);
            Ui.settle();
            assertEquals("您没有访问权限", ShadowToast.getTextOfLatestToast());
            assertNull(started(my));
        }
    }

    @Test
    public void promiseOpensFormThenListOrTheList() {
        StubServer server = Ui.server();
        Ui.login("1001");
        MyActivity my = Ui.start(MyActivity.class, null);
        // For user 1001 the promise row first opens SubmitActivity for result with request code
        // 103. A RESULT_OK answer then starts the list.
        tap(my, R.id.tv_dycn_title);
        ShadowActivity shadow = Shadows.shadowOf(my);
        Ui.await(() -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult form = shadow.getNextStartedActivityForResult();
        assertEquals(SubmitActivity.class.getName(), form.intent.getComponent().getClassName());
        assertEquals(103, form.requestCode);
        shadow.receiveResult(form.intent, Activity.RESULT_OK, null);
        assertEquals(DycnListActivity.class.getName(), started(my));
        Ui.settle();

        Ui.login("1003");
        MyActivity secretary = Ui.start(MyActivity.class, null);
        // Each call to started removes one queued intent, so the loop exits once the queue is
        // empty and the next check sees only the secretary's start.
        while (started(secretary) != null) {
            // Starts still queued from the first page.
        }
        tap(secretary, R.id.tv_dycn_title);
        Ui.await(() -> Shadows.shadowOf(secretary).peekNextStartedActivity() != null);
        // User 1003 goes straight to the list, with no form first.
        assertEquals(DycnListActivity.class.getName(), started(secretary));
    }

    @Test
    public void loggedOutPageAsksToLogIn() {
        Ui.server();
        MyActivity my = Ui.start(MyActivity.class, null);
        Ui.settle();
        assertTrue(Ui.shows(my.getWindow().getDecorView(), "尚未登录"));
        // Without a login, a gated row starts nothing and shows a dialog. Its OK button starts
        // LoginActivity for result.
        tap(my, R.id.tv_dzb_title);
        assertNull(started(my));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok_tv).performClick();
        ShadowActivity.IntentForResult login = Shadows.shadowOf(my).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
    }

    @Test
    public void fragmentTwinShowsTheSamePage() {
        Ui.server();
        Ui.login("1003");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MyFragment fragment = new MyFragment();
        // commitNow attaches the fragment at once, so its view exists for the checks that follow.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        View page = fragment.getView();
        assertTrue(Ui.shows(page, "王强"));
        assertTrue(Ui.shows(page, "工号:1003"));
        tap(page.findViewById(R.id.tv_sc_title));
        assertEquals(CollectActivity.class.getName(), started(host));
    }
}

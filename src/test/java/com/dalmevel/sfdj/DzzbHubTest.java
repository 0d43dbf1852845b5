/*
 * Robolectric tests for the 党(总)支部 hub: the screens its grid starts for a member, and the fund
 * entries and top-right popup menu that depend on each user's rights. Each test stubs the server,
 * logs in and reaches the hub through openHub, which goes from MainActivity through the home grid
 * and waits for the banner data. Clicks go through tap, which sleeps first so that consecutive
 * taps are not dropped; DzzbPagesTest imports it too. next reads and consumes the next started
 * intent, returning only its short class name.
 */
package com.dalmevel.sfdj;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.dalmevel.sfdj.activity.dzzb.DzzbActivity;
import com.youth.banner.Banner;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The 党(总)支部 hub: reached from the home tab's header grid. */
@RunWith(RobolectricTestRunner.class)
public class DzzbHubTest {

    /** Home → 党(总)支部: the hub with the column-300 banner. */
    private static Activity openHub() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View screen = main.getWindow().getDecorView();
        // The home grid fills asynchronously, so the label is awaited before it is tapped.
        Ui.await(() -> Ui.shows(screen, "党(总)支部"));
        tap(screen, "党(总)支部");
        Activity hub = Ui.next(main);
        assertTrue(hub instanceof DzzbActivity);
        Banner banner = hub.findViewById(R.id.dzzb_banner);
        // The banner's tag holds its loaded list, so a non-null tag means the column data has
        // arrived; hubOpensEachScreenForAMember expects two entries in it.
        Ui.await(() -> banner.getTag() != null);
        return hub;
    }

    /** xUtils drops a click that follows another within 300 ms. */
    static void tap(View root, String text) {
        try {
            // 310 ms clears the 300 ms window by 10 ms; the sleep runs on every call, including
            // the first, so each tap costs that delay.
            Thread.sleep(310);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        // A null text clicks root itself, which is used for unlabeled icons such as iv_right and
        // iv_back.
        if (text == null) {
            root.performClick();
        } else {
            Ui.click(root, text);
        }
    }

    private static PopupWindow popup() {
        // Takes the latest popup window shown anywhere in the application, not just in one
        // activity.
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static String next(Activity from) {
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        // Returns null when nothing was started, so assertNull(next(hub)) proves that a tap was
        // refused; each call removes one intent from the queue.
        return intent == null ? null : intent.getComponent().getShortClassName();
    }

    @Test
    public void hubOpensEachScreenForAMember() {
        Ui.server();
        Ui.login("1001");
        Activity hub = openHub();
        View screen = hub.getWindow().getDecorView();
        assertTrue(Ui.shows(screen, "党(总)支部"));
        assertEquals(2, ((List<?>) hub.findViewById(R.id.dzzb_banner).getTag()).size());

        // Each tap is followed by reading the intent it started, so no leftover start can reach a
        // later assertion.
        tap(screen, "我的支部");
        Intent intent = Shadows.shadowOf(hub).getNextStartedActivity();
        assertEquals(".activity.my.DzbActivity", intent.getComponent().getShortClassName());
        assertEquals("我的支部", intent.getStringExtra("title"));
        tap(screen, "三会一课");
        intent = Shadows.shadowOf(hub).getNextStartedActivity();
        assertEquals(".activity.QzbActivity", intent.getComponent().getShortClassName());
        assertEquals(1, intent.getIntExtra("type", 0));
        tap(screen, "灯塔效应");
        intent = Shadows.shadowOf(hub).getNextStartedActivity();
        assertEquals(".activity.dzzb.DzzbInformationActivity", intent.getComponent().getShortClassName());
        // 灯塔效应 passes the logged-in user's uid, which is "1" for worker 1001.
        assertEquals("1", intent.getStringExtra("uid"));
        tap(screen, "学霸榜");
        assertEquals(".activity.dzzb.XbbActivity", next(hub));
        tap(screen, "工作提示");
        intent = Shadows.shadowOf(hub).getNextStartedActivity();
        assertEquals(".activity.ListActivity", intent.getComponent().getShortClassName());
        // 工作提示 and 闪光行动 both open list screens and differ only in their column code, 303 and 302.
        assertEquals("303", intent.getStringExtra("code"));
        tap(screen, "闪光行动");
        assertEquals("302", Shadows.shadowOf(hub).getNextStartedActivity().getStringExtra("code"));
        tap(screen, "荣誉墙");
        assertEquals(".activity.my.WdryActivity", next(hub));
        tap(screen, "党员发展");
        // 党员发展 gives a placeholder toast and starts no activity.
        assertEquals("正在开发，敬请期待！", ShadowToast.getTextOfLatestToast());
        assertNull(next(hub));

        // 1001 may apply but not review, and has no role 13.
        tap(screen, "经费申请");
        assertEquals(".activity.dzzb.DfsyApplyActivity", next(hub));
        tap(screen, "经费审核");
        // The expected toast keeps its leading space, because it must match the app's text
        // exactly.
        assertEquals(" 您无此权限查看！", ShadowToast.getTextOfLatestToast());
        assertNull(next(hub));
        assertFalse(Ui.shows(screen, "经费查看"));

        // The top-right icon opens a popup whose entries follow the same rights: 1001 sees 申请 but
        // not 审批, and 申请 starts the same apply screen as the grid.
        tap(hub.findViewById(R.id.iv_right), null);
        PopupWindow popup = popup();
        assertTrue(popup.isShowing());
        assertTrue(Ui.shows(popup.getContentView(), "申请"));
        assertFalse(Ui.shows(popup.getContentView(), "审批"));
        tap(popup.getContentView(), "申请");
        assertEquals(".activity.dzzb.DfsyApplyActivity", next(hub));
    }

    @Test
    public void reviewerRightsOpenReviewAndAllLists() {
        Ui.server();
        Ui.login("1003");
        Activity hub = openHub();
        View screen = hub.getWindow().getDecorView();
        tap(screen, "经费审核");
        Intent intent = Shadows.shadowOf(hub).getNextStartedActivity();
        assertEquals(".activity.dzzb.DfsyApplyMoreListActivity", intent.getComponent().getShortClassName());
        // Review and viewing open list screens told apart by the type extra: 2 for 经费审核 and 3 for
        // 经费查看.
        assertEquals(2, intent.getIntExtra("type", 0));
        tap(screen, "经费查看");
        assertEquals(3, Shadows.shadowOf(hub).getNextStartedActivity().getIntExtra("type", 0));

        tap(hub.findViewById(R.id.iv_right), null);
        View menu = popup().getContentView();
        assertTrue(Ui.shows(menu, "申请"));
        // The popup's 审批 entry starts the review list with the same type 2 as the grid entry.
        tap(menu, "审批");
        assertEquals(2, Shadows.shadowOf(hub).getNextStartedActivity().getIntExtra("type", 0));
    }

    @Test
    public void massesHaveNeitherFundsRightNorAMenuEntry() throws Exception {
        // A role id that only contains "13" ("130") gives no 经费查看.
        Ui.server().find("users", "workNo", "1002").put("roleIds", "130");
        // 1002 may neither apply nor review: the apply tap is refused and the popup has neither
        // entry.
        Ui.login("1002");
        Activity hub = openHub();
        View screen = hub.getWindow().getDecorView();
        tap(screen, "经费申请");
        assertEquals(" 您无此权限查看！", ShadowToast.getTextOfLatestToast());
        assertNull(next(hub));
        assertFalse(Ui.shows(screen, "经费查看"));
        tap(hub.findViewById(R.id.iv_right), null);
        View menu = popup().getContentView();
        assertFalse(Ui.shows(menu, "申请"));
        assertFalse(Ui.shows(menu, "审批"));
    }
}

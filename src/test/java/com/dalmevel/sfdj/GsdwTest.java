/*
 * Robolectric tests for the hub screen reached from the main screen's header grid and for the
 * leader-card screen behind one of its tiles. Each test first calls Ui.server() so the screens
 * load StubServer data. The first test walks the tiles in three groups: those that open without
 * login, those that show a login dialog until Ui.login, and those same tiles once logged in. The
 * second test checks the leader cards and the extras they pass to ZbzxActivity. It then empties
 * the server's leaders table and refreshes to see the cards go.
 */
package com.dalmevel.sfdj;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalmevel.sfdj.activity.DjdThemeActivity;
import com.dalmevel.sfdj.activity.JqtThemeActivity;
import com.dalmevel.sfdj.activity.QzbThemeActivity;
import com.dalmevel.sfdj.activity.YdjThemeActivity;
import com.dalmevel.sfdj.activity.ZzjgActivity;
import com.dalmevel.sfdj.activity.dzzb.ZbzxActivity;
import com.dalmevel.sfdj.activity.gsdw.DwldActivity;
import com.dalmevel.sfdj.activity.gsdw.GsdwActivity;
import com.dalmevel.sfdj.activity.gsdw.ZtjyActivity;
import com.dalmevel.sfdj.activity.login.LoginActivity;
import com.dalmevel.sfdj.activity.ppjs.PpjsActivity;
import com.dalmevel.sfdj.server.StubServer;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static com.dalmevel.sfdj.MeetingTest.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GsdwTest {

    /**
     * Takes the next Intent from the activity's started-activity queue and asserts its target
     * class. Each call consumes one Intent, so it must follow the press that started it. If
     * nothing was started, intent is null and getComponent throws, which fails the test.
     */
    private static Intent started(Activity a, Class<?> type) {
        Intent intent = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** 公司党委 as the home tab's header grid opens it. */
    private static GsdwActivity gsdw() {
        // The header grid fills in after loading, so the click waits until the label is on screen.
        MainActivity main = Ui.start(MainActivity.class, new Intent());
        View root = main.getWindow().getDecorView();
        Ui.await(() -> Ui.shows(root, "公司党委"));
        Ui.click(root, "公司党委");
        return (GsdwActivity) Ui.next(main);
    }

    @Test
    public void hubShowsItsBannerAndItsTilesOpenTheirScreens() {
        Ui.server();
        GsdwActivity a = gsdw();
        View root = a.getWindow().getDecorView();
        Ui.await(() -> Ui.shows(root, "基层组织建设年"));
        // The two arrays pair up by index: pressing open[i] must start screens[i].
        int[] open = {R.id.gsdw_zzjg_ll, R.id.gsdw_ydj_ll, R.id.gsdw_djd_ll, R.id.gsdw_jqt_ll, R.id.gsdw_ppjs_ll};
        Class<?>[] screens = {ZzjgActivity.class, YdjThemeActivity.class, DjdThemeActivity.class, JqtThemeActivity.class, PpjsActivity.class};
        for (int i = 0; i < open.length; i++) {
            press(a, open[i]);
            started(a, screens[i]);
        }

        // Without login these three tiles start no screen and show a dialog instead; each press
        // replaces the latest dialog.
        for (int tile : new int[]{R.id.gsdw_dwld_ll, R.id.gsdw_ztjy_ll, R.id.gsdw_qzb_ll}) {
            press(a, tile);
            assertTrue(Shadows.shadowOf(a).getNextStartedActivity() == null);
            assertTrue(Ui.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "您尚未登录"));
        }
        // Confirming the last dialog starts LoginActivity for a result with request code 1001.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok_tv).performClick();
        ShadowActivity.IntentForResult login = Shadows.shadowOf(a).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(1001, login.requestCode);

        Ui.login("1001");
        press(a, R.id.gsdw_dwld_ll);
        started(a, DwldActivity.class);
        press(a, R.id.gsdw_qzb_ll);
        started(a, QzbThemeActivity.class);
        press(a, R.id.gsdw_ztjy_ll);
        // Ui.next is used here rather than started because the created activity is needed to read
        // its title and wait for its loaded list.
        Activity ztjy = Ui.next(a);
        assertTrue(ztjy instanceof ZtjyActivity);
        assertEquals("主题教育", ((TextView) ztjy.findViewById(R.id.tv_title)).getText().toString());
        Ui.await(() -> Ui.shows(ztjy.getWindow().getDecorView(), "主题教育读书班开班"));
    }

    @Test
    public void leaderCardsShowAndTheirBranchesOpen() throws Exception {
        Ui.server();
        Ui.login("1001");
        DwldActivity a = Ui.start(DwldActivity.class, new Intent());
        View root = a.getWindow().getDecorView();
        Ui.await(() -> Ui.shows(root, "陈建国"));
        assertTrue(Ui.shows(root, "党委书记"));
        assertTrue(Ui.shows(root, "主持党委全面工作\n分管组织部\n分管宣传部"));
        // The stub data yields exactly two leader cards.
        assertEquals(2, ((RecyclerView) a.findViewById(R.id.dwldRv)).getAdapter().getItemCount());
        Ui.click(root, "机关党总支");
        Intent intent = started(a, ZbzxActivity.class);
        assertEquals("机关党总支", intent.getStringExtra("title"));
        // The card passes id 2, type 2 and leaderId 1. isInner is read with default -1 so that a
        // missing extra cannot pass as 0.
        assertEquals(2, intent.getIntExtra("id", 0));
        assertEquals(2, intent.getIntExtra("type", 0));
        assertEquals(1, intent.getIntExtra("leaderId", 0));
        assertEquals(0, intent.getIntExtra("isInner", -1));
        // The branch screen is started with the very Intent the card built. It must list the orgs
        // under 机关党总支 and none outside it.
        View contact = Ui.start(ZbzxActivity.class, intent).getWindow().getDecorView();
        Ui.await(() -> Ui.shows(contact, "赵伟") && Ui.shows(contact, "机关第一党支部") && Ui.shows(contact, "机关第二党支部"));
        assertFalse(Ui.shows(contact, "离退休党支部"));
        // 所在支部 names the same org: type 1, the list of orgs under it
        Ui.tap(((ViewGroup) a.findViewById(R.id.szzbLl)).getChildAt(0));
        Intent inner = started(a, ZbzxActivity.class);
        // Compared with the card's own tap, this changes type from 2 to 1 and isInner from 0 to 1.
        assertEquals(1, inner.getIntExtra("type", 0));
        assertEquals(1, inner.getIntExtra("isInner", -1));

        // no leaders (306): the cards go
        StubServer.start().db.put("leaders", new JSONArray());
        ((com.scwang.smartrefresh.layout.SmartRefreshLayout) a.findViewById(R.id.dwldRefresh)).autoRefresh();
        // The empty table must clear the adapter on refresh, not leave the earlier two cards in
        // place.
        Ui.await(() -> ((RecyclerView) a.findViewById(R.id.dwldRv)).getAdapter().getItemCount() == 0);
    }
}

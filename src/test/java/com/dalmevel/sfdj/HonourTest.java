/*
 * Robolectric tests for WdryActivity in its two modes and for adding an honour through
 * AddRyActivity. The "type" extra 0 gives the wall of all honours; opening 我的荣誉 from MyActivity
 * gives the user's own list with an add button. The screen is forced to 2000dp tall (@Config) so
 * the list lays out more rows at once. Clicks go through tap(), which waits out the click
 * throttle. The add test walks the validation toasts in order (date, level, name) before a valid
 * save, then checks the stored row and the reloaded list.
 */
package com.dalmevel.sfdj;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalmevel.sfdj.activity.my.AddRyActivity;
import com.dalmevel.sfdj.activity.my.MyActivity;
import com.dalmevel.sfdj.activity.my.WdryActivity;
import com.dalmevel.sfdj.server.PointsRoutes;
import com.dalmevel.sfdj.server.StubServer;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** 荣誉墙 / 我的荣誉 (started with the "type" extra, as 我的 and 党组织 do) and adding an honour. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class HonourTest {

    /** 荣誉墙 as 党组织 (not yet in the build) starts it. */
    private static WdryActivity wall() {
        Intent intent = new Intent(SfdjApp.getInstance(), WdryActivity.class);
        // type 0 selects the wall mode: title 荣誉墙 and a hidden submit button.
        intent.putExtra("type", 0);
        return Ui.start(WdryActivity.class, intent);
    }

    /** 我的 → 我的荣誉. */
    private static WdryActivity mine() throws InterruptedException {
        // MyActivity is started with a null Intent; tap() sleeps first so the click is not
        // dropped.
        MyActivity my = Ui.start(MyActivity.class, null);
        tap(my, R.id.tv_ry_title);
        return (WdryActivity) Ui.next(my);
    }

    private static PopupWindow popup() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static String toast() {
        // String.valueOf turns a missing toast into "null", so comparisons never get a null here.
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wallPagesAllHonoursAndMineHasAdd() throws Exception {
        StubServer server = Ui.server();
        Ui.login("1001");
        WdryActivity wall = wall();
        RecyclerView rows = wall.findViewById(R.id.wdryRv);
        Ui.await(() -> rows.getAdapter().getItemCount() == 10);
        assertEquals("荣誉墙", ((TextView) wall.findViewById(R.id.tv_title)).getText().toString());
        assertFalse(wall.findViewById(R.id.tv_submit).isShown());
        // Row 1's texts appear in order: name, org, level, honour name, date.
        assertEquals(List.of("王强", "机关第一党支部", "省部级", "优秀党务工作者", "2024-07-01"), Ui.texts(rows.getChildAt(1)));
        try {
            // A route that returns null makes the load-more fail with the network-error toast.
            // finally restores PointsRoutes even if the wait times out.
            server.route("honor/honorOutList", req -> null);
            ((SmartRefreshLayout) wall.findViewById(R.id.wdryRefresh)).autoLoadmore();
            Ui.await(() -> "网络异常，请稍后重试".equals(toast()));
        } finally {
            PointsRoutes.register(server);
        }
        ((SmartRefreshLayout) wall.findViewById(R.id.wdryRefresh)).autoLoadmore();
        // With the route back, load more brings the 10-row page up to 12.
        Ui.await(() -> rows.getAdapter().getItemCount() == 12);
        // 王强 drops his photo: bound again on the refresh, his row shows none
        Ui.await(() -> ((ImageView) rows.getChildAt(1).findViewById(R.id.headIv)).getDrawable() != null);
        server.find("users", "id", 3).put("headImgUrl", "");
        ((SmartRefreshLayout) wall.findViewById(R.id.wdryRefresh)).autoRefresh();
        Ui.await(() -> rows.getAdapter().getItemCount() == 10);
        assertNull(((ImageView) rows.getChildAt(1).findViewById(R.id.headIv)).getDrawable());

        WdryActivity mine = mine();
        RecyclerView myRows = mine.findViewById(R.id.wdryRv);
        // The child count is awaited too, so all three rows are laid out before checking that 王强
        // is absent.
        Ui.await(() -> myRows.getAdapter().getItemCount() == 3 && myRows.getChildCount() == 3);
        assertEquals("我的荣誉", ((TextView) mine.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("添加", ((TextView) mine.findViewById(R.id.tv_submit)).getText().toString());
        assertFalse(Ui.shows(myRows, "王强"));
    }

    @Test
    public void addHonourRefusesEmptyFieldsThenStoresItAndMyListReloads() throws Exception {
        StubServer s = Ui.server();
        Ui.login("1001");
        WdryActivity mine = mine();
        RecyclerView myRows = mine.findViewById(R.id.wdryRv);
        Ui.await(() -> myRows.getAdapter().getItemCount() == 3);
        Ui.click(mine.getWindow().getDecorView(), "添加");
        AddRyActivity a = (AddRyActivity) Ui.next(mine);
        View submit = a.findViewById(R.id.submitBtn);

        // Validation checks the date first, then the level, then the honour name, and shows one
        // toast per missing field.
        Ui.tap(submit);
        assertEquals("时间不能为空！", toast());
        tap(a, R.id.dateLl);
        // Confirming the date dialog unchanged keeps its default, today.
        Ui.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        assertEquals(StubServer.today(), ((TextView) a.findViewById(R.id.dateTv)).getText().toString());
        tap(a, R.id.submitBtn);
        assertEquals("层级不能为空！", toast());

        tap(a, R.id.levelLl);
        Ui.await(() -> popup() != null
                && Ui.shows(popup().getContentView(), "其他"));
        PopupWindow pop = popup();
        // The popup lists the server's five levels in table order, and a pick closes it.
        assertEquals(List.of("国家级", "省部级", "中国商飞级", "上飞公司级", "其他"), Ui.texts(pop.getContentView()));
        Ui.click(pop.getContentView(), "省部级");
        assertFalse(pop.isShowing());
        assertEquals("省部级", ((TextView) a.findViewById(R.id.levelTv)).getText().toString());
        // A new level makes the network reply differ from the cached one: both build the popup, one stays shown.
        s.table("honorLevels").put(new JSONObject().put("id", 6).put("name", "市级"));
        // The extra level makes the fresh reply differ from the cached one. Exactly one popup may
        // be showing once 市级 appears.
        tap(a, R.id.levelLl);
        Ui.await(() -> Ui.shows(popup().getContentView(), "市级"));
        assertEquals(1, HonorTest.shownPops());
        Ui.click(popup().getContentView(), "省部级");
        assertEquals(0, HonorTest.shownPops());
        tap(a, R.id.submitBtn);
        assertEquals("荣誉名称不能为空！", toast());

        ((EditText) a.findViewById(R.id.ryContentEt)).setText("优秀党员志愿者");
        tap(a, R.id.submitBtn);
        Ui.await(() -> "提交成功！".equals(toast()));
        assertTrue(a.isFinishing());
        JSONObject stored = s.find("honors", "detail", "优秀党员志愿者");
        // uid comes from the logged-in user "1001", and 省部级 is stored as level 2.
        assertEquals("1", stored.getString("uid"));
        assertEquals(2, stored.getInt("level"));
        assertEquals(StubServer.today(), stored.getString("honorTime"));
        // After the save finishes the add screen, my list reloads with the new fourth row.
        Ui.await(() -> myRows.getAdapter().getItemCount() == 4 && Ui.shows(myRows, "优秀党员志愿者"));
    }

    /** xUtils drops a click that follows another within 300 ms. */
    private static void tap(Activity a, int id) throws InterruptedException {
        // 350 ms clears the 300 ms window, so each tapped click is delivered.
        Thread.sleep(350);
        a.findViewById(id).performClick();
    }
}

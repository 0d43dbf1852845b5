/*
 * Robolectric tests for the party-work funds application form, run on a tall screen so every
 * expense row and grid tile is laid out. A test opens the form and picks the branch and row
 * projects from ActionDialogs. It fills money and quantity and checks the total, adds photos
 * through PictureSelector's result, and submits to the stub server's payDues table. The form then
 * starts the applications list. Other tests walk the form's refusals in the order it checks them.
 * They also load a refused application from the list back into the form, edit it and resubmit it.
 */
package com.dalmevel.sfdj;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmevel.sfdj.activity.dzzb.DfsyApplyActivity;
import com.dalmevel.sfdj.activity.dzzb.DfsyApplyMoreListActivity;
import com.dalmevel.sfdj.server.StubServer;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.skyline.widget.dialog.ActionDialog;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.dalmevel.sfdj.DzzbHubTest.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** 党建工作经费申请: the form, new and edited. (a tall screen, so that every list row is laid out). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1400dp")
public class DfsyApplyTest {

    /**
     * The three permissions the photo button needs: the first test grants them up front, the
     * second answers its request with all three denied.
     */
    static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /** As the hub opens it. */
    private static Activity openForm() {
        // An explicit intent with no extras, so the form opens blank rather than as an edit of a
        // saved application.
        return Ui.start(DfsyApplyActivity.class, new Intent(RuntimeEnvironment.getApplication(), DfsyApplyActivity.class));
    }

    /**
     * Expense rows are the children of ll_projuect_root in order, index 0 being the first row.
     */
    private static View row(Activity form, int i) {
        return ((LinearLayout) form.findViewById(R.id.ll_projuect_root)).getChildAt(i);
    }

    private static void set(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps the view and picks the item in the ActionDialog it opens. */
    static void pick(View tappable, String item, boolean xutils) {
        Dialog before = ShadowDialog.getLatestDialog();
        if (xutils) {
            tap(tappable, null);
        } else {
            tappable.performClick();
        }
        Ui.await(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof ActionDialog);
        Ui.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), item);
    }

    /**
     * Picks the row's project from its dialog, then types the unit money and the quantity.
     */
    private static void fillRow(Activity form, int i, String project, String money, String number) {
        pick(row(form, i).findViewById(R.id.tv_project), project, false);
        set(row(form, i), R.id.et_money, money);
        set(row(form, i), R.id.et_number, number);
    }

    /**
     * Writes an 8×8 PNG from StubServer.png to a temp file, so the upload carries real bytes. The
     * last check in the first test compares those bytes with what the server returns.
     */
    static File picture(String name) throws Exception {
        File f = File.createTempFile("pic-" + name, ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(StubServer.png(8, 8, 0x00ff00));
        }
        return f;
    }

    @Test
    public void applyWithRowsAndPhotosThenMyListShowsIt() throws Exception {
        StubServer server = Ui.server();
        Ui.login("1001");
        Activity form = openForm();
        View screen = form.getWindow().getDecorView();
        pick(form.findViewById(R.id.tv_select_dzb), "试飞站党支部", true);
        assertEquals("试飞站党支部", text(form, R.id.tv_select_dzb));

        // The total is money times quantity summed over rows: 200 × 2 = 400.0.
        fillRow(form, 0, "住宿费", "200", "2");
        assertEquals("400.0", text(form, R.id.moneyCountNumTv));
        tap(screen, "添加经费支出明细");
        pick(row(form, 1).findViewById(R.id.tv_project), "伙食费", false);
        // For this row the money field is picked from a dialog, not typed: 50 × 3 = 150, so the
        // total becomes 550.0.
        pick(row(form, 1).findViewById(R.id.et_money), "50", false);
        set(row(form, 1), R.id.et_number, "3");
        assertEquals("550.0", text(form, R.id.moneyCountNumTv));
        tap(screen, "添加经费支出明细");
        // Picking 其他 shows othersLl for a free-text project name. Its 10 × 1 brings the total to
        // 560.0.
        pick(row(form, 2).findViewById(R.id.tv_project), "其他", false);
        assertEquals(View.VISIBLE, row(form, 2).findViewById(R.id.othersLl).getVisibility());
        set(row(form, 2), R.id.othersEt, "纪念品");
        set(row(form, 2), R.id.et_money, "10");
        set(row(form, 2), R.id.et_number, "1");
        assertEquals("560.0", text(form, R.id.moneyCountNumTv));
        // A cleared quantity takes the row out of the total; deleting the row then takes nothing.
        set(row(form, 2), R.id.et_number, "");
        assertEquals("550.0", text(form, R.id.moneyCountNumTv));
        // The deleted row had already left the total, so two rows remain and the total stays
        // 550.0.
        row(form, 2).findViewById(R.id.deletProjectTv).performClick();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(2, ((LinearLayout) form.findViewById(R.id.ll_projuect_root)).getChildCount());
        assertEquals("550.0", text(form, R.id.moneyCountNumTv));

        // With the permissions granted, the add button goes straight to PictureSelector with
        // request code 188.
        Shadows.shadowOf(form.getApplication()).grantPermissions(PERMISSIONS);
        tap(form.findViewById(R.id.addPicIv), null);
        assertEquals(188, PictureSelector.getLastRequestCode());
        ArrayList<LocalMedia> picked = new ArrayList<>();
        for (int i = 0; i < 9; i++) {
            LocalMedia m = new LocalMedia();
            m.setPath(picture("p" + i).getPath());
            picked.add(m);
        }
        // Hands back nine files as the picker's result: the count reads 9/9 and the grid holds
        // nine photo tiles.
        Shadows.shadowOf(form).callOnActivityResult(188, Activity.RESULT_OK, new Intent().putExtra(PictureConfig.EXTRA_RESULT_SELECTION, picked));
        assertEquals("（9/9）", text(form, R.id.picCountTv));
        GridView grid = form.findViewById(R.id.picGv);
        assertEquals(9, grid.getAdapter().getCount());
        // Deleting from the full grid brings the add tile back.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.deleteIv).performClick();
        assertEquals("（8/9）", text(form, R.id.picCountTv));
        // Eight photos plus the returned add tile make nine again; position 8 is that add tile,
        // and it has a drawable.
        assertEquals(9, grid.getAdapter().getCount());
        assertTrue(((ImageView) grid.getAdapter().getView(8, null, grid).findViewById(R.id.pivIv)).getDrawable() != null);

        set(screen, R.id.et_matter, "主题党日活动");
        set(screen, R.id.et_target, "全体党员");
        tap(screen, "提交");
        Ui.await(() -> "提交申请成功".equals(ShadowToast.getTextOfLatestToast()));
        // The saved record holds total 550.0, two projects (the second with type 2), eight
        // attachments and uid "1" for user 1001. The bytes fetched for the last attachment match
        // the PNG written above.
        JSONObject saved = server.find("payDues", "matter", "主题党日活动");
        assertEquals(550.0, saved.getDouble("total"), 0.001);
        assertEquals(2, saved.getJSONArray("projects").length());
        assertEquals(2, saved.getJSONArray("projects").getJSONObject(1).getInt("type"));
        assertEquals("试飞站党支部", saved.getString("orgName"));
        assertEquals(8, saved.getJSONArray("attaches").length());
        assertArrayEquals(StubServer.png(8, 8, 0x00ff00), Ui.fetch(saved.getJSONArray("attaches").getJSONObject(7).getString("attachName")));
        assertEquals("1", saved.getString("uid"));
        // A successful submit starts the applications list, which shows the new matter once it
        // loads.
        Activity list = Ui.next(form);
        assertTrue(list instanceof DfsyApplyMoreListActivity);
        Ui.await(() -> Ui.shows(list.getWindow().getDecorView(), "主题党日活动"));
    }

    @Test
    public void formRefusesWhatTheCodeChecks() throws Exception {
        StubServer server = Ui.server();
        Ui.login("1001");
        Activity form = openForm();
        View screen = form.getWindow().getDecorView();
        tap(screen, "提交");
        assertEquals("请选择支部信息", ShadowToast.getTextOfLatestToast());
        pick(form.findViewById(R.id.tv_select_dzb), "机关第二党支部", true);
        tap(screen, "提交");
        assertEquals("请输入使用事由", ShadowToast.getTextOfLatestToast());
        set(screen, R.id.et_matter, "活动");
        set(screen, R.id.et_target, "党员");
        tap(screen, "提交");
        assertEquals("经费支出明细（1）项目不能为空", ShadowToast.getTextOfLatestToast());
        pick(row(form, 0).findViewById(R.id.tv_project), "住宿费", false);
        tap(screen, "提交");
        assertEquals("经费支出明细（1）金额不能为空", ShadowToast.getTextOfLatestToast());
        set(row(form, 0), R.id.et_money, "300");
        set(row(form, 0), R.id.et_number, "1");
        tap(screen, "提交");
        // 300 exceeds the 250 cap for this project, so submit is refused.
        assertEquals("住宿费报销金额不能超过250", ShadowToast.getTextOfLatestToast());
        set(row(form, 0), R.id.et_money, "250");
        tap(screen, "添加经费支出明细");
        fillRow(form, 1, "伙食费", "120", "1");
        tap(screen, "提交");
        assertEquals("伙食费报销金额不能超过100", ShadowToast.getTextOfLatestToast());
        set(row(form, 1), R.id.et_money, "100");
        tap(screen, "添加经费支出明细");
        pick(row(form, 2).findViewById(R.id.tv_project), "其他", false);
        set(row(form, 2), R.id.et_money, "5");
        set(row(form, 2), R.id.et_number, "1");
        // Adding a row first validates the existing rows, so row 3, a 其他 with no name yet, is
        // refused here.
        tap(screen, "添加经费支出明细");
        assertEquals("经费支出明细（3）项目不能为空", ShadowToast.getTextOfLatestToast());
        set(row(form, 2), R.id.othersEt, "其他");
        // A name equal to 其他 itself is refused as well.
        tap(screen, "提交");
        assertEquals("请填写具体的经费支出明细（3）项目名称", ShadowToast.getTextOfLatestToast());
        set(row(form, 2), R.id.othersEt, "横幅");
        tap(screen, "添加经费支出明细");
        fillRow(form, 3, "交通费", "5", "1");
        tap(screen, "添加经费支出明细");
        fillRow(form, 4, "会务费", "5", "1");
        // A sixth row is refused and five rows stay. The table still holds its five seeded
        // records, so none of these attempts was stored.
        tap(screen, "添加经费支出明细");
        assertEquals("经费支出项目明细不能超过5项", ShadowToast.getTextOfLatestToast());
        assertEquals(5, ((LinearLayout) form.findViewById(R.id.ll_projuect_root)).getChildCount());
        assertEquals(5, server.table("payDues").length());

        // Photos only behind the permission check.
        tap(form.findViewById(R.id.addPicIv), null);
        assertEquals(0, Shadows.shadowOf(form).getLastRequestedPermission().requestCode);
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        form.onRequestPermissionsResult(0, PERMISSIONS, denied);
        assertEquals("没有文件读写权限!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void editRefusedApplicationFromMyList() throws Exception {
        StubServer server = Ui.server();
        Ui.login("1001");
        Activity blank = openForm();
        tap(blank.getWindow().getDecorView(), "更多");
        Activity list = Ui.next(blank);
        assertEquals(1, list.getIntent().getIntExtra("type", 0));
        View screen = list.getWindow().getDecorView();
        Ui.await(() -> Ui.shows(screen, "支部主题党日活动用餐"));
        Ui.click(screen, "支部主题党日活动用餐");
        Activity form = Ui.next(list);
        assertTrue(form instanceof DfsyApplyActivity);
        assertEquals("机关第一党支部", text(form, R.id.tv_select_dzb));
        assertEquals("第一党支部全体党员", text(form, R.id.et_target));
        assertEquals("伙食费", text(row(form, 0), R.id.tv_project));
        assertEquals("50", text(row(form, 0), R.id.et_money));
        // The loaded row is 50 × 10 = 500.0; changing the quantity to 8 gives 400.0.
        assertEquals("500.0", text(form, R.id.moneyCountNumTv));
        assertEquals("(1/9)", text(form, R.id.picCountTv));
        set(row(form, 0), R.id.et_number, "8");
        assertEquals("400.0", text(form, R.id.moneyCountNumTv));
        set(form.getWindow().getDecorView(), R.id.et_matter, "支部主题党日活动用餐（补票据）");
        tap(form.getWindow().getDecorView(), "提交");
        Ui.await(() -> "提交申请成功".equals(ShadowToast.getTextOfLatestToast()));
        // The resubmission updates record 1 in place: stat returns to 0, the total becomes 400.0,
        // and the existing attachment keeps id 1.
        JSONObject row = server.find("payDues", "id", 1);
        assertEquals(0, row.getInt("stat"));
        assertEquals(400.0, row.getDouble("total"), 0.001);
        assertEquals(1, row.getJSONArray("attaches").getJSONObject(0).getInt("id"));
        Activity mine = Ui.next(form);
        Ui.await(() -> Ui.shows(mine.getWindow().getDecorView(), "（补票据）"));
    }
}

/*
 * Tests how the scan screen SmActivity routes a text read from the camera or decoded from an album
 * image. A gift code scanned by a user allowed to collect it marks the giftLog record collected on
 * the stub server. The same code scanned again, or by a user without the right, gives a dialog and
 * leaves the stat unchanged. Any other text opens NewsActivity with the text as its URL. Helpers
 * open the screen, feed text to the CaptureFragment's analyze callback, wait for a dialog showing
 * a given text, and open 兑换记录 with its rows laid out.
 */
package com.dalmevel.sfdj.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;

import com.dalmevel.sfdj.MainActivity;
import com.dalmevel.sfdj.PointsTest;
import com.dalmevel.sfdj.R;
import com.dalmevel.sfdj.Ui;
import com.dalmevel.sfdj.activity.my.DhjlActivity;
import com.dalmevel.sfdj.activity.news.NewsActivity;
import com.dalmevel.sfdj.server.StubServer;
import com.luck.picture.lib.PictureSelector;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {

    /**
     * A gift code for giftLog record 3. The refusal test scans it as user 1001 and expects the
     * stat to stay 0.
     */
    static final String GIFT = "{\"updStat\":\"integral-updStat\",\"id\":3,\"integral\":50,\"realName\":\"张明\",\"product\":\"党建读本\"}";

    /** The scan screen as the home tab's 扫一扫 opens it. */
    static SmActivity open() {
        return Ui.start(SmActivity.class, new Intent(RuntimeEnvironment.getApplication(), SmActivity.class).putExtra("title", "扫一扫"));
    }

    /** Hands the camera screen a scanned text. */
    static void scan(SmActivity sm, String text) {
        // The camera fragment sits in fl_my_container; calling its analyze callback skips the
        // camera and goes straight to the screen's handling of the text.
        CaptureFragment f = (CaptureFragment) sm.getSupportFragmentManager().findFragmentById(R.id.fl_my_container);
        f.getAnalyzeCallback().onAnalyzeSuccess(null, text);
    }

    static Dialog dialogShowing(String text) {
        // The dialog appears only after the server reply, so this waits until the newest dialog is
        // open and shows the text.
        Ui.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && Ui.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text));
        return ShadowDialog.getLatestDialog();
    }

    /** 兑换记录 as the points screens open it, with its rows laid out. */
    static RecyclerView records() {
        DhjlActivity a = Ui.start(DhjlActivity.class, new Intent(RuntimeEnvironment.getApplication(), DhjlActivity.class));
        RecyclerView list = a.findViewById(R.id.jfdhRv);
        // Waits for three laid-out children, the count this list shows for user 1001, so that
        // getChildAt(0) is a bound row.
        Ui.await(() -> list.getChildCount() == 3);
        return list;
    }

    @Test
    public void homeScanLetsQrAdminCollectGift() throws Exception {
        StubServer server = Ui.server();
        Ui.login("1001");
        RecyclerView records = records();
        // The code is taken from the first record of user 1001, and user 1003 then scans it.
        String gift = PointsTest.qrOf(records, 0);
        Ui.login("1003");
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // MainActivity is built without an intent; iv_sm is awaited before it is tapped, and
        // Ui.next then builds the activity that the tap started.
        Ui.await(() -> main.findViewById(R.id.iv_sm) != null);
        Ui.tap(main.findViewById(R.id.iv_sm));
        SmActivity sm = (SmActivity) Ui.next(main);
        assertTrue(Ui.shows(sm.getWindow().getDecorView(), "扫一扫"));

        scan(sm, gift);
        Dialog d = dialogShowing("领取成功");
        // The server marks giftLog 3 with stat 1 by the time the success dialog shows.
        assertEquals(1, server.find("giftLog", "id", 3).optInt("stat"));
        Ui.click(d.getWindow().getDecorView(), "确定");
        assertTrue(sm.isFinishing());

        // A second scan of the same code gives 该礼品已领取, and 确定 again finishes the screen.
        SmActivity again = open();
        scan(again, gift);
        Ui.click(dialogShowing("该礼品已领取").getWindow().getDecorView(), "确定");
        assertTrue(again.isFinishing());

        // 兑换记录, refreshed, shows the record 已领取, and its recycled row opens no QR code.
        Ui.login("1001");
        ((SmartRefreshLayout) records.getRootView().findViewById(R.id.jfdhRefresh)).autoRefresh();
        // After the refresh as user 1001, row 0 shows the record as 已领取 with today's date.
        Ui.await(() -> Ui.texts(records.getChildAt(0)).equals(List.of("党建读本", StubServer.today() + " 09:00:00", "兑换党建读本1本", "已领取")));
        Dialog qr = ShadowDialog.getLatestDialog();
        records.getChildAt(0).findViewById(R.id.dhTv).performClick();
        // Clicking dhTv on the collected row opens no new dialog, so the latest dialog is still
        // the same object.
        assertSame(qr, ShadowDialog.getLatestDialog());
    }

    @Test
    public void giftScanRefusesOthersAndOtherTextOpensAsPage() throws Exception {
        StubServer server = Ui.server();
        Ui.login("1001");
        SmActivity sm = open();
        scan(sm, GIFT);
        Ui.click(dialogShowing("您没有权限").getWindow().getDecorView(), "确定");
        assertTrue(sm.isFinishing());
        // Settling gives any request time to land; the stat must still be 0.
        Ui.settle();
        assertEquals(0, server.find("giftLog", "id", 3).optInt("stat"));

        SmActivity other = open();
        // A text that is not a gift code opens NewsActivity with the title 扫描结果 and the text as
        // its URL, and the scan screen finishes.
        scan(other, "https://example.org/notice?id=7");
        Intent page = Shadows.shadowOf(other).getNextStartedActivity();
        assertEquals("扫描结果|https://example.org/notice?id=7", page.getStringExtra(NewsActivity.KEY_TITLE) + "|" + page.getStringExtra(NewsActivity.KEY_URL));
        assertTrue(other.isFinishing());
    }

    /** Picks the image file from the album, as the picker hands it back. */
    static void pickImage(SmActivity sm, Bitmap image) throws Exception {
        File f = File.createTempFile("album", ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Thread.sleep(310);
        Ui.tap(sm.findViewById(R.id.iv_right));
        // The album button opens the picker under request code 188, and the picked file is handed
        // back under the same code as its path.
        assertEquals(188, PictureSelector.getLastRequestCode());
        LocalMedia media = new LocalMedia();
        media.setPath(f.getPath());
        ArrayList<LocalMedia> picked = new ArrayList<>();
        picked.add(media);
        sm.onActivityResult(188, Activity.RESULT_OK, new Intent().putExtra(PictureConfig.EXTRA_RESULT_SELECTION, picked));
    }

    @Test
    public void albumImageIsDecodedAndRouted() throws Exception {
        Ui.server();
        Ui.login("1001");
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SmActivity sm = open();
        // A QR image made by CodeUtils decodes to its URL and opens as a page.
        pickImage(sm, CodeUtils.createImage("https://example.org/qr-page", 300, 300, null));
        Intent page = Shadows.shadowOf(sm).getNextStartedActivity();
        assertEquals("https://example.org/qr-page", page.getStringExtra(NewsActivity.KEY_URL));

        SmActivity blank = open();
        // A blank bitmap holds no code, so the screen toasts a failure and stays open for another
        // try.
        pickImage(blank, Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
        assertEquals("解析失败，请重试!", ShadowToast.getTextOfLatestToast());
        assertTrue(!blank.isFinishing());
    }
}

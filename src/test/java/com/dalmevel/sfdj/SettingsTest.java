/*
 * Tests of the settings screen (version, cache size and clearing, update check, logout) and of the
 * font size screen. openSettings reaches settings from the "my" screen by its title row. confirm()
 * returns the latest dialog and requires it to be showing. The cache test writes a 300 KB file to
 * the cache dir and expects it deleted while the login entry stays. fontEvents gathers the font
 * scales posted on EventBus while the test object is registered.
 */
package com.dalmevel.sfdj;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.dalmevel.sfdj.activity.login.LoginActivity;
import com.dalmevel.sfdj.activity.my.MyActivity;
import com.dalmevel.sfdj.activity.my.SettingActivity;
import com.dalmevel.sfdj.activity.my.SettingFontActivity;
import com.dalmevel.sfdj.entity.MessageEvent;
import com.dalmevel.sfdj.utils.ACache;
import com.dalmevel.sfdj.utils.SharePreferenceUtils;
import com.dalmevel.sfdj.view.bubbleseekbar.BubbleSeekBar;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import static com.dalmevel.sfdj.AccountTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Settings (version, cache, update check, logout) and the font size screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * JUnit makes a new instance per test, so each test starts with an empty list.
     */
    private final List<Float> fontEvents = new ArrayList<>();

    static SettingActivity openSettings() {
        MyActivity my = Ui.start(MyActivity.class, null);
        tap(my, R.id.tv_setting_title);
        return (SettingActivity) Ui.next(my);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static Dialog confirm() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        return d;
    }

    @Test
    public void versionAndCacheClearedAfterConfirm() throws Exception {
        Ui.server();
        Ui.login("1001");
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "page.cache");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            // 300 KB of zero bytes makes the cache size show in KB, for example "300.0KB"; the
            // pattern allows any digits with one decimal place.
            out.write(new byte[300 * 1024]);
        }
        SettingActivity s = openSettings();
        assertEquals("当前版本V1.0.0", text(s, R.id.tv_version));
        assertTrue(text(s, R.id.tv_cache).matches("\\d+\\.\\dKB"));
        tap(s, R.id.ll_cache);
        Dialog d = confirm();
        assertTrue(Ui.shows(d.getWindow().getDecorView(), "是否确认清除缓存?"));
        Ui.tap(d.findViewById(R.id.dialog_ok_tv));
        // Confirming deletes the file and resets the shown size to "0.0Byte".
        assertFalse(cached.exists());
        assertEquals("0.0Byte", text(s, R.id.tv_cache));
        // Clearing the cache keeps the logged-in user's ACache entry.
        assertTrue(ACache.get(s).getAsString(SfdjApp.USER_INFO_CACHE) != null); // the login is kept
        assertFalse(d.isShowing());
    }

    @Test
    public void checkUpdateInstallsWithoutListener() {
        Ui.server();
        SettingActivity s = Ui.start(SettingActivity.class, null);
        // No one is logged in here, so the logout button is not shown.
        assertFalse(s.findViewById(R.id.tv_login_out).isShown());
        tap(s, R.id.ll_check_version);
        // The update check is asynchronous: wait for a showing dialog that names version V1.1.0.
        Ui.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && Ui.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "发现新版本V1.1.0"));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok_tv).performClick();
        Ui.await(() -> Shadows.shadowOf(s).peekNextStartedActivity() != null); // the install, started by UpdateUtils itself
    }

    @Test
    public void logoutForgetsUserAndClearsTask() {
        Ui.server();
        Ui.login("1001");
        SettingActivity s = openSettings();
        assertTrue(ACache.get(s).getAsString("sfdj_user_info") != null);
        tap(s, R.id.tv_login_out);
        // Logout runs only after its confirmation dialog is accepted.
        confirm().findViewById(R.id.dialog_ok_tv).performClick();
        assertNull(SfdjApp.getInstance().getUserInfo());
        assertNull(ACache.get(s).getAsString("sfdj_user_info"));
        Intent login = Shadows.shadowOf(s).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The intent must carry exactly these two flags and no others, so the login screen starts
        // a task of its own.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
    }

    @Subscribe
    public void onFont(MessageEvent e) {
        fontEvents.add(e.getFontScale());
    }

    @Test
    public void fontSizeStoredAppliedAndPosted() {
        Ui.server();
        SettingFontActivity font = Ui.start(SettingFontActivity.class, null);
        BubbleSeekBar bar = font.findViewById(R.id.update_font_sb);
        // With nothing stored yet, the bar starts at scale 1.
        assertEquals(1f, bar.getProgressFloat(), 0.001);
        // Registering only around the single change makes exactly one event count.
        EventBus.getDefault().register(this);
        bar.setProgress(1.2f);
        EventBus.getDefault().unregister(this);
        // The chosen scale is stored under the "fontScale" key.
        assertEquals(1.2f, SharePreferenceUtils.getValue("fontScale", 1f), 0.001);
        assertEquals(1, fontEvents.size());
        assertEquals(1.2f, fontEvents.get(0), 0.001);
        SettingFontActivity again = Ui.start(SettingFontActivity.class, null);
        // A newly started screen applies the stored scale to its configuration and to the bar.
        assertEquals(1.2f, again.getResources().getConfiguration().fontScale, 0.001);
        assertEquals(1.2f, ((BubbleSeekBar) again.findViewById(R.id.update_font_sb)).getProgressFloat(), 0.001);
    }
}

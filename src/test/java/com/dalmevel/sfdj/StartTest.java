/*
 * Tests of the start path, each against a fresh StubServer created before it runs. main() builds
 * MainActivity through its lifecycle and waits until the home column "党建动态" has loaded.
 * startedClass returns the class name of the next started activity, or null. The tests cover the
 * splash skip, countdown and back key, and the tab bar with its login gate. They also cover home
 * links, the camera permission for scanning, the org web tab's history and the 他山之石 list paging.
 * Further tests check login success and failure, push id storage, start-up work (task counts,
 * splash image, update and birthday dialogs), the update download and the "+" menu shortcuts.
 */
package com.dalmevel.sfdj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;

import com.dalmevel.sfdj.activity.ListActivity;
import com.dalmevel.sfdj.activity.SmActivity;
import com.dalmevel.sfdj.activity.SplashActivity;
import com.dalmevel.sfdj.activity.WatingActivity;
import com.dalmevel.sfdj.activity.dygr.ZsxxActivity;
import com.dalmevel.sfdj.activity.dygr.dycn.SubmitActivity;
import com.dalmevel.sfdj.activity.login.LoginActivity;
import com.dalmevel.sfdj.activity.news.NewsActivity;
import com.dalmevel.sfdj.activity.qd.SignManagerActivity;
import com.dalmevel.sfdj.entity.UserInfo;
import com.dalmevel.sfdj.fragment.index.PopupMenu;
import com.dalmevel.sfdj.server.StubServer;
import com.dalmevel.sfdj.utils.Constant;
import com.dalmevel.sfdj.utils.SharePreferenceUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.shizhefei.view.viewpager.SViewPager;

import cn.jpush.android.api.JPushInterface;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The start path: splash, the main screen and its tabs, login, the start-up work and the "+" menu. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Replaced before each test, so rows seeded in one test do not reach another.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = Ui.server();
    }

    private MainActivity main() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Ui.await(() -> Ui.shows(main.getWindow().getDecorView(), "党建动态"));
        return main;
    }

    private static String startedClass(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // Returns null when nothing was started, so tests can assert that no navigation happened.
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void splashSkipsOrCountsDownIntoMainAndBackLeavesWithoutIt() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The skip label starts its countdown at 5.
        assertTrue(Ui.shows(splash.getWindow().getDecorView(), "跳过 5"));
        Ui.tap(splash.findViewById(R.id.jumpTv));
        // Skipping starts the main screen and finishes the splash.
        assertEquals(MainActivity.class.getName(), startedClass(splash));
        assertTrue(splash.isFinishing());

        Activity waited = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Six seconds of looper time cover the five-second countdown.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertEquals(MainActivity.class.getName(), startedClass(waited));

        Activity left = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Back during the countdown finishes the splash, and after the same six seconds nothing
        // has started, so the countdown does not lead to the main screen.
        left.onBackPressed();
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertTrue(left.isFinishing());
        assertNull(startedClass(left));
    }

    @Test
    public void mainTabsNeedLoginForOrgAndBackTwiceExits() {
        MainActivity main = main();
        View screen = main.getWindow().getDecorView();
        for (String tab : new String[]{"首页", "组织", "他山之石", "视频"}) {
            assertTrue(tab, Ui.shows(main.findViewById(R.id.main_indicator_view), tab));
        }
        SViewPager pager = main.findViewById(R.id.main_content_vp);
        Ui.click(main.findViewById(R.id.main_indicator_view), "组织");
        // Without a login, the org tab shows a login dialog and the pager stays on page 0.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(Ui.shows(dialog.getWindow().getDecorView(), "您尚未登录"));
        assertEquals(0, pager.getCurrentItem());
        dialog.dismiss();

        Ui.click(main.findViewById(R.id.main_indicator_view), "他山之石");
        // The pager page for 他山之石 is 3.
        assertEquals(3, pager.getCurrentItem());

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press only shows a toast; the second, sent right after, finishes the
        // activity.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
        assertNotNull(screen);
    }

    @Test
    public void homeShowsColumnsOpensArticlesMoreAndScan() throws Exception {
        MainActivity main = main();
        View screen = main.getWindow().getDecorView();
        // Waiting for both column titles ensures the home list has bound before its rows are
        // clicked.
        Ui.await(() -> Ui.shows(screen, "他山之石") && Ui.shows(screen, "视频"));
        RecyclerView home = main.findViewById(R.id.main_recycler);
        String title = "学习贯彻党的二十大精神专题会召开";
        Ui.click(home, title);
        Intent article = shadowOf(main).getNextStartedActivity();
        assertEquals(NewsActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(title, article.getStringExtra(NewsActivity.KEY_TITLE));
        // The article URL is built on the infoDetail?infoId= path.
        assertTrue(article.getStringExtra(NewsActivity.KEY_URL).contains("infoDetail?infoId="));

        Ui.click(home, "更多");
        Intent more = shadowOf(main).getNextStartedActivity();
        assertEquals(ListActivity.class.getName(), more.getComponent().getClassName());
        assertEquals("党建动态", more.getStringExtra("title"));
        // "更多" on the 党建动态 column opens the list with that title and code "204".
        assertEquals("204", more.getStringExtra("code"));

        Ui.tap(main.findViewById(R.id.iv_sm));
        // The permission is granted in the shadow, then the result is delivered by hand to the
        // first fragment with request code 2, as the system would after the prompt; the scan
        // screen titled 扫一扫 follows.
        shadowOf(main).grantPermissions(Manifest.permission.CAMERA);
        main.getSupportFragmentManager().getFragments().get(0)
                .onRequestPermissionsResult(2, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent scan = shadowOf(main).getNextStartedActivity();
        assertEquals(SmActivity.class.getName(), scan.getComponent().getClassName());
        assertEquals("扫一扫", scan.getStringExtra("title"));
    }

    @Test
    public void orgTabLoadsItsPageAndBackWalksHistoryThenHides() {
        Ui.login("1001");
        MainActivity main = main();
        Ui.click(main.findViewById(R.id.main_indicator_view), "组织");
        SViewPager pager = main.findViewById(R.id.main_content_vp);
        // When logged in, the org tab goes to page 1 without a dialog and loads Constant.ZZ_URL.
        assertEquals(1, pager.getCurrentItem());
        WebView web = main.findViewById(R.id.wv);
        assertEquals(Constant.ZZ_URL, shadowOf(web).getLastLoadedUrl());
        // Two history entries let the first back tap go back once in the web view.
        shadowOf(web).pushEntryToHistory(Constant.ZZ_URL);
        shadowOf(web).pushEntryToHistory(Constant.ZZ_URL + "?page=2");
        View back = ((View) web.getParent()).findViewById(R.id.iv_back);
        Ui.tap(back);
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        Ui.tap(back);
        // With no earlier page left, the second tap does not go back again and hides the back
        // icon.
        assertEquals(View.GONE, back.getVisibility());
    }

    @Test
    public void otherStonesListPagesRefreshesAndOpensArticles() {
        MainActivity main = main();
        Ui.click(main.findViewById(R.id.main_indicator_view), "他山之石");
        View wh = main.findViewById(R.id.container_ll_wh);
        Ui.await(() -> Ui.shows(wh, "兄弟单位党建经验交流"));
        RecyclerView list = wh.findViewById(R.id.recycler);
        SmartRefreshLayout refresh = wh.findViewById(R.id.refresh);
        Ui.await(() -> list.getAdapter().getItemCount() == 10);
        // Ui.await retries autoLoadmore until the layout accepts it.
        Ui.await(refresh::autoLoadmore);
        // One more row arrives after the first page of 10, and a refresh then returns the list to
        // page one.
        Ui.await(() -> list.getAdapter().getItemCount() == 11);
        Ui.await(refresh::autoRefresh);
        Ui.await(() -> list.getAdapter().getItemCount() == 10);
        Ui.click(list, "兄弟单位党建经验交流");
        Intent article = shadowOf(main).getNextStartedActivity();
        assertEquals(NewsActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("兄弟单位党建经验交流", article.getStringExtra(NewsActivity.KEY_TITLE));
    }

    @Test
    public void loginFromTheDialogKeepsTheUserAndShowsMain() {
        MainActivity main = main();
        Ui.click(main.findViewById(R.id.main_indicator_view), "视频");
        Ui.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "登录");
        Intent toLogin = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());

        // Built from the intent the dialog started, so the login screen sees what the main screen
        // sent.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        ((EditText) login.findViewById(R.id.et_dynumber)).setText("1001");
        ((EditText) login.findViewById(R.id.et_pwd)).setText("Abc12345");
        Ui.tap(login.findViewById(R.id.btn_login));
        Ui.await(() -> SfdjApp.getInstance().getUserInfo() != null);
        // Settle so the navigation after the asynchronous login has happened before it is checked.
        Ui.settle();
        assertEquals("张明", SfdjApp.getInstance().getUserInfo().getRealName());
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // CLEAR_TASK must be among the flags; other flags are allowed.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertNotNull(ACacheOf("sfdj_user_info"));
    }

    @Test
    public void pushRegistrationIdReachesTheReceiverAndIsKept() {
        // Sends the JPush registration broadcast; the receiver stores the id in ACache under
        // "register_id".
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(JPushInterface.ACTION_REGISTRATION_ID)
                .putExtra(JPushInterface.EXTRA_REGISTRATION_ID, "rid-1"));
        Ui.settle();
        assertEquals("rid-1", ACacheOf("register_id"));
    }

    private static String ACacheOf(String key) {
        return com.dalmevel.sfdj.utils.ACache.get(RuntimeEnvironment.getApplication()).getAsString(key);
    }

    @Test
    public void loginRefusesEmptyFieldsAndAWrongPassword() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText number = login.findViewById(R.id.et_dynumber);
        EditText password = login.findViewById(R.id.et_pwd);
        // The checks run in order: an empty number is refused first, then an empty password, then
        // a wrong password by the server.
        Ui.tap(login.findViewById(R.id.btn_login));
        assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
        number.setText("1001");
        Ui.tap(login.findViewById(R.id.btn_login));
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        password.setText("wrong-pass1");
        Ui.tap(login.findViewById(R.id.btn_login));
        Ui.await(() -> "工号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A failed login leaves no user set and starts no screen.
        assertNull(SfdjApp.getInstance().getUserInfo());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void startUpStoresTaskCountsFetchesSplashOffersUpdateAndBirthdayOnce() throws Exception {
        UserInfo user = Ui.login("1001");
        String monthDay = new SimpleDateFormat("MM-dd", Locale.CHINA).format(new Date());
        // The join date is set to today's month and day in an earlier year, so today counts as the
        // member's political birthday.
        user.setRealJoinPartyDate("2013-" + monthDay);
        SfdjApp.getInstance().setUserInfo(user);
        File splash = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "sf_splash.png");
        // The file is deleted first so that the wait on its length proves a fresh download.
        splash.delete();

        MainActivity main = main();
        Ui.await(() -> splash.length() > 0);
        // The start-up work stores the task counts from the stub: dayStudy 5 and infoBro 3.
        assertEquals(5, (int) SharePreferenceUtils.getValue("dayStudy", 0));
        assertEquals(3, (int) SharePreferenceUtils.getValue("infoBro", 0));
        boolean update = false;
        boolean birthday = false;
        // Several dialogs can be shown at start-up, so every shown dialog is scanned rather than
        // only the latest.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            update |= Ui.shows(d.getWindow().getDecorView(), "发现新版本V1.1.0");
            birthday |= Ui.shows(d.getWindow().getDecorView(), "政治生日");
        }
        assertTrue(update);
        assertTrue(birthday);

        // A second main screen on the same day must not show the birthday dialog again.
        ShadowDialog.reset();
        Robolectric.buildActivity(MainActivity.class).setup();
        Ui.settle();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse(Ui.shows(d.getWindow().getDecorView(), "政治生日"));
        }
        Activity next = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The next splash shows the image downloaded at start-up.
        assertNotNull(((ImageView) next.findViewById(R.id.sdv_splash)).getDrawable());
        assertNotNull(main);
    }

    @Test
    public void updateDownloadsTheApkBehindStoragePermissionAndInstallsIt() {
        // Storage permission is granted up front, so the download runs without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity main = main();
        Ui.await(() -> ShadowDialog.getLatestDialog() != null
                && Ui.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "发现新版本"));
        Ui.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "立即更新");
        Ui.await(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The apk is written to sfdj_update.apk in the external cache dir.
        assertTrue(new File(main.getExternalCacheDir(), "sfdj_update.apk").length() > 0);
    }

    @Test
    public void plusMenuShowsTodayAndOpensEachShortcut() {
        Ui.login("1001");
        MainActivity main = main();
        // Each menu label is paired with the screen it should start; two of them lead to the
        // waiting screen.
        String[][] shortcuts = {
                {"证书信息", ZsxxActivity.class.getName()},
                {"党费缴纳", WatingActivity.class.getName()},
                {"问卷调查", WatingActivity.class.getName()},
                {"签到管理", SignManagerActivity.class.getName()},
                {"党员承诺", SubmitActivity.class.getName()},
        };
        // The menu shows today's day of the month.
        String today = new SimpleDateFormat("dd", Locale.CHINA).format(new Date());
        for (String[] shortcut : shortcuts) {
            Ui.tap(main.findViewById(R.id.center_img));
            assertTrue(PopupMenu.getInstance()._isShowing());
            View menu = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            assertTrue(Ui.shows(menu, today));
            Ui.click(menu, shortcut[0]);
            Ui.await(() -> shadowOf(main).peekNextStartedActivity() != null);
            // The label serves as the assertion message, naming the shortcut that failed.
            assertEquals(shortcut[0], shortcut[1], startedClass(main));
            // Choosing a shortcut closes the menu, so the next round can open it again.
            assertFalse(PopupMenu.getInstance()._isShowing());
        }
    }
}

/*
 * Robolectric tests for registration, the login screen's phone and site links, and password
 * change, run through real activities against a StubServer taken from Ui.server(). Helpers wrap
 * delayed clicks, typing, toast waits and popup picks. Each test walks the screens, then checks
 * both the toast shown and the user record stored on the server. The validation tests change one
 * field per submit, so each expected message depends on every earlier field already being valid.
 */
package com.dalmevel.sfdj;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalmevel.sfdj.activity.login.ForgetActivity;
import com.dalmevel.sfdj.activity.login.LoginActivity;
import com.dalmevel.sfdj.activity.login.RegActivity;
import com.dalmevel.sfdj.activity.my.MyActivity;
import com.dalmevel.sfdj.activity.news.NewsActivity;
import com.dalmevel.sfdj.server.StubServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Register, the login screen's links, change password. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /** Clicks after xUtils' 300 ms guard against quick repeated @Event clicks has passed. */
    static void tap(View v) {
        try {
            // 320 ms leaves a 20 ms margin over the guard, so every tap costs this wait, even the
            // first on a screen.
            Thread.sleep(320);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        v.performClick();
    }

    static void tap(Activity a, int id) {
        tap(a.findViewById(id));
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void toast(String text) {
        // Waits rather than reading once, because the toast may appear only after a server reply;
        // only the latest toast is compared.
        Ui.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Taps the view, waits for a new sheet and picks the row. */
    static void pick(Activity a, int id, String row) {
        // Keeps the popup that is current now, so the wait below accepts only a popup opened by
        // this tap and not one left from an earlier pick.
        PopupWindow before = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        tap(a, id);
        Ui.await(() -> {
            PopupWindow p = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            // Also requires the row text to be shown, so the click below finds the row.
            return p != before && p != null && Ui.shows(p.getContentView(), row);
        });
        PopupWindow p = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Ui.click(p.getContentView(), row);
        // Picking a row must also dismiss the popup.
        assertTrue(!p.isShowing());
    }

    static RegActivity openReg() {
        LoginActivity login = Ui.start(LoginActivity.class, null);
        tap(login, R.id.tv_toreg);
        return (RegActivity) Ui.next(login);
    }

    @Test
    public void registerFromLogin() throws Exception {
        StubServer server = Ui.server();
        LoginActivity login = Ui.start(LoginActivity.class, null);
        tap(login, R.id.tv_toreg);
        RegActivity reg = (RegActivity) Ui.next(login);
        type(reg, R.id.ghEt, "200001");
        type(reg, R.id.pwdEt, "Pass1234");
        type(reg, R.id.confirmPwdEt, "Pass1234");
        type(reg, R.id.nameEt, "赵六");
        type(reg, R.id.phoneEt, "13912345678");
        // Each pick waits for a popup different from the last one, which lets these three picks
        // run back to back.
        pick(reg, R.id.zzmmTv, "中共预备党员");
        pick(reg, R.id.dzbTv, "机关第二党支部");
        pick(reg, R.id.sexTv, "女");
        tap(reg, R.id.timeTv);
        Dialog picker = ShadowDialog.getLatestDialog();
        // Confirms the date dialog with whatever date it opens on, so the check below tests only
        // the yyyy-MM-dd shape and not a value.
        Ui.click(picker.getWindow().getDecorView(), "确定");
        assertTrue(((TextView) reg.findViewById(R.id.timeTv)).getText().toString().matches("\\d{4}-\\d{2}-\\d{2}"));
        assertEquals("机关第二党支部", ((TextView) reg.findViewById(R.id.dzbTv)).getText().toString());

        tap(reg, R.id.btn_next);
        toast("注册成功,请等待管理员审核！");
        assertTrue(reg.isFinishing());
        // The login screen's "reg_ok" handler moves on to the main screen.
        assertEquals(MainActivity.class.getName(), Shadows.shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
        JSONObject user = server.find("users", "workNo", "200001");
        assertEquals("赵六", user.getString("realName"));
        // Sex and user type are stored as codes, not as the text picked on screen.
        assertEquals("1002", user.getString("sex"));
        assertEquals(12, user.getInt("orgId"));
        assertEquals(2, user.getInt("userType"));
        // The record holds the stub's md5 hash of the typed password.
        assertEquals(StubServer.md5("Pass1234"), user.getString("password"));
    }

    @Test
    public void registerRefusesEachBadField() throws Exception {
        StubServer server = Ui.server();
        RegActivity reg = openReg();
        // Each step may type one field, named by its view id, and then taps submit. Typed values
        // stay in place, so each step's message is the first check still failing. For example, the
        // second step types a five-digit number, which passes the empty check and fails the length
        // check that follows.
        String[][] steps = {
                {"工号不能为空！"}, {"工号至少6位！", "ghEt", "12345"}, {"密码不能为空！", "ghEt", "200002"},
                {"密码不能少于8位！", "pwdEt", "Pass123"}, {"确认密码不一致！", "pwdEt", "Pass1234"},
                {"姓名不能为空！", "confirmPwdEt", "Pass1234"}, {"性别不能为空！", "nameEt", "赵六"}};
        for (String[] step : steps) {
            if (step.length > 1) {
                // The field is looked up by resource name, so a renamed id fails only at run time,
                // when the lookup yields no view.
                type(reg, reg.getResources().getIdentifier(step[1], "id", reg.getPackageName()), step[2]);
            }
            tap(reg, R.id.btn_next);
            assertEquals(step[0], ShadowToast.getTextOfLatestToast());
        }
        // The remaining checks concern picked fields and the phone number, which need pick rather
        // than type, so they are written out one by one.
        pick(reg, R.id.sexTv, "男");
        tap(reg, R.id.btn_next);
        assertEquals("手机号不能为空！", ShadowToast.getTextOfLatestToast());
        // A ten-digit number passes the empty check; the format message comes only after branch
        // and status are set, which shows that the format check runs after those two checks.
        type(reg, R.id.phoneEt, "1391234567");
        tap(reg, R.id.btn_next);
        assertEquals("所属支部不能为空！", ShadowToast.getTextOfLatestToast());
        pick(reg, R.id.dzbTv, "机关第一党支部");
        tap(reg, R.id.btn_next);
        assertEquals("政治面貌不能为空！", ShadowToast.getTextOfLatestToast());
        pick(reg, R.id.zzmmTv, "群众");
        tap(reg, R.id.btn_next);
        assertEquals("手机号码格式不正确！", ShadowToast.getTextOfLatestToast());
        // Every submit was refused, so once pending work settles the users table still holds three
        // rows.
        Ui.settle();
        assertEquals(3, server.table("users").length());
    }

    @Test
    public void loginLinksDialAndOpenTheSite() {
        Ui.server();
        LoginActivity login = Ui.start(LoginActivity.class, null);
        tap(login, R.id.login_company_phone);
        // The phone link starts a dial intent rather than placing the call.
        Intent dial = Shadows.shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:021-55550100", dial.getDataString());
        tap(login, R.id.login_net_address);
        Activity news = Ui.next(login);
        assertTrue(news instanceof NewsActivity);
        // The site link opens the in-app web screen, which receives the address as its url extra.
        assertEquals("http://www.company.example", news.getIntent().getStringExtra("url"));
        assertTrue(Ui.shows(news.getWindow().getDecorView(), "Example Software Co."));
    }

    static ForgetActivity openChangePassword() {
        MyActivity my = Ui.start(MyActivity.class, null);
        tap(my, R.id.tv_setting_title);
        Activity settings = Ui.next(my);
        tap(settings, R.id.ll_update_pwd);
        return (ForgetActivity) Ui.next(settings);
    }

    static void change(ForgetActivity f, String old, String pwd, String confirm) {
        type(f, R.id.et_old_pwd, old);
        type(f, R.id.et_new_pwd, pwd);
        type(f, R.id.et_pwd_confirm, confirm);
        // All three fields are typed every time, so an empty string in a case clears what the
        // previous case left there.
        tap(f, R.id.btn_post);
    }

    @Test
    public void changePasswordThenLoginNeedsIt() throws Exception {
        StubServer server = Ui.server();
        // The seeded user's starting password is Abc12345; both password tests depend on it.
        Ui.login("1001");
        ForgetActivity f = openChangePassword();
        assertEquals("修改密码", ((TextView) f.findViewById(R.id.tv_title)).getText().toString());
        change(f, "Abc12345", "Xyz98765", "Xyz98765");
        toast("密码修改成功");
        assertTrue(f.isFinishing());
        assertEquals(StubServer.md5("Xyz98765"), server.find("users", "workNo", "1001").getString("password"));

        // Clears the current user so the login attempts below run without a session.
        SfdjApp.getInstance().setUserInfo(null);
        LoginActivity login = Ui.start(LoginActivity.class, null);
        type(login, R.id.et_dynumber, "1001");
        type(login, R.id.et_pwd, "Abc12345");
        tap(login, R.id.btn_login);
        toast("工号或密码错误");
        type(login, R.id.et_pwd, "Xyz98765");
        tap(login, R.id.btn_login);
        // Login finishes asynchronously; peek leaves the intent queued so the get below can still
        // read it.
        Ui.await(() -> Shadows.shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), Shadows.shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void changePasswordRefusals() throws Exception {
        StubServer server = Ui.server();
        Ui.login("1001");
        ForgetActivity f = openChangePassword();
        // Each row holds old, new, confirm and the expected toast. Apart from the first row, the
        // old password is the correct one, so the messages come from the checks on the new
        // password. For example, 3-character and 17-character new passwords both produce the
        // length message.
        String[][] cases = {
                {"", "Xyz98765", "Xyz98765", "旧密码不能为空"}, {"Abc12345", "", "Xyz98765", "密码不能为空"},
                {"Abc12345", "Xyz98765", "Xyz98766", "两次输入的密码不匹配"}, {"Abc12345", "Xy9", "Xy9", "密码长度在8~16位之间"},
                {"Abc12345", "Xyz98765Xyz987654", "Xyz98765Xyz987654", "密码长度在8~16位之间"},
                {"Abc12345", "abcdefgh", "abcdefgh", "密码必须包含数字和字母"}, {"Abc12345", "12345678", "12345678", "密码必须包含数字和字母"}};
        for (String[] c : cases) {
            change(f, c[0], c[1], c[2]);
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        change(f, "Wrong123", "Xyz98765", "Xyz98765");
        toast("旧密码错误");
        // A wrong old password keeps the form open and leaves the stored hash unchanged; the last
        // assertion shows that no user received the new hash.
        assertTrue(!f.isFinishing());
        assertEquals(StubServer.md5("Abc12345"), server.find("users", "workNo", "1001").getString("password"));
        assertNull(server.find("users", "password", StubServer.md5("Xyz98765")));
    }
}

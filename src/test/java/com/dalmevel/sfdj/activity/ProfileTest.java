/*
 * Drives the profile screens against the stub server. Each test resets the server, logs a seed
 * user in, opens NewUserInfoActivity or UserInfoActivity, edits rows through dialogs and bottom
 * sheets, presses 保存, and then reads the stored user record back from the server. Helpers open the
 * screen, read a TextView by id, type into the edit dialog, tap a row of the newest popup window
 * and find the first view of a given type. Every test calls Ui.server() before Ui.login, because
 * server() clears the logged-in user. Replies arrive off the main looper, so each check that
 * depends on one waits with Ui.await.
 */
package com.dalmevel.sfdj.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dalmevel.sfdj.R;
import static com.dalmevel.sfdj.PromiseTest.tap;
import com.dalmevel.sfdj.SfdjApp;
import com.dalmevel.sfdj.Ui;
import com.dalmevel.sfdj.server.StubServer;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /** Opens the profile as "我的" does (after checkLogin). */
    static NewUserInfoActivity open() {
        // Ui.start runs setup(), so the screen's loading from the logged-in user and from the
        // server begins at once; the explicit Intent carries no extras.
        return Ui.start(NewUserInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(), NewUserInfoActivity.class));
    }

    static String text(Activity a, int id) {
        // Throws ClassCastException if the id is not a TextView, and NullPointerException if the
        // screen has no view with that id.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps the row of the open bottom sheet that shows the text. */
    static void pick(String text) {
        // Lets pending replies arrive first, so that a sheet shown only after a server reply is
        // already the latest popup window when it is read.
        Ui.settle();
        // Exact matches are tried first, so pick("女") does not hit a row whose text merely
        // contains that character.
        Ui.click(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), text);
    }

    /** Types into the profile's edit dialog and presses 确定. */
    static void type(Activity a, String row, String value) {
        tap(screen(a), row);
        // Assumes that PromiseTest.tap on the row opened a MaterialDialog synchronously; the cast
        // fails if the latest dialog is of another kind.
        MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et)).setText(value);
        // POSITIVE runs the screen's input check; on bad input, such as a short mobile number or
        // an empty name, the tests below see a toast and the dialog stays open.
        d.getActionButton(DialogAction.POSITIVE).performClick();
    }

    /**
     * Does a pre-order, depth-first search. It returns the view itself when it matches, else the
     * first match among the children in child order, or null. A view that is not a ViewGroup ends
     * the loop at once.
     */
    @SuppressWarnings("unchecked")
    static <T extends View> T first(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return (T) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = first(((ViewGroup) v).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static View screen(Activity a) {
        // The decor view spans the whole window, so text searches reach every part of the screen,
        // not just the content layout.
        return a.getWindow().getDecorView();
    }

    /**
     * Checks that the name is filled from the logged-in user before any reply, that 座机 appears
     * only from the server's copy, and that each edit reaches the server and shows on a freshly
     * opened screen.
     */
    @Test
    public void profileShowsCacheThenServerAndSavesEdits() throws Exception {
        StubServer server = Ui.server();
        Ui.login("1001");
        // The tel is changed on the server after login, so the cached user still holds the old
        // value and 021-5555 can only come from the reply.
        server.find("users", "id", 1).put("tel", "021-5555");
        NewUserInfoActivity a = open();
        // The name is read without waiting, because it is set from the logged-in user during
        // setup.
        assertEquals("张明", text(a, R.id.user_info_name));
        Ui.await(() -> text(a, R.id.user_info_zj).equals("021-5555"));
        assertEquals("第一党小组", text(a, R.id.user_info_ssxz));

        type(a, "姓名", "张明远");
        type(a, "座机", "021-6666");
        type(a, "职位", "副科长");
        // Seven digits fail the mobile check, so the toast shows and the dialog stays open for the
        // corrected number entered next.
        type(a, "手机号码", "1390000");
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et)).setText("13900000009");
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();

        tap(screen(a), "性别");
        pick("女");
        tap(screen(a), "学历");
        pick("硕士研究生");
        tap(screen(a), "民族");
        pick("回族");
        tap(screen(a), "政治面貌");
        pick("预备党员");
        tap(screen(a), "工作岗位");
        pick("离退休");
        tap(screen(a), "排序");
        pick("3-组织委员");
        tap(screen(a), "出生日期");
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Only the first NumberPicker found is set; the month and day in the expected 1987-04-12
        // are whatever the picker already held.
        first(picker, NumberPicker.class).setValue(1987);
        Ui.click(picker, "确定");
        ((EditText) a.findViewById(R.id.user_info_ry)).setText("优秀共产党员");
        tap(screen(a), "保存");
        Ui.await(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));

        JSONObject u = server.find("users", "id", 1);
        // Each picked name is checked together with its code. For example, 硕士研究生 is stored as
        // diploma 4 with diplomaName, and 预备党员 as userType 2 with userTypeName 中共预备党员.
        assertEquals("张明远|13900000009|021-6666|副科长|1002|4|硕士研究生|2|回族|2|中共预备党员|2|离退休|3|1987-04-12|优秀共产党员",
                String.join("|", u.optString("realName"), u.optString("mobile"), u.optString("tel"), u.optString("job"), u.optString("sex"),
                        u.optString("diploma"), u.optString("diplomaName"), u.optString("nation"), u.optString("nationName"),
                        u.optString("userType"), u.optString("userTypeName"), u.optString("workIn"), u.optString("workInName"),
                        u.optString("sort"), u.optString("birthday"), u.optString("honor")));
        // A second screen reads the saved values back. It waits for 排序 to show the new value
        // before it checks the other fields.
        NewUserInfoActivity again = open();
        Ui.await(() -> text(again, R.id.user_info_px).equals("3-组织委员"));
        assertEquals("女|硕士研究生|1987-04-12", text(again, R.id.user_info_sex) + "|" + text(again, R.id.user_info_xl) + "|" + text(again, R.id.user_info_birthday));
    }

    @Test
    public void orgPickResetsGroupAndLoadsItsGroups() throws Exception {
        StubServer server = Ui.server();
        Ui.login("1001");
        NewUserInfoActivity a = open();
        TextView group = a.findViewById(R.id.user_info_ssxz);
        Ui.await(() -> "请选择所属党小组".equals(String.valueOf(group.getHint())));
        tap(screen(a), "所属组织");
        pick("离退休党支部");
        Ui.await(() -> "您所在支部还未设置党小组信息".equals(String.valueOf(group.getHint())));
        assertEquals("", group.getText().toString());
        tap(screen(a), "所属组织");
        pick("机关第二党支部");
        Ui.await(() -> "请选择所属党小组".equals(String.valueOf(group.getHint())));
        tap(screen(a), "所属小组");
        pick("二支部第一小组");
        tap(screen(a), "保存");
        Ui.await(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject u = server.find("users", "id", 1);
        assertEquals("12|机关第二党支部|121|二支部第一小组", u.optInt("orgId") + "|" + u.optString("orgName") + "|" + u.optString("groupId") + "|" + u.optString("groupName"));

        // With the org list emptied, tapping 所属组织 must still close its loading dialog once the
        // empty reply comes.
        server.db.put("orgs", new JSONArray());
        tap(screen(a), "所属组织");
        Dialog loading = ShadowDialog.getLatestDialog();
        Ui.await(() -> !loading.isShowing());
    }

    @Test
    public void avatarNeedsPermissionThenUploadsThePickedFile() throws Exception {
        StubServer server = Ui.server();
        Ui.login("1001");
        NewUserInfoActivity a = open();
        tap(screen(a), "头像");
        pick("从相册选择");
        // The screen is handed a denied result for request code 3 directly and answers with a
        // toast.
        a.onRequestPermissionsResult(3, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("没有文件读写权限!", ShadowToast.getTextOfLatestToast());

        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(screen(a), "头像");
        pick("拍照");
        // With permissions granted, 拍照 reaches PictureSelector, which records request code 909;
        // the result below is handed back under the same code.
        assertEquals(909, PictureSelector.getLastRequestCode());
        File photo = File.createTempFile("photo", ".png");
        Files.write(photo.toPath(), StubServer.png(8, 8, 0x00ff00));
        LocalMedia media = new LocalMedia();
        // Only a compress path is set; the byte comparison below shows that this file is the one
        // uploaded.
        media.setCompressPath(photo.getPath());
        ArrayList<LocalMedia> picked = new ArrayList<>();
        picked.add(media);
        a.onActivityResult(909, Activity.RESULT_OK, new Intent().putExtra(PictureConfig.EXTRA_RESULT_SELECTION, picked));
        Ui.await(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        String url = server.find("users", "id", 1).optString("headImgUrl");
        // The stored URL serves exactly the uploaded bytes, and the app's logged-in user gets the
        // same URL.
        assertArrayEquals(Files.readAllBytes(photo.toPath()), Ui.fetch(url));
        assertEquals(url, SfdjApp.getInstance().getUserInfo().getHeadImgUrl());
    }

    @Test
    public void emptyNameIsRefusedAndBlankDatesAreSentEmpty() throws Exception {
        StubServer server = Ui.server();
        // The birthday is set to an all-zero date and realJoinPartyDate to the text "null"; both
        // must show blank and be saved as empty strings.
        server.find("users", "id", 2).put("birthday", "0000-00-00").put("realJoinPartyDate", "null");
        Ui.login("1002");
        NewUserInfoActivity a = open();
        Ui.await(() -> text(a, R.id.user_info_name).equals("李华"));
        assertEquals("", text(a, R.id.user_info_birthday));
        // The empty name is refused with a toast. NEGATIVE then closes the dialog, so the save
        // sends the unchanged 李华.
        type(a, "姓名", "");
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        tap(screen(a), "保存");
        Ui.await(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject u = server.find("users", "id", 2);
        assertEquals("李华||", u.optString("realName") + "|" + u.optString("birthday") + "|" + u.optString("realJoinPartyDate"));
    }

    @Test
    public void olderProfileLoadsAndSavesWhatChanged() throws Exception {
        StubServer server = Ui.server();
        Ui.login("1001");
        // UserInfoActivity edits its fields in place in EditTexts, and checks the mobile number
        // only when 保存 is pressed.
        UserInfoActivity a = Ui.start(UserInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class));
        EditText name = a.findViewById(R.id.info_tv_name);
        Ui.await(() -> name.getText().toString().equals("张明"));
        ((EditText) a.findViewById(R.id.info_et_mobile)).setText("12345");
        tap(screen(a), "保存");
        // The toast is read without waiting, so the five-digit number is refused before any
        // request is made.
        assertEquals("请输入正确的手机号码!", ShadowToast.getTextOfLatestToast());
        name.setText("张明华");
        ((EditText) a.findViewById(R.id.info_et_mobile)).setText("13911112222");
        tap(screen(a), "政治面貌");
        pick("预备党员");
        tap(screen(a), "所属党支部");
        pick("机关第二党支部");
        tap(screen(a), "保存");
        Ui.await(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject u = server.find("users", "id", 1);
        assertEquals("张明华|13911112222|2|中共预备党员|12", u.optString("realName") + "|" + u.optString("mobile") + "|" + u.optInt("userType")
                + "|" + u.optString("userTypeName") + "|" + u.optInt("orgId"));
        // The app's logged-in user is updated too, not only the server record.
        assertEquals("张明华", SfdjApp.getInstance().getUserInfo().getRealName());

        // An empty org list must close the loading dialog and toast "暂无党组织".
        server.db.put("orgs", new JSONArray());
        tap(screen(a), "所属党支部");
        Dialog loading = ShadowDialog.getLatestDialog();
        Ui.await(() -> !loading.isShowing() && "暂无党组织".equals(ShadowToast.getTextOfLatestToast()));
    }
}

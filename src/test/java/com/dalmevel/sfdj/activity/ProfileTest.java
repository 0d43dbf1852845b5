package com.dalmevel.sfdj.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dalmevel.sfdj.R;
import com.dalmevel.sfdj.SfdjApp;
import com.dalmevel.sfdj.Ui;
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
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /** Opens the profile as "我的" does (after checkLogin). */
    static NewUserInfoActivity open() {
        return Ui.start(NewUserInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(), NewUserInfoActivity.class));
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps the row of the open bottom sheet that shows the text. */
    static void pick(String text) {
        Ui.settle();
        Ui.click(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), text);
    }

    /** Types into the profile's edit dialog and presses 确定. */
    static void type(Activity a, String row, String value) {
        Ui.click(a.getWindow().getDecorView(), row);
        MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et)).setText(value);
        d.getActionButton(DialogAction.POSITIVE).performClick();
    }

    @Test
    public void profileShowsCacheThenServerAndSavesEdits() throws Exception {
        StubServer server = Ui.server();
        Ui.login("1001");
        server.find("users", "id", 1).put("tel", "021-5555");
        NewUserInfoActivity a = open();
        assertEquals("张明", text(a, R.id.user_info_name));
        Ui.await(() -> text(a, R.id.user_info_zj).equals("021-5555"));
        assertEquals("第一党小组", text(a, R.id.user_info_ssxz));

        type(a, "姓名", "张明远");
        type(a, "座机", "021-6666");
        type(a, "职位", "副科长");
        type(a, "手机号码", "1390000");
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et)).setText("13900000009");
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();

        Ui.click(a.getWindow().getDecorView(), "性别");
        pick("女");
        Ui.click(a.getWindow().getDecorView(), "学历");
        pick("硕士研究生");
        Ui.click(a.getWindow().getDecorView(), "民族");
        pick("回族");
        Ui.click(a.getWindow().getDecorView(), "政治面貌");
        pick("预备党员");
        Ui.click(a.getWindow().getDecorView(), "工作岗位");
        pick("离退休");
        Ui.click(a.getWindow().getDecorView(), "排序");
        pick("3-组织委员");
        Ui.click(a.getWindow().getDecorView(), "出生日期");
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((NumberPicker) ((android.view.ViewGroup) ((android.view.ViewGroup) ((android.view.ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1)).getChildAt(0)).setValue(1987);
        Ui.click(picker, "确定");
        ((EditText) a.findViewById(R.id.user_info_ry)).setText("优秀共产党员");
        Ui.click(a.getWindow().getDecorView(), "保存");
        Ui.await(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));

        JSONObject u = server.find("users", "id", 1);
        assertEquals("张明远|13900000009|021-6666|副科长|1002|4|硕士研究生|2|回族|2|预备党员|2|离退休|3|1987-04-12|优秀共产党员",
                String.join("|", u.optString("realName"), u.optString("mobile"), u.optString("tel"), u.optString("job"), u.optString("sex"),
                        u.optString("diploma"), u.optString("diplomaName"), u.optString("nation"), u.optString("nationName"),
                        u.optString("userType"), u.optString("userTypeName"), u.optString("workIn"), u.optString("workInName"),
                        u.optString("sort"), u.optString("birthday"), u.optString("honor")));
        NewUserInfoActivity again = open();
        Ui.await(() -> text(again, R.id.user_info_px).equals("3-组织委员"));
        assertEquals("女|硕士研究生|1987-04-12", text(again, R.id.user_info_sex) + "|" + text(again, R.id.user_info_xl) + "|" + text(again, R.id.user_info_birthday));
    }
}

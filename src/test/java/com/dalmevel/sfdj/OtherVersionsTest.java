/*
 * Robolectric tests that start the registration-info, feedback, points-rules and dues screens
 * directly with a null Intent and check each screen's own local behaviour. They reuse tap from
 * AccountTest and text from SettingsTest, and choose adds a step for option sheets: tap a row,
 * pick a label in the newest dialog, then check that the dialog has closed.
 */
package com.dalmevel.sfdj;

import android.app.Dialog;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.dalmevel.sfdj.activity.login.RegInfoActivity;
import com.dalmevel.sfdj.activity.my.DfjnActivity;
import com.dalmevel.sfdj.activity.my.FeedbackActivity;
import com.dalmevel.sfdj.activity.my.JfgzActivity;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.dalmevel.sfdj.AccountTest.tap;
import static com.dalmevel.sfdj.SettingsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The screens of other versions that nothing starts, started directly. */
@RunWith(RobolectricTestRunner.class)
public class OtherVersionsTest {

    /**
     * This works for any row whose tap opens a dialog with its options as text. The pick must
     * dismiss the sheet on its own, or the last assertion fails.
     */
    static void choose(RegInfoActivity a, int row, String action) {
        tap(a, row);
        Dialog sheet = ShadowDialog.getLatestDialog();
        Ui.click(sheet.getWindow().getDecorView(), action);
        assertTrue(!sheet.isShowing());
    }

    @Test
    public void regInfoPicksLocally() {
        Ui.server();
        RegInfoActivity a = Ui.start(RegInfoActivity.class, null);
        assertEquals("基本信息", text(a, R.id.tv_title));
        // Each pick should land in its matching TextView, as checked after the three choices.
        choose(a, R.id.ll_sex, "女");
        choose(a, R.id.ll_po, "共青团员");
        choose(a, R.id.ll_dzb, "安全环保部党支部");
        assertEquals("女", text(a, R.id.tv_sex));
        assertEquals("共青团员", text(a, R.id.tv_politics));
        assertEquals("安全环保部党支部", text(a, R.id.tv_dzb));
        tap(a, R.id.ll_rd);
        a.getSupportFragmentManager().executePendingTransactions();
        // The date picker is a support DialogFragment tagged "datepicker". Pending transactions
        // are run first so the lookup can find it.
        DialogFragment picker = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("datepicker");
        // Pressing done without moving the wheels keeps the current date.
        picker.getDialog().findViewById(com.fourmob.datetimepicker.R.id.done).performClick();
        Calendar c = Calendar.getInstance();
        // The expected text has no zero padding, and the month gets +1 because Calendar.MONTH
        // counts from 0; 5 June 2025 gives "2025-6-5".
        assertEquals(c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH), text(a, R.id.tv_rd));
    }

    @Test
    public void feedbackIsSwitchedOff() {
        Ui.server();
        FeedbackActivity a = Ui.start(FeedbackActivity.class, null);
        assertEquals("在线反馈", text(a, R.id.tv_title));
        ((EditText) a.findViewById(R.id.msg_content_et)).setText("希望增加活动报名功能");
        // Submitting shows the under-construction toast even though text was entered.
        tap(a, R.id.submit_online_msg_tv);
        assertEquals("正在建设中...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pointsRulesAndDuesPlaceholder() {
        Ui.server();
        JfgzActivity rules = Ui.start(JfgzActivity.class, null);
        assertEquals("积分规则", text(rules, R.id.tv_title));
        assertEquals(rules.getString(R.string.jf_gz0), text(rules, R.id.tv_gz));
        tap(rules, R.id.iv_back);
        // The back icon finishes the activity.
        assertTrue(rules.isFinishing());

        DfjnActivity dues = Ui.start(DfjnActivity.class, null);
        assertEquals("我的党费缴纳", text(dues, R.id.tv_title));
        // The dues list starts empty, with no items in its adapter.
        assertEquals(0, ((RecyclerView) dues.findViewById(R.id.xrv_df)).getAdapter().getItemCount());
    }
}

/*
 * Registration form for a user's basic details, where each row opens a picker and the choice is
 * written back into that row's text view. Sex, political status and party branch each build a
 * fresh ActionDialog with a fixed list, and a listener class copies the tapped item's title into
 * the matching TextView. The join date uses one DatePickerDialog created in init, and onDateSet
 * writes the chosen date as year-month-day.
 */
package com.dalmevel.sfdj.activity.login;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.dalmevel.sfdj.R;
import com.dalmevel.sfdj.base.BaseActivity;
import com.skyline.widget.dialog.ActionDialog;

import java.util.Calendar;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 注册用户信息填写
 */

@ContentView(R.layout.activity_reg_info)
public class RegInfoActivity extends BaseActivity implements DatePickerDialog.OnDateSetListener {

    @ViewInject(R.id.tv_sex)
    private TextView tv_sex;

    @ViewInject(R.id.tv_politics)
    private TextView tv_politics;

    @ViewInject(R.id.tv_rd)
    private TextView tv_rd;

    @ViewInject(R.id.tv_dzb)
    private TextView tv_dzb;

    /**
     * Created once in init, so it always opens on the date the screen was created, not the date of
     * the tap.
     */
    private DatePickerDialog datePickerDialog;

    @Override
    protected void init(Bundle savedInstanceState) {
        tv_title.setText("基本信息");
        iv_back.setVisibility(View.VISIBLE);
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based and is passed unchanged; onDateSet adds the one back for
        // display.
        datePickerDialog = DatePickerDialog.newInstance(this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), false);
    }


    /**
     * xUtils routes clicks from only these five ids to this method, so a new clickable row must be
     * added both here and to the switch.
     */
    @Event({R.id.iv_back, R.id.ll_sex, R.id.ll_po, R.id.ll_rd, R.id.ll_dzb})
    private void onMyClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_sex://性别
                doSelectSex();
                break;
            case R.id.ll_po://政治面貌
                doSelectPolitics();
                break;
            case R.id.ll_rd://入党时间
                // Shown as a fragment under the tag "datepicker"; the result arrives in onDateSet
                // because init passed this activity as the listener.
                datePickerDialog.show(getSupportFragmentManager(), "datepicker");
                break;
            case R.id.ll_dzb://党支部
                doSelectDzb();
                break;
        }
    }

    /**
     * 选择党支部
     */
    private void doSelectDzb(){
        // A new dialog is built on every tap, so the list is rebuilt each time and no state
        // carries over between openings.
        ActionDialog ad = new ActionDialog(this);
        ad.setTitle("选择党支部");
        ad.addAction("质量审核部党支部");
        ad.addAction("设施保障部党支部");
        ad.addAction("安全环保部党支部");
        // The listener keeps only item.title and ignores position, so the text view is the sole
        // record of the chosen branch.
        ad.setEventListener(new DzbSelectListener());
        ad.show();
    }

    /**
     * 选择政治面貌
     */
    private void doSelectPolitics() {
        ActionDialog ad = new ActionDialog(this);
        ad.setTitle("选择政治面貌");
        ad.addAction("中共党员");
        ad.addAction("中共预备党员");
        ad.addAction("共青团员");
        ad.addAction("群众");
        ad.setEventListener(new PoliticsSelectListener());
        ad.show();
    }

    /**
     * 选择性别
     */
    private void doSelectSex() {
        ActionDialog ad = new ActionDialog(this);
        ad.setTitle("选择性别");
        ad.addAction("男");
        ad.addAction("女");
        ad.setEventListener(new SexSelectListener());
        ad.show();
    }

    /**
     * Produces unpadded text: the first month, day 5, of year Y is shown as "Y-1-5".
     */
    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
        // month is zero-based
        tv_rd.setText(year + "-" + (month + 1) + "-" + day);
    }


    /**
     * Cancelling does nothing, so the previously shown value stays; the other two listener classes
     * follow the same pattern.
     */
    class SexSelectListener implements ActionDialog.OnEventListener {

        @Override
        public void onActionItemClick(ActionDialog dialog, ActionDialog.ActionItem item, int position) {
            tv_sex.setText(item.title);
        }

        @Override
        public void onCancelItemClick(ActionDialog dialog) {
        }
    }

    /**
     * Same as SexSelectListener but targets the political-status text view.
     */
    class PoliticsSelectListener implements ActionDialog.OnEventListener {
        @Override
        public void onActionItemClick(ActionDialog dialog, ActionDialog.ActionItem item, int position) {
            tv_politics.setText(item.title);
        }

        @Override
        public void onCancelItemClick(ActionDialog dialog) {
        }
    }


    /**
     * Same pattern for the party-branch text view.
     */
    class DzbSelectListener implements ActionDialog.OnEventListener {
        @Override
        public void onActionItemClick(ActionDialog dialog, ActionDialog.ActionItem item, int position) {
            tv_dzb.setText(item.title);
        }

        @Override
        public void onCancelItemClick(ActionDialog dialog) {
        }
    }
}

/*
 * Collects a party-building funding application and posts it to the server: a branch picked from a
 * server-supplied list, a reason, a target, expense rows (project, unit amount and quantity) and
 * picture attachments. addProject inflates each row into ll_projuect_root and wires its listeners.
 * Each row's text watchers keep moneyCountNumTv as a running total: they subtract the row's
 * subtotal captured before an edit and add the subtotal after it. The static COUNT tracks how many
 * rows exist. picList backs the image grid and normally ends with a type-1 placeholder that opens
 * the gallery. When launched with the "isModify" extra, setData fills the form from a DfsyModel
 * and doPost sends it to the update endpoint instead of the save endpoint.
 */
package com.dalmevel.sfdj.activity.dzzb;

import android.Manifest;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.Html;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalmevel.sfdj.R;
import com.dalmevel.sfdj.adapter.ImageAdapter;
import com.dalmevel.sfdj.base.BaseActivity;
import com.dalmevel.sfdj.callback.RequestCallBack;
import com.dalmevel.sfdj.entity.CommonModel;
import com.dalmevel.sfdj.entity.DfModel;
import com.dalmevel.sfdj.entity.DfsyModel;
import com.dalmevel.sfdj.entity.Dzb;
import com.dalmevel.sfdj.utils.WebUtils;
import com.dalmevel.sfdj.view.MyGridView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.skyline.widget.dialog.ActionDialog;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.KeyValue;
import org.xutils.http.RequestParams;
import org.xutils.http.body.MultipartBody;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

/**
 * 党费使用
 */
@ContentView(R.layout.activity_dfsy_apply)
@RuntimePermissions
public class DfsyApplyActivity extends BaseActivity {

    /**
     * Row counter shared by every instance because it is static. addProject and initProjects
     * increment it, row deletion decrements it, and the add-row button compares it with 5. init
     * and onDestroy reset it to zero so that a new screen does not inherit a stale count.
     */
    private static int COUNT = 0;
    String TAG = "DfsyApplyActivity";
    Pattern pattern = Pattern.compile("^(([1-9]{1}//d*)|([0]{1}))(//.(//d){0,2})?$");

    /**
     * Non-null only when the screen was opened for editing. doPost checks it to choose between the
     * save and update endpoints, and to send the record id.
     */
    private DfsyModel dfsyModel;
    /**
     * Branch picker. It is created once and reused on later requests, with its actions and
     * listener replaced each time.
     */
    private ActionDialog dialog;
    /**
     * Branches from the most recent org request. The dialog's item position indexes directly into
     * this list.
     */
    private List<Dzb> dzbList;

    /**
     * Project label that opened the project dialog, kept so that the dialog callback writes into
     * the row that was tapped.
     */
    private TextView tv_temp_project;
    /**
     * Amount field that opened the fixed-amount dialog, kept so that the chosen value lands in the
     * tapped row.
     */
    private EditText et_temp_money;

    @ViewInject(R.id.picGv)
    MyGridView picGv;

    @ViewInject(R.id.picCountTv)
    TextView picCountTv;

    @ViewInject(R.id.tv_submit)
    private TextView tv_submit;
    @ViewInject(R.id.tv_select_dzb)
    private TextView tv_select_dzb;
    @ViewInject(R.id.ll_projuect_root)
    private LinearLayout ll_projuect_root;
    @ViewInject(R.id.et_matter)
    private EditText et_matter;
    @ViewInject(R.id.et_target)
    private EditText et_target;

    @ViewInject(R.id.moneyCountNumTv)
    TextView moneyCountNumTv;

    /**
     * Grid model. Type 0 entries are pictures: a local path for new picks, or a server name and id
     * for existing attachments. A type 1 entry is the trailing add placeholder, and it is left out
     * of the "/9" count.
     */
    private ArrayList<CommonModel> picList;
    ImageAdapter imageAdapter;
    @ViewInject(R.id.addPicIv)
    SimpleDraweeView addPicIv;
    @ViewInject(R.id.jfsq_parent_ll)
    LinearLayout jfsq_parent_ll;
    /**
     * Set to false once nine pictures fill the grid and the placeholder is removed. A removal sets
     * it back to true.
     */
    boolean isCanAdd = true;
    /**
     * Holds the "money" value from the year total request as an int. It keeps its old value when
     * that request fails.
     */
    private int MONEY = 0;

    private boolean isModify = false;

    /**
     * The adapter is created after setData or addProject, so the grid starts with whatever
     * attachments the edit model supplied. A new application always starts with one empty row.
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        tv_title.setText("党建工作经费申请");
        tv_submit.setText("更多");
        tv_submit.setVisibility(View.VISIBLE);
        // Because COUNT is static, it is reset here before any row is added. Otherwise the counts
        // from an earlier screen would stack onto this one.
        COUNT = 0;

        picList = new ArrayList<>();

        // Edit mode needs both the "isModify" flag and a serialized DfsyModel under "dfsy". The
        // model is used without a null check.
        if (getIntent() != null && getIntent().getBooleanExtra("isModify", false)) {//修改
            dfsyModel = (DfsyModel) getIntent().getSerializableExtra("dfsy");
            setData(dfsyModel);
        } else {
            addProject(null);
        }

        // The adapter wraps picList itself, so every later change to the list only needs
        // notifyDataSetChanged to redraw.
        imageAdapter = new ImageAdapter(this, picList);
        picGv.setAdapter(imageAdapter);
        imageAdapter.setOnGridViewItemClickListener(new ImageAdapter.GridViewItemClickListener() {
            @Override
            public void onGridViewItemClickListener(int position) {
                // After the removal, the placeholder is re-appended only when the last entry is
                // not one already. This happens when the grid was full. For example, nine pictures
                // without a placeholder become eight pictures plus a placeholder, shown as
                // "（8/9）".
                picList.remove(position);
                if (picList.get(picList.size() - 1).getType() != 1) {
                    List<CommonModel> list = new ArrayList<CommonModel>();
                    CommonModel item = new CommonModel();
                    item.setText("2131623939");
                    item.setType(1);
                    list.add(item);
                    picList.addAll(list);
                }
                // Size minus one, because the placeholder is counted in size but is not a picture.
                picCountTv.setText("（" + (picList.size() - 1) + "/9）");
                imageAdapter.notifyDataSetChanged();
                isCanAdd = true;
            }
        });


        picGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (isCanAdd) {
                    // Only the placeholder in the last position opens the gallery. The allowed
                    // count is 9 − size + 1, the free slots. For example, four pictures plus a
                    // placeholder (size 5) allow 5 more.
                    if (picList.get(position).getType() == 1 && position == picList.size() - 1) {
                        DfsyApplyActivityPermissionsDispatcher.choosePhotoWithPermissionCheck(DfsyApplyActivity.this, (9 - picList.size() + 1));
                    }
                }
            }
        });

    }

    /**
     * 回调设置数据
     *
     * @param dfsyModel
     */
    private void setData(DfsyModel dfsyModel) {
        // The Dzb built here becomes the tag of tv_select_dzb, which doPost reads as the selected
        // branch. Setting the tag therefore counts as choosing a branch.
        Dzb dzb = new Dzb();
        dzb.setName(dfsyModel.getOrgName());
        dzb.setId(dfsyModel.getOrgId());
        tv_select_dzb.setText(dfsyModel.getOrgName());
        tv_select_dzb.setTag(dzb);
        // The matter text is passed through Html.fromHtml, so stored markup shows as styled text
        // rather than raw tags.
        et_matter.setText(Html.fromHtml(dfsyModel.getMatter()));
        et_target.setText(dfsyModel.getTarget());
        // The total is copied from the model rather than recomputed from the rows. Row watchers
        // then adjust it from this starting value.
        moneyCountNumTv.setText(dfsyModel.getTotal() + "");
        // Each stored expense item becomes a row through addProject. Rows loaded this way also get
        // the edit watchers, the delete handler and their type tag.
        for (int i = 0; i < dfsyModel.getDfModelList().size(); i++) {
            DfModel dfModel = dfsyModel.getDfModelList().get(i);
            addProject(dfModel);
        }
        // Existing attachments become type 0 entries that carry their server id. doPost later
        // collects these ids into fileIds.
        for (int i = 0; i < dfsyModel.getArrayList().size(); i++) {
            DfsyModel.Attaches attaches = dfsyModel.getArrayList().get(i);
            CommonModel item = new CommonModel();
            item.setId(attaches.getId() + "");
            item.setText(attaches.getAttachName());
            item.setType(0);
            picList.add(item);
        }
        // With one to nine attachments, the grid gets a placeholder and the large add button is
        // hidden. With none, or with ten or more, the large add button stays visible.
        if (picList.size() > 0 && picList.size() < 10) {
            CommonModel item = new CommonModel();
            item.setText("2131623939");
            item.setType(1);
            picList.add(item);
            picCountTv.setText("(" + (picList.size() - 1) + "/9)");
            addPicIv.setVisibility(View.GONE);
        } else {
            addPicIv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Inflates one row per stored item, like addProject, but attaches no watchers, pickers or
     * delete handler. Row titles come from the loop index rather than from the child count.
     */
    private void initProjects() {
        for (int i = 0; i < dfsyModel.getDfModelList().size(); i++) {
            DfModel item = dfsyModel.getDfModelList().get(i);
            COUNT++;
            View view = getLayoutInflater().inflate(R.layout.project_detail_item, null);
            TextView projectDetailTv = (TextView) view.findViewById(R.id.projectDetailTv);
            TextView deletProjectTv = (TextView) view.findViewById(R.id.deletProjectTv);
            if (COUNT > 1) {
                deletProjectTv.setVisibility(View.VISIBLE);
            } else {
                deletProjectTv.setVisibility(View.GONE);
            }
            TextView tv_project = (TextView) view.findViewById(R.id.tv_project);
            EditText et_money = (EditText) view.findViewById(R.id.et_money);
            EditText et_number = (EditText) view.findViewById(R.id.et_number);
            LinearLayout othersLl = (LinearLayout) view.findViewById(R.id.othersLl);
            projectDetailTv.setText("经费支出明细（" + (i + 1) + "）");
            tv_project.setText(item.getProjectName());
            et_money.setText(item.getMoney());
            et_number.setText(item.getNumber());
            ll_projuect_root.addView(view);
        }

    }

    /**
     * Builds a label/value pair: type 1 gives "项目" plus idx, 2 gives "金额", 3 gives "数量". Any other
     * type leaves the label as the layout defines it. The value text is always title.
     */
    public View getProjectItemView(int type, String title, int idx) {
        View view = getLayoutInflater().inflate(R.layout.dfsq_detail_project_item, null);
        TextView tv_project = (TextView) view.findViewById(R.id.tv_project);
        TextView tv_project_desc = (TextView) view.findViewById(R.id.tv_project_desc);
        if (type == 1) {
            tv_project.setText("项目" + idx);
        } else if (type == 2) {
            tv_project.setText("金额");
        } else if (type == 3) {
            tv_project.setText("数量");
        }
        tv_project_desc.setText(title);
        return view;
    }

    // 获取今年党费使用金额
    private void getYearMoneyCount() {
        // Sends a GET without cache and stores the "money" field. Failure and error callbacks do
        // nothing.
        RequestParams params = new RequestParams(WebUtils.getRequestUrl("honor/insertHonor"));
        WebUtils.doGetNoCache(params, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject result) {
                MONEY = result.optInt("money");
            }

            @Override
            public void onFailBack(JSONObject result) {
            }

            @Override
            public void onRequestError(Throwable ex) {
            }
        });
    }

    @Event({R.id.iv_back, R.id.tv_select_dzb, R.id.tv_add_project, R.id.tv_submit, R.id.btn_post, R.id.addPicIv})
    private void click(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_select_dzb://选择支部
                doSelectDzb();
                break;
            case R.id.tv_add_project://添加项目
                // Refuses a sixth row. This limit applies only to this button: setData can add as
                // many rows as the model holds.
                if (COUNT == 5) {
                    showToast("经费支出项目明细不能超过5项");
                    return;
                }
                // Every existing row must be complete before a new one can be added. The first
                // incomplete row gets a toast naming its position, and the offending field gets
                // focus.
                for (int i = 0; i < ll_projuect_root.getChildCount(); i++) {
                    View view = ll_projuect_root.getChildAt(i);
                    TextView tv_project = (TextView) view.findViewById(R.id.tv_project);
                    EditText et_money = (EditText) view.findViewById(R.id.et_money);
                    EditText et_number = (EditText) view.findViewById(R.id.et_number);
                    LinearLayout othersLl = (LinearLayout) view.findViewById(R.id.othersLl);
                    EditText othersEt = (EditText) view.findViewById(R.id.othersEt);
                    String project = tv_project.getText().toString().trim();
                    String money = et_money.getText().toString().trim();
                    String number = et_number.getText().toString().trim();
                    // For "其他", the typed name in othersEt replaces the label, so an empty custom
                    // name fails the next check.
                    if (project.equals("其他")) {
                        project = othersEt.getText().toString().trim();
                    }
                    if (TextUtils.isEmpty(project)) {
                        showToast("经费支出明细（" + (i + 1) + "）项目不能为空");
                        requestFouce(tv_project);
                        return;
                    }
                    // Also catches a visible othersLl whose label is something other than "其他",
                    // which the check above would not cover.
                    if (othersLl.getVisibility() == View.VISIBLE && othersEt.getText().toString().trim().equals("")) {
                        showToast("经费支出明细（" + (i + 1) + "）项目不能为空");
                        requestFouce(othersEt);
                        return;
                    }
                    if (TextUtils.isEmpty(money)) {
                        showToast("经费支出明细（" + (i + 1) + "）金额不能为空");
                        requestFouce(et_money);
                        return;
                    }
                    if (TextUtils.isEmpty(number)) {
                        showToast("经费支出明细（" + (i + 1) + "）数量不能为空");
                        requestFouce(et_number);
                        return;
                    }
                }
                addProject(null);
                break;
            case R.id.tv_submit://更多
                DfsyApplyMoreListActivity.jump(this, 1);
                break;
            case R.id.btn_post://提交
                doPost();
                break;

            case R.id.addPicIv:
                // The large add button allows the full nine, because it is shown only when the
                // grid holds no pictures or when setData left it visible.
                DfsyApplyActivityPermissionsDispatcher.choosePhotoWithPermissionCheck(this, 9);
                break;
        }
    }

    /**
     * Inflates one expense row, optionally filled from dfModel, and wires its listeners. The final
     * locals et_money, et_number and othersLl stay bound to this row, so its listeners always act
     * on their own row, even after the row is renumbered or removed.
     */
    private void addProject(final DfModel dfModel) {
        COUNT++;
        View view = getLayoutInflater().inflate(R.layout.project_detail_item, null);
        TextView projectDetailTv = (TextView) view.findViewById(R.id.projectDetailTv);
        TextView deletProjectTv = (TextView) view.findViewById(R.id.deletProjectTv);
        // COUNT was already incremented, so only the first row created hides its delete button
        // here. The loop at the end rechecks the first row.
        if (COUNT > 1) {
            deletProjectTv.setVisibility(View.VISIBLE);
        } else {
            deletProjectTv.setVisibility(View.GONE);
        }
        TextView tv_project = (TextView) view.findViewById(R.id.tv_project);
        final EditText et_money = (EditText) view.findViewById(R.id.et_money);
        final EditText et_number = (EditText) view.findViewById(R.id.et_number);
        final LinearLayout othersLl = (LinearLayout) view.findViewById(R.id.othersLl);
        if (dfModel != null) {
            tv_project.setText(dfModel.getProjectName());
            // The project type is kept as the tag. doPost reads it with Integer.valueOf to apply
            // the per-type amount caps and to send "type".
            tv_project.setTag(dfModel.getType());
            et_money.setText(dfModel.getMoney());
            et_number.setText(dfModel.getNumber());
        }

        // For a "伙食费" row, a tap offers fixed amounts from R.array.money. The project picker makes
        // that field non-focusable in touch mode, so the list is the way to set the amount.
        et_money.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_temp_money = (EditText) v;
                // Relies on the row layout: the amount field sits two levels below the row
                // LinearLayout that contains tv_project.
                LinearLayout ll = (LinearLayout) v.getParent().getParent();
                TextView tv_project = (TextView) ll.findViewById(R.id.tv_project);
                String projectName = tv_project.getText().toString();

                if ("伙食费".equals(projectName)) {
                    final ActionDialog dialog = new ActionDialog(mContext);
                    dialog.setTitle("选择金额");
                    dialog.setActions(R.array.money);
                    dialog.setEventListener(new ActionDialog.OnEventListener() {
                        @Override
                        public void onActionItemClick(ActionDialog dialog, ActionDialog.ActionItem item, int position) {
                            et_temp_money.setText(item.title);
                        }

                        @Override
                        public void onCancelItemClick(ActionDialog dialog) {

                        }
                    });
                    dialog.show();
                }
            }
        });

        et_money.addTextChangedListener(new TextWatcher() {
            // Each row's amount watcher keeps its own pre-edit subtotal, so edits in one row never
            // disturb another row's value.
            private double beforeResult;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                String money = s.toString().trim();
                if (!TextUtils.isEmpty(money)) {
                    Double doubleMoney = 0.00;
                    if (money.contains(".")) {
                        String[] split = money.split("\\.");
                        if (split.length > 1) {
                            String left = split[0];
                            String right = split[1];
                            if (!TextUtils.isEmpty(right) && right.length() == 3) {
                                try {
                                    String tempMoney = et_money.getText().toString().trim();
                                    Editable etable = et_money.getText();//实现输入数字小数后两位的功能
                                    int len = 0;
                                    len = tempMoney.length();
                                    Selection.setSelection(etable, len);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                return;
                            }
                        }
                    }

                }
                if (!et_number.getText().toString().trim().equals("")
                        && !et_money.getText().toString().trim().equals("")) {
                    // Records this row's subtotal (number × money) before the edit so
                    // afterTextChanged can swap it out of the total. The quantity is parsed as an
                    // int, so it must hold a whole number. A row missing either field adds nothing.
                    beforeResult = Integer.parseInt(et_number.getText().toString().trim()) * Double.parseDouble(et_money.getText().toString().trim());
                } else {
                    beforeResult = 0;
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trace for quantity 2, typing "1.234" over "1.23". setText("1.23") runs the
                // watcher again: before, it keeps 2.46; after, the total becomes total − 2.46 +
                // 2.46. The outer branch then repeats the same net-zero step, so the total is
                // unchanged.
                String money = s.toString().trim();
                if (!TextUtils.isEmpty(money)) {
                    if (money.contains(".")) {
                        String[] split = money.split("\\.");
                        if (split.length > 1) {
                            String left = split[0];
                            String right = split[1];
                            if (!TextUtils.isEmpty(right)) {
                                if (right.length() == 3) {
                                    et_money.setText(left + "." + right.substring(0, 2));
                                    try {
                                        String tempMoney = et_money.getText().toString().trim();
                                        Editable etable = et_money.getText();//实现输入数字小数后两位的功能
                                        int len = 0;
                                        len = tempMoney.length();
                                        Selection.setSelection(etable, len);
                                        if (!et_number.getText().toString().trim().equals("")
                                                && !et_money.getText().toString().trim().equals("")) {

                                            // Rounds the current total to two places with
                                            // "#####.00", subtracts the old subtotal, adds number
                                            // × money, and rounds again. For example, a total of
                                            // 30 with a row going from 2×5 to 2×7 gives 30 − 10 +
                                            // 14 = 34. The result goes through a double, so it
                                            // displays as "34.0".
                                            String newTotal = (Double.parseDouble(new DecimalFormat("#####.00").format(Double.parseDouble(moneyCountNumTv.getText().toString().trim()))) - beforeResult + (Double.parseDouble(et_number.getText().toString().trim()) * Double.parseDouble(et_money.getText().toString().trim()))) + "";
                                            moneyCountNumTv.setText("" + Double.parseDouble(new DecimalFormat("#####.00").format(Double.parseDouble(newTotal))));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    return;
                                } else {
                                    // Handles one or two decimals. Text with a trailing point such
                                    // as "5." splits into one part and is skipped. Its value
                                    // equals "5", so the total was already correct.
                                    if (!et_number.getText().toString().trim().equals("")
                                            && !et_money.getText().toString().trim().equals("")) {
                                        String newTotal = (Double.parseDouble(new DecimalFormat("#####.00").format(Double.parseDouble(moneyCountNumTv.getText().toString().trim()))) - beforeResult + (Double.parseDouble(et_number.getText().toString().trim()) * Double.parseDouble(et_money.getText().toString().trim()))) + "";
                                        moneyCountNumTv.setText("" + Double.parseDouble(new DecimalFormat("#####.00").format(Double.parseDouble(newTotal))));
                                    }
                                }
                            }

                        }

                    } else {
                        // Handles text with no point: the same swap of old and new subtotal, done
                        // only when both fields in the row are filled.
                        if (!et_number.getText().toString().trim().equals("")
                                && !et_money.getText().toString().trim().equals("")) {
                            String newTotal = (Double.parseDouble(new DecimalFormat("#####.00").format(Double.parseDouble(moneyCountNumTv.getText().toString().trim()))) - beforeResult + (Double.parseDouble(et_number.getText().toString().trim()) * Double.parseDouble(et_money.getText().toString().trim()))) + "";
                            moneyCountNumTv.setText("" + Double.parseDouble(new DecimalFormat("#####.00").format(Double.parseDouble(newTotal))));
                        }
                    }

                } else if (!et_number.getText().toString().trim().equals("")) {
                    // A cleared amount takes the row's previous subtotal out of the total.
                    moneyCountNumTv.setText("" + Double.parseDouble(new DecimalFormat("#####.00").format(Double.parseDouble(moneyCountNumTv.getText().toString().trim()) - beforeResult)));
                }
            }
        });

        et_number.addTextChangedListener(new TextWatcher() {

            // Separate snapshot for quantity edits, taken the same way as the amount's. The
            // quantity must parse as an int.
            private double beforeResult;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (!et_number.getText().toString().trim().equals("")
                        && !et_money.getText().toString().trim().equals("")) {
                    beforeResult = Integer.parseInt(et_number.getText().toString().trim()) * Double.parseDouble(et_money.getText().toString().trim());
                } else {
                    beforeResult = 0;
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Same total update as for the amount. For example, a row of 3 × 12.5 changed to 4
                // moves the total by −37.5 + 50 = +12.5.
                if (!et_number.getText().toString().trim().equals("")
                        && !et_money.getText().toString().trim().equals("")) {
                    String newTotal = (Double.parseDouble(new DecimalFormat("#####.00").format(Double.parseDouble(moneyCountNumTv.getText().toString().trim()))) - beforeResult + (Double.parseDouble(et_number.getText().toString().trim()) * Double.parseDouble(et_money.getText().toString().trim()))) + "";
                    moneyCountNumTv.setText("" + Double.parseDouble(new DecimalFormat("#####.00").format(Double.parseDouble(newTotal))));
                } else if (!et_money.getText().toString().trim().equals("")) {
                    // A cleared quantity takes the row's previous subtotal out of the total.
                    moneyCountNumTv.setText("" + Double.parseDouble(new DecimalFormat("#####.00").format(Double.parseDouble(moneyCountNumTv.getText().toString().trim()) - beforeResult)));
                }
            }
        });

        // The tag becomes position + 1, so the first two entries in R.array.projects carry types 1
        // and 2. doPost caps those types at 250 and 100. Picking the entry at index 12 reveals
        // othersLl for a custom name, and any other pick hides it.
        tv_project.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_temp_project = (TextView) v;
                final ActionDialog dialog = new ActionDialog(mContext);
                dialog.setTitle("选择项目");
                dialog.setActions(R.array.projects);
                dialog.setEventListener(new ActionDialog.OnEventListener() {
                    @Override
                    public void onActionItemClick(ActionDialog dialog, ActionDialog.ActionItem item, int position) {
                        tv_temp_project.setText(item.title);
                        tv_temp_project.setTag(position + 1);
                        if (position == 12) {
                            othersLl.setVisibility(View.VISIBLE);
                        } else {
                            othersLl.setVisibility(View.GONE);
                        }
                        LinearLayout ll = (LinearLayout) tv_temp_project.getParent().getParent();
                        EditText et_money = (EditText) ll.findViewById(R.id.et_money);

                        if ("伙食费".equals(item.title)) {
                            // A meal row's amount field is non-focusable in touch mode, so taps go
                            // to the fixed-amount dialog. Any other project restores typing.
                            et_money.setFocusableInTouchMode(false);
                        } else {
                            et_money.setFocusableInTouchMode(true);
                        }
                    }

                    @Override
                    public void onCancelItemClick(ActionDialog dialog) {

                    }
                });
                dialog.show();
            }
        });
        // The title number and the delete tag are taken before the view is added at the end, so
        // they equal this row's final index plus one and its index.
        int childCount = ll_projuect_root.getChildCount();
        projectDetailTv.setText("经费支出明细（" + (childCount + 1) + "）");
        deletProjectTv.setTag(childCount);
        deletProjectTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag gives the row's current index. After removal, every row is renumbered
                // and re-tagged so that later deletes still remove the right view.
                int index = (int) v.getTag();
                ll_projuect_root.removeViewAt(index);
                // 修改item标题和标签
                for (int i = 0; i < ll_projuect_root.getChildCount(); i++) {
                    View view = ll_projuect_root.getChildAt(i);
                    TextView projectDetailTv = (TextView) view.findViewById(R.id.projectDetailTv);
                    TextView deletProjectTv = (TextView) view.findViewById(R.id.deletProjectTv);
                    projectDetailTv.setText("经费支出明细（" + (i + 1) + "）");
                    deletProjectTv.setTag(i);
                }
                showToast("删除成功");
                COUNT--;

                if (!et_number.getText().toString().trim().equals("")
                        && !et_money.getText().toString().trim().equals("")) {
                    // Removing a row subtracts its number × money from the total. When either
                    // field is empty, nothing is subtracted for that row: clearing the field
                    // already took its subtotal out.
                    String newTotal = (Double.parseDouble((new DecimalFormat("#####.00").format(Double.parseDouble(moneyCountNumTv.getText().toString().trim())))) - (Double.parseDouble(et_number.getText().toString().trim()) * Double.parseDouble(et_money.getText().toString().trim()))) + "";
                    moneyCountNumTv.setText("" + Double.parseDouble(new DecimalFormat("#####.00").format(Double.parseDouble(newTotal))));
                }
                // Each pass reads child 0. Only the first remaining row's delete button changes:
                // it is hidden when that row is the only one left.
                for (int i = 0; i < ll_projuect_root.getChildCount(); i++) {
                    View tempView = ll_projuect_root.getChildAt(0);
                    TextView deletProjectTv = (TextView) tempView.findViewById(R.id.deletProjectTv);
                    if (ll_projuect_root.getChildCount() > 1) {
                        deletProjectTv.setVisibility(View.VISIBLE);
                    } else {
                        deletProjectTv.setVisibility(View.GONE);
                    }
                }
            }
        });
        ll_projuect_root.addView(view);

        // Runs the same check after adding, so the first row shows its delete button once a second
        // row exists.
        for (int i = 0; i < ll_projuect_root.getChildCount(); i++) {
            View tempView = ll_projuect_root.getChildAt(0);
            deletProjectTv = (TextView) tempView.findViewById(R.id.deletProjectTv);
            if (ll_projuect_root.getChildCount() > 1) {
                deletProjectTv.setVisibility(View.VISIBLE);
            } else {
                deletProjectTv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Validates the branch tag, the matter and the target first, then each row in order. The first
     * failure toasts and stops, so the request is only sent when every row passes.
     */
    private void doPost() {
        Dzb dzb = (Dzb) tv_select_dzb.getTag();
        String matter = et_matter.getText().toString();
        String target = et_target.getText().toString();
        if (dzb == null) {
            showToast("请选择支部信息");
            return;
        }
        if (TextUtils.isEmpty(matter)) {
            showToast("请输入使用事由", true);
            return;
        }
        if (TextUtils.isEmpty(target)) {
            showToast("请输入使用对象", true);
            return;
        }
        JSONArray projects = new JSONArray();
        for (int i = 0; i < ll_projuect_root.getChildCount(); i++) {
            View view = ll_projuect_root.getChildAt(i);
            JSONObject project = new JSONObject();
            TextView tv_project = (TextView) view.findViewById(R.id.tv_project);
            EditText et_money = (EditText) view.findViewById(R.id.et_money);
            EditText et_number = (EditText) view.findViewById(R.id.et_number);
            LinearLayout othersLl = (LinearLayout) view.findViewById(R.id.othersLl);
            EditText othersEt = (EditText) view.findViewById(R.id.othersEt);
            String projectName = tv_project.getText().toString().trim();
            String money = et_money.getText().toString().trim();
            String number = et_number.getText().toString().trim();
            if (projectName.equals("其他")) {
                projectName = othersEt.getText().toString().trim();
            }
            if (TextUtils.isEmpty(projectName)) {
                showToast("经费支出明细（" + (i + 1) + "）项目不能为空");
                requestFouce(tv_project);
                return;
            }
            if (othersLl.getVisibility() == View.VISIBLE && othersEt.getText().toString().trim().equals("")) {
                showToast("经费支出明细（" + (i + 1) + "）项目不能为空");
                requestFouce(othersEt);
                return;
            }
            // A custom name that is literally "其他" is rejected, so that a real project name is
            // sent.
            if (othersLl.getVisibility() == View.VISIBLE && othersEt.getText().toString().trim().equals("其他")) {
                showToast("请填写具体的经费支出明细（" + (i + 1) + "）项目名称");
                requestFouce(othersEt);
                return;
            }
            if (TextUtils.isEmpty(money)) {
                showToast("经费支出明细（" + (i + 1) + "）金额不能为空");
                requestFouce(et_money);
                return;
            }
            if (TextUtils.isEmpty(number)) {
                showToast("经费支出明细（" + (i + 1) + "）数量不能为空");
                requestFouce(et_number);
                return;
            }
            try {
                // The caps apply to the unit amount, not the subtotal. For example, type 2 with an
                // amount of 120 is refused for any quantity, and type 1 allows up to 250.
                double value = Double.parseDouble(money);
                Integer valueInt = Integer.valueOf("" + tv_project.getTag());
                if (valueInt == 1) {
                    if (value > 250) {
                        showToast("住宿费报销金额不能超过250");
                        return;
                    }
                } else if (valueInt == 2) {
                    if (value > 100) {
                        showToast("伙食费报销金额不能超过100");
                        return;
                    }
                }
                project.put("project", projectName);
                // Quantity goes into the JSON as an int and money as a double, together with the
                // project name and the type from the tag.
                project.put("number", Integer.parseInt(number));
                project.put("money", Double.parseDouble(money));
                project.put("type", valueInt);
                projects.put(project);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        showLoading("正在提交...");
        RequestParams params = null;
        // New applications go to savePayDues. Edits go to updatePayDues with the record id.
        if (dfsyModel == null) {//新增申请
            params = new RequestParams(WebUtils.getRequestUrl("paydues/savePayDues"));
        } else {//重新编辑
            params = new RequestParams(WebUtils.getRequestUrl("paydues/updatePayDues"));
            params.addBodyParameter("id", dfsyModel.getId() + "");
            // Only entries with a server id, meaning attachments loaded by setData that are still
            // in the grid, are joined. For example, ids 12 and 15 give "12,15" after the trailing
            // comma is cut. When none remain, fileIds is not sent.
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < picList.size(); i++) {
                if (!TextUtils.isEmpty(picList.get(i).getId())) {
                    sb.append(picList.get(i).getId());
                    sb.append(",");
                }
            }
            String fileIds = sb.toString();
            if (!TextUtils.isEmpty(fileIds)) {
                fileIds = fileIds.substring(0, fileIds.length() - 1);
                params.addBodyParameter("fileIds", fileIds);
            }
        }

        params.addBodyParameter("orgId", dzb.getId() + "");
        params.addBodyParameter("orgName", dzb.getName() );
        params.addBodyParameter("matter", matter);
        params.addBodyParameter("target", target);
        params.addBodyParameter("projects", projects.toString());
        List<KeyValue> strs = new ArrayList<KeyValue>();
        for (int i = 0; i < picList.size(); i++) {
            // Local picks are entries that are not placeholders and whose text does not start with
            // "http". Each is sent as a File under the repeated key "files".
            if (picList.get(i).getType() != 1 && !picList.get(i).getText().startsWith("http")) {//本地选择的图片
                KeyValue kv = new KeyValue("files", new File(picList.get(i).getText()));
                strs.add(kv);
            }
        }
        params.setRequestBody(new MultipartBody(strs, "UTF-8"));
        params.setMultipart(true);
        // Allows 30 seconds to connect, since the request may carry up to nine images.
        params.setConnectTimeout(1000 * 30);
        WebUtils.doPost(params, new Callback.CommonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                dismissLoading();
                int code = jsonObject.optInt("code");
                // On a success code, the screen opens the application list and closes. Any other
                // code shows the server's "msg".
                if (code == WebUtils.SUCCESS_ID) {
                    showToast("提交申请成功", false);
                    DfsyApplyMoreListActivity.jump(DfsyApplyActivity.this, 1);
                    finish();
                } else {
                    showToast(jsonObject.optString("msg"), false);
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                dismissLoading();
                Log.i(TAG, "提交---onError：" + throwable.getMessage());
                showToast(R.string.network_error, false);
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
                Log.i(TAG, "提交---onCancelled：" + e.getMessage());
                dismissLoading();
            }

            @Override
            public void onFinished() {
                dismissLoading();
            }
        });
    }

    /**
     * Enables touch focus before requesting focus. This lets validation focus a TextView label,
     * and it also re-enables a meal row's amount field when that field is the one that failed.
     */
    public void requestFouce(View view) {
        //设置可获得焦点
        view.setFocusableInTouchMode(true);
        view.setFocusable(true);
        //请求获得焦点
        view.requestFocus();
    }

    /**
     * Requests the org tree with type 0. Only a non-null success body opens the picker. Errors and
     * cancellations are logged and the loading dialog is closed.
     */
    private void doSelectDzb() {
        showLoading("正在获取...");
        RequestParams params = new RequestParams(WebUtils.getRequestUrl("orgInfoApi/orgFramework"));
        params.addParameter("type", 0);
        WebUtils.doGetNoCache(params, new Callback.CommonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                dismissLoading();
                if (jsonObject != null) {
                    showSelectDzbDialog(jsonObject);
                }
                Log.i(TAG, "经费申请 - 获取党支部列表数据 onSuccess：" + jsonObject);
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                dismissLoading();
                Log.i(TAG, "经费申请 - 获取党支部列表数据 - onError：" + throwable.getMessage());
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
                dismissLoading();
                Log.i(TAG, "经费申请 - 获取党支部列表数据 - onCancelled：" + e.getMessage());
            }

            @Override
            public void onFinished() {
                dismissLoading();
            }
        });
    }

    /**
     * A non-success code shows the server message. Otherwise the branch names fill the reused
     * dialog, and a pick stores both the name and the Dzb object on tv_select_dzb for doPost.
     */
    public void showSelectDzbDialog(JSONObject jsonObject) {
        int code = jsonObject.optInt("code");
        if (code == WebUtils.SUCCESS_ID) {
            dzbList = Dzb.getList(jsonObject.optJSONArray("data"));
            if (dialog == null) {
                dialog = new ActionDialog(this);
            }
            String[] actions = new String[dzbList.size()];
            for (int i = 0; i < dzbList.size(); i++) {
                actions[i] = dzbList.get(i).getName();
                dialog.setActions(actions);
            }
            dialog.setTitle("选择党支部");
            dialog.setEventListener(new ActionDialog.OnEventListener() {
                @Override
                public void onActionItemClick(ActionDialog dialog, ActionDialog.ActionItem item, int position) {
                    tv_select_dzb.setText(dzbList.get(position).getName());
                    tv_select_dzb.setTag(dzbList.get(position));
                }

                @Override
                public void onCancelItemClick(ActionDialog dialog) {

                }
            });
            dialog.show();
        } else {
            showToast(jsonObject.optString("msg"));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        COUNT = 0;
    }

    /**
     * PermissionsDispatcher calls this only after camera and storage access are granted. It opens
     * an image-only gallery that requires at least one pick and allows maxNum, with request code
     * 188, which onActivityResult handles.
     */
    @NeedsPermission({Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void choosePhoto(int maxNum) {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .minSelectNum(1)// 最小选择数量 int
                .maxSelectNum(maxNum)
                .forResult(188);
    }

    @OnPermissionDenied({Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void choosePhotoDenied() {
        showToast("没有文件读写权限!");
    }

    @OnNeverAskAgain({Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void choosePhotoNeverAskAgain() {
        showToast("没有文件读写权限!");
    }

    /**
     * Forwards the result to the generated dispatcher, which then runs choosePhoto or one of the
     * denial handlers.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        DfsyApplyActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }


    /**
     * Trace of the code that follows: two pictures plus a placeholder, picking three, gives 2 + 3
     * + 1 = 6 entries, shown as "（5/9）". Four plus a placeholder, picking five, gives 10; the
     * placeholder is then dropped and the grid shows "（9/9）" with isCanAdd false.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            switch (requestCode) {
                case 188://选择图片
                    if (selectList.size() > 0) {
                        // With more than nine entries, the placeholder removal below is skipped.
                        if (picList.size() > 9) {//之前九张了
                        } else {
                            for (int i = 0; i < picList.size(); i++) {
                                if (picList.get(i).getType() == 1) {
                                    picList.remove(i);
                                }
                            }
                        }
                        addPicIv.setVisibility(View.GONE);
                        picGv.setVisibility(View.VISIBLE);
                        List<CommonModel> list = new ArrayList<CommonModel>();
                        for (int i = 0; i < selectList.size(); i++) {
                            CommonModel item = new CommonModel();
                            item.setText(selectList.get(i).getPath());
                            item.setType(0);
                            list.add(item);
                        }
                        CommonModel item = new CommonModel();
                        item.setText("2131623939");
                        item.setType(1);
                        list.add(item);
                        picList.addAll(list);

                        if (picList.size() <= 9) {
                            isCanAdd = true;
                            picCountTv.setText("（" + (picList.size() - 1) + "/9）");
                        } else {
                            isCanAdd = false;
                            for (int i = 0; i < picList.size(); i++) {
                                if (picList.get(i).getType() == 1) {
                                    picList.remove(i);
                                }
                            }
                            picCountTv.setText("（" + picList.size() + "/9）");
                        }


                        // The adapter shares picList, so this one call shows both the appended
                        // pictures and any removed placeholder.
                        imageAdapter.notifyDataSetChanged();

                    }
                    break;
            }
        }
    }

    /**
     * Treats the soft keyboard as shown when the root view extends more than 100 dp below the
     * visible window frame. For example, at density 3 the threshold is 300 px.
     */
    private boolean isKeyboardShown(View rootView) {
        final int SOFT_KEYBOARD_HEIGHT_DP_THRESHOLD = 100;
        final Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        DisplayMetrics dm = rootView.getResources().getDisplayMetrics();
        int heightDiff = rootView.getBottom() - r.bottom;
        return heightDiff > SOFT_KEYBOARD_HEIGHT_DP_THRESHOLD * dm.density;
    }


    /**
     * @param str 输入的字符串
     * @return 如果是符合格式的字符串, 返回 <b>true </b>, 否则为 <b>false </b>
     */
    public static boolean isOnlyPointNumber(String str) {
        // Examples: "12.34" and "12." match, while "12.345", ".5" and "" do not.
        Pattern pattern = Pattern.compile("^\\d+\\.?\\d{0,2}$");
        return pattern.matcher(str).matches();
    }
}

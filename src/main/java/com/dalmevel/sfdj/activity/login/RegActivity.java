/*
 * Collects a new user's registration details on one screen and posts them to the server. Three
 * pick-lists (political status, branch, sex) each put a label in a TextView and an id in a field
 * (userType, dzbID, sex). The political status and branch lists fetch their options from the
 * server on every tap. toReg reads the text inputs, checks them together with those fields, and
 * submits the form. On success it broadcasts "reg_ok" over EventBus and closes. The two date
 * pickers only fill the text of timeTv and birthDayTv, which toReg never reads.
 */
package com.dalmevel.sfdj.activity.login;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalmevel.sfdj.R;
import com.dalmevel.sfdj.base.BaseActivity;
import com.dalmevel.sfdj.callback.RequestCallBack;
import com.dalmevel.sfdj.entity.CommonModel;
import com.dalmevel.sfdj.entity.Dzb;
import com.dalmevel.sfdj.entity.EventUtil;
import com.dalmevel.sfdj.utils.CommonUtils;
import com.dalmevel.sfdj.utils.MobleInfo;
import com.dalmevel.sfdj.utils.StatusBarUtil;
import com.dalmevel.sfdj.utils.WebUtils;
import com.dalmevel.sfdj.view.MySheetPop;
import com.dalmevel.sfdj.view.datepicker.CustomDatePicker;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.MD5;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_reg)
public class RegActivity extends BaseActivity {

    private String TAG = "RegActivity";

    @Override
    protected void init(Bundle savedInstanceState) {
        StatusBarUtil.setTranslucentForImageView(RegActivity.this, 0, null);
    }

    @ViewInject(R.id.reg_back_iv)
    private ImageView reg_back_iv;

    @ViewInject(R.id.phoneEt)
    EditText phoneEt;
    @ViewInject(R.id.ghEt)
    EditText ghEt;

    @ViewInject(R.id.pwdEt)
    EditText pwdEt;

    @ViewInject(R.id.confirmPwdEt)
    EditText confirmPwdEt;

    @ViewInject(R.id.nameEt)
    EditText nameEt;

    @ViewInject(R.id.zzmmTv)
    TextView zzmmTv;

    @ViewInject(R.id.dzbTv)
    TextView dzbTv;

    @ViewInject(R.id.sexTv)
    TextView sexTv;

    @ViewInject(R.id.timeTv)
    TextView timeTv;

    @ViewInject(R.id.birthDayTv)
    TextView birthDayTv;

    @ViewInject(R.id.regBodyLl)
    private RelativeLayout regBodyLl;

    private CustomDatePicker startPicker;

    private List<Dzb> dzbList;
    /**
     * The empty string means "not chosen yet"; the matching popup overwrites it, and toReg refuses
     * to submit while it is still empty.
     */
    private String dzbID = "";
    private String userType = "";
    private String sex = "";
    private List<CommonModel> dzbSheetData;
    /**
     * This popup field is shared by the political status and branch lists. Each show method
     * overwrites it, and each item listener dismisses whatever popup the field holds at that
     * moment.
     */
    private MySheetPop dzbSsheetPop;
    private List<CommonModel> sexSheetData;
    private MySheetPop sexSheetPop;

    /**
     * xUtils binds this single handler to the click of every id listed, and the switch sends each
     * view to its own action.
     */
    @Event({R.id.reg_back_iv, R.id.btn_next, R.id.zzmmTv, R.id.dzbTv, R.id.sexTv, R.id.timeTv, R.id.birthDayTv})
    private void onMyClick(View view) {
        switch (view.getId()) {
            case R.id.reg_back_iv:
                finish();
                break;
            case R.id.btn_next:
                toReg();
                break;
            case R.id.zzmmTv:
                doSelectZzmm();
                break;
            case R.id.dzbTv:
                doSelectDzb();
                break;
            case R.id.sexTv:
                showSexPop(sexTv);
                break;
            case R.id.timeTv:
                initTime(timeTv);
                break;
            case R.id.birthDayTv:
                initTime(birthDayTv);
                break;
        }
    }

    private void doSelectZzmm() {
        showLoading("正在获取...");
        RequestParams params = new RequestParams(WebUtils.getRequestUrl("dictionaryApi/dictMunu"));
        // The dictionary key "usertype" selects the political status options; the chosen item's id
        // is later sent as userType.
        params.addBodyParameter("dict", "usertype");
        WebUtils.doGetNoCache(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                dismissLoading();
                Log.i(TAG, "政治面貌数据： " + result);
                // A null or unparsable response only logs, so the loading indicator is gone but no
                // popup or message appears.
                if (null != result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        showSelectZzmmDialog(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dismissLoading();
                showToast(R.string.network_error, false);
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
                dismissLoading();
            }

            @Override
            public void onFinished() {

            }
        });
    }

    public void showSelectZzmmDialog(JSONObject jsonObject) {
        // The popup is built only when the response code equals WebUtils.SUCCESS_ID; any other
        // code silently shows nothing.
        if (jsonObject.optInt("code") == WebUtils.SUCCESS_ID){
            final List<CommonModel> list = CommonModel.getZzmmItemAsJson(jsonObject.optJSONArray("data"));
            dzbSsheetPop = new MySheetPop(mContext, list, 960, new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    zzmmTv.setText(list.get(position).getText());
                    zzmmTv.setTag(list.get(position).getId());
                    // The id is kept both as the view's tag and in userType, and toReg reads only
                    // userType.
                    userType = list.get(position).getId();
                    Log.i(TAG, "选择政治面貌--position：" +list.get(position).getId() + "--" + list.get(position).getText());
                    dzbSsheetPop.dismiss();
                }
            });
            dzbSsheetPop.show(regBodyLl);
            dismissLoading();
        }
    }

    private void initTime(final TextView tv) {
        // One format serves both the picker's upper bound and its starting value, so the
        // selectable range runs from "1900-01-11 00:00" to the current minute, and the picker
        // opens on now.
        final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        // 初始化日期选择器
        startPicker = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String start_time) {
                // The chosen string goes straight into the given TextView and is not stored in any
                // field.
                tv.setText(start_time);
            }
        }, "1900-01-11 00:00", dateFormat.format(new Date()));
        startPicker.showSpecificTime(false);
        startPicker.setIsLoop(false);
        startPicker.show(dateFormat.format(new Date()));
    }

    private void showSexPop(final TextView sexTv) {
        // The two options are built once and reused; the popup itself is rebuilt on every tap with
        // a fresh listener bound to the given view.
        if (null == sexSheetData){
            sexSheetData = new ArrayList<>();
            sexSheetData.add(new CommonModel(0,"男"));
            sexSheetData.add(new CommonModel(1,"女"));
        }
        sexSheetPop = new MySheetPop(mContext, sexSheetData, 0, new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The sent code comes from the position, not from the model ids 0 and 1: position
                // 0 gives "1001" and position 1 gives "1002".
                if (position == 0){
                    sexTv.setText("男");
                    sex = "1001";
                }else if (position == 1){
                    sexTv.setText("女");
                    sex = "1002";
                }
                Log.i(TAG, "选择性别弹出框：" +position + "--" + sexSheetData.get(position).getText());
                sexSheetPop.dismiss();
            }
        });
        sexSheetPop.show(regBodyLl);
    }

    private void doSelectDzb() {
        showLoading("正在获取...");
        RequestParams params = new RequestParams(WebUtils.getRequestUrl("orgInfoApi/orgInfoList"));
        params.addQueryStringParameter("pageSize", "-1");
        WebUtils.doGetNoCache(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                dismissLoading();
                if (null != result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        showSelectDzbDialog(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dismissLoading();
                showToast(R.string.network_error,false);
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
                dismissLoading();
            }

            @Override
            public void onFinished() {
                // Unlike the political status request, onFinished here also dismisses the loading
                // indicator.
                dismissLoading();
            }
        });
    }

    public void showSelectDzbDialog(JSONObject jsonObject) {
        if (jsonObject.optInt("code") == WebUtils.SUCCESS_ID){
            // Both lists are rebuilt from each response and filled in the same order, so a tapped
            // position indexes dzbList and dzbSheetData alike.
            dzbSheetData = new ArrayList<>();
            dzbList = Dzb.getList(jsonObject.optJSONArray("data"));
            for (int i = 0; i < dzbList.size(); i++) {
                CommonModel model = new CommonModel();
                // The id is turned into a string by concatenation, because CommonModel and dzbID
                // hold ids as strings.
                model.setId(""+ dzbList.get(i).getId());
                model.setText(dzbList.get(i).getName());
                dzbSheetData.add(model);
            }
            dzbSsheetPop = new MySheetPop(mContext, dzbSheetData, 960, new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    dzbTv.setText(dzbList.get(position).getName());
                    dzbID = ""+ dzbList.get(position).getId();
                    Log.i(TAG, "选择党支部--position：" +position + "--" + dzbSheetData.get(position).getText());
                    dzbSsheetPop.dismiss();
                }
            });
            dzbSsheetPop.show(regBodyLl);
            dismissLoading();
        }
    }

    /**
     * Checks run in a fixed order, and the first failure shows its toast and returns, so the user
     * sees one problem at a time. For example, a work number "12345" stops at the six-character
     * check before the password is even looked at.
     */
    private void toReg() {
        String gh = ghEt.getText().toString().trim();
        String name = nameEt.getText().toString().trim();
        String phone = phoneEt.getText().toString().trim();
        // Both passwords are trimmed before checking, so "  1234567 " becomes seven characters and
        // fails the eight-character minimum.
        String pwd = pwdEt.getText().toString().trim();
        String confirm_pwd = confirmPwdEt.getText().toString().trim();

        if (gh.equals("")) {
            showToast("工号不能为空！");
            return;
        }
        if (gh.length() < 6) {
            showToast("工号至少6位！");
            return;
        }
        if (pwd.equals("")) {
            showToast("密码不能为空！");
            return;
        }
        if (pwd.length() < 8) {
            showToast("密码不能少于8位！");
            return;
        }
        if (!confirm_pwd.equals(pwd)) {
            showToast("确认密码不一致！");
            return;
        }
        if (name.equals("")) {
            showToast("姓名不能为空！");
            return;
        }
        if (sex.equals("")) {
            showToast("性别不能为空！");
            return;
        }
        if (phone.equals("")) {
            showToast("手机号不能为空！");
            return;
        }
        if (dzbID.equals("")) {
            showToast("所属支部不能为空！");
            return;
        }
        if (userType.equals("")) {
            showToast("政治面貌不能为空！");
            return;
        }

        Log.i(TAG, "手机号 - phone : " + phone + "  - dzbID : " + dzbID);

        // The phone number's format is checked only after every required field is known to be
        // filled in.
        if (!CommonUtils.isMobile(phone)) {
            showToast("手机号码格式不正确！");
            return;
        }

        showLoading("正在注册..");
        RequestParams params = new RequestParams(WebUtils.getRequestUrl("regist/registUser"));
        params.addBodyParameter("workNo", gh);
        // The hash is taken from confirm_pwd, which at this point equals pwd because of the
        // earlier check.
        params.addBodyParameter("password", MD5.md5(confirm_pwd));
        params.addBodyParameter("realName", name);
        params.addBodyParameter("sex", sex);
        params.addBodyParameter("mobile", phone);
        params.addBodyParameter("orgId", dzbID);
        params.addBodyParameter("userType", userType);

        // The success handler shows a pending-review message and leaves the screen, while the
        // failure handler shows the server's "msg" text and keeps the form open for another try.
        WebUtils.doPost(params, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject jsonObject) {
                dismissLoading();
                showToast("注册成功,请等待管理员审核！");
                Log.i(TAG, "onSuccessBack - result: " + jsonObject.toString());
                // An analytics event named "event_reg" is recorded with the map from
                // MobleInfo.getInstallMap.
                MobclickAgent.onEvent(mContext,"event_reg", MobleInfo.getInstallMap(mContext));
                toLogin();
            }

            @Override
            public void onFailBack(JSONObject jsonObject) {
                dismissLoading();
                showToast(jsonObject.optString("msg"));
                Log.i(TAG, "onFailBack - result: " + jsonObject.toString());
            }

            @Override
            public void onRequestError(Throwable throwable) {
                Log.i(TAG, "onRequestError - result: " + throwable.getMessage());
                dismissLoading();
                showToast(R.string.network_error);
            }
        });
    }

    private void toLogin() {
        // The "reg_ok" event is posted before finish, so any EventBus subscriber is told about the
        // registration while this screen closes.
        EventBus.getDefault().post(new EventUtil("reg_ok"));
        finish();
    }
}

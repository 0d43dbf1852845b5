/*
 * Login screen. doLogin checks the work number and password, then posts the trimmed work number
 * with the MD5 of the password; on success it saves the returned user data in the application
 * singleton before opening MainActivity in a fresh task. Right after saving the user, it reports
 * the push registration id to the server through checkJpushID and records a login analytics event,
 * and neither result affects navigation. The activity subscribes to the default EventBus from init
 * until onDestroy, so a reg_ok message takes the user straight to MainActivity. Other taps open
 * registration, dial a fixed number, or show a web page in NewsActivity.
 */
package com.dalmevel.sfdj.activity.login;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import cn.jpush.android.api.JPushInterface;

import com.dalmevel.sfdj.MainActivity;
import com.dalmevel.sfdj.R;
import com.dalmevel.sfdj.SfdjApp;
import com.dalmevel.sfdj.activity.news.NewsActivity;
import com.dalmevel.sfdj.base.BaseActivity;
import com.dalmevel.sfdj.callback.RequestCallBack;
import com.dalmevel.sfdj.entity.EventUtil;
import com.dalmevel.sfdj.entity.UserInfo;
import com.dalmevel.sfdj.utils.MobleInfo;
import com.dalmevel.sfdj.utils.StatusBarUtil;
import com.dalmevel.sfdj.utils.WebUtils;
import com.jude.swipbackhelper.SwipeBackHelper;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;
import org.xutils.common.util.MD5;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 登录页面
 */
@ContentView(R.layout.activity_login)
public class LoginActivity extends BaseActivity {
    @ViewInject(R.id.et_dynumber)
    private EditText et_dynumber;
    @ViewInject(R.id.et_name)
    private EditText et_name;
    @ViewInject(R.id.et_pwd)
    private EditText et_pwd;
    @ViewInject(R.id.contentLl)
    private View contentLl;

    String TAG = "LoginActivity";

    @Override
    protected void init(Bundle savedInstanceState) {

        // Turns off the swipe-back gesture on this page and stops the helper from intercepting its
        // touch events.
        SwipeBackHelper.getCurrentPage(this).setSwipeBackEnable(false);
        SwipeBackHelper.getCurrentPage(this).setDisallowInterceptTouchEvent(true);
        StatusBarUtil.setTranslucentForImageView(this,contentLl);
        StatusBarUtil.setTranslucentForImageView(this, 0, null);

        // This must stay paired with the unregister in onDestroy. EventBus throws if the same
        // subscriber registers twice, and it would keep a reference to a destroyed activity if the
        // subscriber were never unregistered.
        EventBus.getDefault().register(this);
    }

    @Event(value = {R.id.btn_login, R.id.tv_toreg, R.id.iv_back,R.id.login_company_phone, R.id.login_net_address})
    private void onMyClick(View view) {
        switch (view.getId()) {
            case R.id.btn_login:
                doLogin();
                break;
            case R.id.tv_toreg:
                toReg();
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.login_company_phone:
                try {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:021-55550100"));
                    // When no app can handle the dial intent, the ActivityNotFoundException is
                    // caught and only logged, so the tap does nothing visible.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    LogUtil.e("拨打电话异常");
                }
                break;
            case R.id.login_net_address:
                NewsActivity.jumpNews(mContext,-1,"Example Software Co.","http://www.company.example","","");
                break;
        }

    }

    private void toForget() {
        mIntent = new Intent(this, ForgetActivity.class);
        startActivity(mIntent);
    }

    private void toReg() {
        mIntent = new Intent(this, RegActivity.class);
        startActivity(mIntent);
    }

    private void doLogin() {
        String workNo = et_dynumber.getText().toString().trim();
        String pwd = et_pwd.getText().toString().trim();
        et_name.getText().toString().trim();
        // The checks run in order, so an empty work number is reported before an empty password.
        if (TextUtils.isEmpty(workNo)) {
            showToast("用户名不能为空", false);
        } else if (TextUtils.isEmpty(pwd)) {
            showToast("密码不能为空", false);
        } else {
            // Every callback branch below calls dismissLoading first, so the indicator does not
            // stay up after the request ends.
            showLoading("登录中...");
            String url = WebUtils.getRequestUrl("login");
            RequestParams params = new RequestParams(url);
            // This reads the field again, which gives the same trimmed value already held in
            // workNo.
            params.addBodyParameter("workNo", et_dynumber.getText().toString().trim());
            params.addBodyParameter("password", MD5.md5(pwd));
            WebUtils.doPost(params, new RequestCallBack() {
                @Override
                public void onSuccessBack(JSONObject result) {
                    dismissLoading();
                    // The user data comes from the data object of the reply and is stored in the
                    // application singleton before the push id check and navigation run.
                    UserInfo userInfo = UserInfo.getUserInfo(result.optJSONObject("data"));
                    SfdjApp.getInstance().setUserInfo(userInfo);

                    checkJpushID();

                    MobclickAgent.onEvent(mContext, "event_login", MobleInfo.getInstallMap(LoginActivity.this.mContext));

                    mIntent = new Intent(mContext, MainActivity.class);
                    // CLEAR_TASK with NEW_TASK removes the existing task, including this login
                    // screen, so Back from MainActivity does not return here.
                    mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(mIntent);
                }

                @Override
                public void onFailBack(JSONObject result) {
                    dismissLoading();
                    showToast(result.optString("msg"), false);

                }

                @Override
                public void onRequestError(Throwable ex) {
                    dismissLoading();
                    showToast(R.string.network_error, false);
                }
            });
        }

    }

    @Subscribe
    public void onEvent(EventUtil event) {
        Log.d("hml", "----onEvent收到了消息：" + event.getMsg());
        // Any other message is ignored; on reg_ok this screen opens MainActivity and finishes
        // itself.
        if (event.getMsg().equals("reg_ok")) {
            mIntent = new Intent(this, MainActivity.class);
            startActivity(mIntent);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

       private void checkJpushID() {
           Log.i(TAG," JpushID : "+ JPushInterface.getRegistrationID(mContext));
           String url = WebUtils.getRequestUrl("user/checkRegistrationId");
           RequestParams params = new RequestParams(url);
           // Sends the push registration id. A failure either shows the server message or is only
           // logged, and nothing here retries.
           params.addBodyParameter("registrationId", JPushInterface.getRegistrationID(mContext));
           WebUtils.doPost(params, new RequestCallBack() {

               @Override
               public void onSuccessBack(JSONObject result) {
                   Log.i(TAG,"checkJpushID-onSuccessBack - result: "+result.toString());

               }

               @Override
               public void onFailBack(JSONObject result) {
                   showToast(result.optString("msg"));
                   Log.i(TAG,"checkJpushID-onFailBack - result: "+result.toString());

               }

               @Override
               public void onRequestError(Throwable ex) {
                   Log.i(TAG,"checkJpushID-onFailBack - result: "+ex.getMessage());
               }
           });
       }
}

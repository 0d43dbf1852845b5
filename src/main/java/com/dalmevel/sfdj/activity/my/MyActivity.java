/*
 * Shows the current user's profile header and sends taps on its rows to other screens. init asks
 * the server for the user record and stores it in the SfdjApp singleton. loadUserInfo then paints
 * the header from that shared record, and onResume repaints from it too, so edits made on other
 * screens appear on return. Some rows are refused with a toast when isMasses reports true. One row
 * first asks the server for a status before choosing between a list screen and a submit screen,
 * and most navigations also log an analytics event.
 */
package com.dalmevel.sfdj.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalmevel.sfdj.R;
import com.dalmevel.sfdj.SfdjApp;
import com.dalmevel.sfdj.activity.NewUserInfoActivity;
import com.dalmevel.sfdj.activity.dygr.dycn.DycnListActivity;
import com.dalmevel.sfdj.activity.dygr.dycn.SubmitActivity;
import com.dalmevel.sfdj.activity.news.NewsActivity;
import com.dalmevel.sfdj.base.BaseActivity;
import com.dalmevel.sfdj.callback.RequestCallBack;
import com.dalmevel.sfdj.entity.UserInfo;
import com.dalmevel.sfdj.utils.Constant;
import com.dalmevel.sfdj.utils.FrescoUtils;
import com.dalmevel.sfdj.utils.MobleInfo;
import com.dalmevel.sfdj.utils.StatusBarUtil;
import com.dalmevel.sfdj.utils.WebUtils;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_my)
public class MyActivity extends BaseActivity {

    @ViewInject(R.id.my_head_iv)
    SimpleDraweeView headIv;

    @ViewInject(R.id.my_name_tv)
    TextView tvName;

    @ViewInject(R.id.my_gh_tv)
    TextView tvGh;

    @ViewInject(R.id.my_org_name_tv)
    TextView my_org_name_tv;

    @ViewInject(R.id.tv_tj_title)
    TextView tv_tj_title;
    @ViewInject(R.id.tv_dzb_title)
    TextView tv_dzb_title;
    @ViewInject(R.id.tv_ry_title)
    TextView tv_ry_title;
    @ViewInject(R.id.tv_dycn_title)
    TextView tvDycn;
    @ViewInject(R.id.tv_about_title)
    TextView tv_about_title;

    @ViewInject(R.id.tv_sc_title)
    TextView tv_sc_title;
    @ViewInject(R.id.tv_dfjn_title)
    TextView tv_dfjn_title;
    @ViewInject(R.id.tv_dyjf_title)
    TextView tv_dyjf_title;
    @ViewInject(R.id.tv_setting_title)
    TextView tv_setting_title;

    /**
     * Only starts the fetch. The header is painted later from its callbacks, and onResume paints
     * it from whatever record is already cached.
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        getUserInfo();
    }

    @Event({R.id.ll_user,R.id.my_head_iv,R.id.my_name_tv, R.id.tv_tj_title, R.id.tv_dzb_title, R.id.iv_information, R.id.tv_setting_title,
            R.id.tv_ry_title, R.id.tv_dyjf_title, R.id.tv_dfjn_title,R.id.iv_back, R.id.tv_sc_title, R.id.tv_about_title,
            R.id.tv_about_opear,R.id.tv_dycn_title })
    private void onMyClick(View v) {
        // Several ids share one branch, so the info icon, the user block, the avatar and the name
        // all open the same profile screen.
        switch (v.getId()) {
            case R.id.iv_information:
            case R.id.ll_user:
            case R.id.my_head_iv:
            case R.id.my_name_tv:
                // The profile screen opens only when checkLogin returns true.
                if (checkLogin()) {
                    mIntent = new Intent(mContext, NewUserInfoActivity.class);
                    startActivity(mIntent);
                }
                break;
            case R.id.tv_tj_title:
                NewsActivity.jumpNews(mContext, 0, "推荐", Constant.TJ_URL,"","");
                MobclickAgent.onEvent(mContext,"event_tj", MobleInfo.getInstallMap(mContext));
                break;
            case R.id.tv_dzb_title:
                // Like the profile rows, this one needs checkLogin to pass, and its analytics
                // event is logged only when the screen actually opens.
                if (checkLogin()) {
                    mIntent = new Intent(mContext, DzbActivity.class);
                    startActivity(mIntent);
                    MobclickAgent.onEvent(mContext,"event_dzb",MobleInfo.getInstallMap(mContext));
                }
                break;
            case R.id.tv_ry_title:
                mIntent = new Intent(mContext, WdryActivity.class);
                mIntent.putExtra("type",1);
                startActivity(mIntent);
                break;
            case R.id.tv_setting_title:
                mIntent = new Intent(mContext, SettingActivity.class);
                startActivity(mIntent);
                MobclickAgent.onEvent(mContext,"event_sz",MobleInfo.getInstallMap(mContext));
                break;
            case R.id.tv_dyjf_title:
                // This returns instead of breaking, so a refused user sees the toast and no
                // analytics event is logged.
                if (SfdjApp.getInstance().isMasses()){
                    showToast(R.string.not_right_access);
                    return;
                }
                mIntent = new Intent(mContext, DyjfActivity.class);
                startActivity(mIntent);
                MobclickAgent.onEvent(mContext,"event_dyjf",MobleInfo.getInstallMap(mContext));
                break;
            case R.id.tv_dfjn_title:
                //党费缴纳
                if (SfdjApp.getInstance().isMasses()){
                    showToast(R.string.not_right_access);
                    return;
                }
                // The page address is built with getConsoleRequestUrl, not taken from Constant
                // like the other web rows.
                NewsActivity.jumpNews(mContext, 0, "我的党费缴纳", WebUtils.getConsoleRequestUrl("web/payBill/payBill"),"","");
                MobclickAgent.onEvent(mContext,"event_dfjn", MobleInfo.getInstallMap(mContext));
                break;
                case R.id.iv_back:
                finish();
                break;
                case R.id.tv_sc_title:
                //我的收藏
                mIntent = new Intent(mContext, CollectActivity.class);
                startActivity(mIntent);
                MobclickAgent.onEvent(mContext,"event_wdsc", MobleInfo.getInstallMap(mContext));
                break;
            case R.id.tv_about_title:
                //关于我们
                NewsActivity.jumpNews(mContext, 0, "关于我们", Constant.ABOUT_US_URL,"","");
                MobclickAgent.onEvent(mContext,"event_about", MobleInfo.getInstallMap(mContext));
                break;
            case R.id.tv_about_opear:
                NewsActivity.jumpNews(mContext, 0, "操作手册", Constant.OPEATION_URL,"","");
                break;
            case R.id.tv_dycn_title:
                if (SfdjApp.getInstance().isMasses()){
                    showToast(R.string.not_right_access);
                    return;
                }
                // The choice of screen and the analytics event happen later, in the request
                // callback.
                checkCnStatus();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, so changes to the cached user made elsewhere show
        // without a new request.
        loadUserInfo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Paints only from the cached record and never makes a request; it is called from onResume and
     * from both getUserInfo callbacks.
     */
    private void loadUserInfo() {
        UserInfo user = SfdjApp.getInstance().getUserInfo();
        if (user != null) {
            // The sex code picks a placeholder: "1001" shows the boy icon and "1002" the girl
            // icon. Any other code leaves the image as it was.
            if (user.getSex().equals("1001")) {
                FrescoUtils.loadImg(headIv, R.mipmap.icon_boy);
            } else if (user.getSex().equals("1002")) {
                FrescoUtils.loadImg(headIv, R.mipmap.icon_girl);
            }

            // This runs after the placeholder, so a non-empty head image URL replaces it, while a
            // null or empty URL keeps the placeholder.
            if (user.getHeadImgUrl() != null && !user.getHeadImgUrl().equals("")) {
                FrescoUtils.loadImg(headIv, user.getHeadImgUrl());
            }
            tvGh.setText("工号:" + user.getWorkNo());
            tvName.setText(user.getRealName());
            my_org_name_tv.setText("[ " + user.getOrgName() + " ]");
        } else {
            // With no cached user only the name changes, so the work number and organisation keep
            // whatever text they showed before.
            tvName.setText("尚未登录");
        }
    }

    /**
     * Asks the server whether a record exists for the current year. The loading indicator is
     * dismissed in each of the three callbacks.
     */
    private void checkCnStatus() {
        showLoading();
        RequestParams params = new RequestParams(WebUtils.getRequestUrl("userPromise/hasCurYearPro"));
        WebUtils.doGetNoCache(params, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject object) {
                dismissLoading();
                JSONObject dataJson = object.optJSONObject("data");
                int status = dataJson.optInt("status");
                // Status 0 opens the list screen and status 1 opens the submit screen. Any other
                // value opens nothing.
                if (status==0){
                    mIntent=new Intent(mContext,DycnListActivity.class);
                    startActivity(mIntent);
                }else if (1==status){
                    SubmitActivity.start(MyActivity.this,1,"");
                }

                // Logged for every successful reply, including a status that opened no screen.
                MobclickAgent.onEvent(mContext,"event_dycn",MobleInfo.getInstallMap(mContext));

            }

            @Override
            public void onFailBack(JSONObject object) {
                dismissLoading();
                // Shows the "msg" text from the server's failure reply.
                showToast(object.optString("msg"));
            }

            @Override
            public void onRequestError(Throwable ex) {
                dismissLoading();
                showToast(R.string.network_error);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results are handled. When SubmitActivity.ADD_CN_ZJ comes back, the list screen
        // opens, which is the same place status 0 leads.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case SubmitActivity.ADD_CN_ZJ:
                    mIntent=new Intent(mContext,DycnListActivity.class);
                    startActivity(mIntent);
                    break;
            }
        }
    }

    @Override
    protected void setStatusBar() {
        StatusBarUtil.setTransparentForImageViewInFragment(this, null);
    }

    /**
     * Refreshes the cached user from the server. On success it replaces the SfdjApp record and
     * repaints the header.
     */
    private void getUserInfo() {
        showLoading();
        RequestParams params = new RequestParams(WebUtils.getRequestUrl("user/getUserInfoByUId"));
        // The server looks the user up by the id from getCurrentUserId, not by any field of the cached
        // UserInfo.
        params.addBodyParameter("nsuid", SfdjApp.getInstance().getCurrentUserId());
        WebUtils.doGetNoCache(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                dismissLoading();
                try {
                    JSONObject obj = new JSONObject(result);
                    int code = obj.optInt("code");
                    // Any code other than SUCCESS_ID leaves both the cache and the header as they
                    // were.
                    if (code == WebUtils.SUCCESS_ID) {
                        UserInfo info = UserInfo.getUserInfo(obj.optJSONObject("data"));
                        SfdjApp.getInstance().setUserInfo(info);
                        loadUserInfo();
                    }
                } catch (JSONException e) {
                    // A reply that cannot be parsed is only logged, so the header keeps its
                    // earlier content.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dismissLoading();
                // After a network error the header is still painted from the cached record, if
                // there is one.
                loadUserInfo();
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }

        });
    }
}

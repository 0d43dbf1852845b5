/*
 * Shows the current user's profile header and a menu in which each tap opens a screen or web page,
 * and most taps also record an analytics event. Profile data is read from the app-wide user info
 * each time the lazy resume hook runs. Some entries are refused to users the app flags as masses,
 * and some require login. The yearly-promise entry first asks the server whether this year's
 * promise exists, then opens either the list or the submit screen. onActivityResult opens the list
 * after an OK result for ADD_CN_ZJ.
 */
package com.dalmevel.sfdj.fragment.index;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalmevel.sfdj.R;
import com.dalmevel.sfdj.SfdjApp;
import com.dalmevel.sfdj.activity.NewUserInfoActivity;
import com.dalmevel.sfdj.activity.dygr.dycn.DycnListActivity;
import com.dalmevel.sfdj.activity.dygr.dycn.SubmitActivity;
import com.dalmevel.sfdj.activity.my.CollectActivity;
import com.dalmevel.sfdj.activity.my.DyjfActivity;
import com.dalmevel.sfdj.activity.my.DzbActivity;
import com.dalmevel.sfdj.activity.my.SettingActivity;
import com.dalmevel.sfdj.activity.my.WdryActivity;
import com.dalmevel.sfdj.activity.news.NewsActivity;
import com.dalmevel.sfdj.base.BaseFragment;
import com.dalmevel.sfdj.callback.RequestCallBack;
import com.dalmevel.sfdj.entity.UserInfo;
import com.dalmevel.sfdj.utils.Constant;
import com.dalmevel.sfdj.utils.FrescoUtils;
import com.dalmevel.sfdj.utils.MobleInfo;
import com.dalmevel.sfdj.utils.WebUtils;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class MyFragment extends BaseFragment {

    @ViewInject(R.id.tv_ry_title) TextView tv_ry_title;
    @ViewInject(R.id.tv_dycn_title) TextView tvDycn;//每年的党员承诺
    @ViewInject(R.id.tv_dyjf_title) TextView tv_dyjf_title;
    @ViewInject(R.id.tv_dzb_title) TextView tv_dzb_title;
    @ViewInject(R.id.tv_sc_title) TextView tv_sc_title;//我的收藏
    @ViewInject(R.id.tv_tj_title) TextView tv_tj_title;//推荐
    @ViewInject(R.id.tv_about_title) TextView tv_about_title;//关于我们
    @ViewInject(R.id.tv_setting_title) TextView tv_setting_title;//设置
    @ViewInject(R.id.my_name_tv) TextView tvName;
    @ViewInject(R.id.my_gh_tv) TextView tvGh;//工号的显示
    @ViewInject(R.id.my_org_name_tv) TextView my_org_name_tv;
    @ViewInject(R.id.my_head_iv) SimpleDraweeView headIv;
    @ViewInject(R.id.tv_dfjn_title) TextView tv_dfjn_title;

    @Override
    public void init(Bundle savedInstanceState) {
    }
    @Override
    protected int getContentRes() {
        return R.layout.fragment_my;
    }

    /**
     * xUtils routes taps on every listed ID here, and each ID has a case in the switch; a view
     * added to this list needs a case too, or its tap is ignored.
     */
    @Event(value = {
            R.id.ll_user,R.id.my_name_tv,R.id.my_head_iv,R.id.iv_information,//头部
            R.id.tv_ry_title,R.id.tv_dycn_title,R.id.tv_dyjf_title,R.id.tv_dzb_title,R.id.tv_sc_title,R.id.tv_tj_title,R.id.tv_about_opear,R.id.tv_about_title,R.id.tv_setting_title, R.id.tv_dfjn_title
    })
    private void onMyClick(View v) {
        switch (v.getId()) {
            case R.id.tv_ry_title://我的荣誉
                mIntent = new Intent(getActivity(), WdryActivity.class);
                // The honours screen is opened with extra type set to 1.
                mIntent.putExtra("type",1);
                getActivity().startActivity(mIntent);
                break;
            case R.id.tv_dycn_title://每年的党员承诺
                // For a masses user the toast shows and break leaves the switch before anything
                // opens; the dues and payment entries use the same guard.
                if (SfdjApp.getInstance().isMasses()){showToast(R.string.not_right_access);break;}
                checkCnStatus();
                break;
            case R.id.tv_dyjf_title:
                if (SfdjApp.getInstance().isMasses()){showToast(R.string.not_right_access);break;}
                mIntent = new Intent(getActivity(),DyjfActivity.class);
                startActivity(mIntent);
                MobclickAgent.onEvent(mContext,"event_dyjf", MobleInfo.getInstallMap(mContext));
                break;
            case R.id.tv_dzb_title:
                //需要登录
                if(checkLogin()) {
                    mIntent = new Intent(getActivity(), DzbActivity.class);
                    startActivity(mIntent);
                    MobclickAgent.onEvent(mContext,"event_dzb", MobleInfo.getInstallMap(mContext));
                }
                break;
            case R.id.tv_sc_title:
                mIntent = new Intent(getActivity(), CollectActivity.class);
                getActivity().startActivity(mIntent);
                MobclickAgent.onEvent(mContext,"event_wdsc", MobleInfo.getInstallMap(mContext));
                break;
            case R.id.tv_tj_title://推荐
                NewsActivity.jumpNews(getActivity(),0,"推荐", Constant.TJ_URL,"", "");
                MobclickAgent.onEvent(mContext,"event_tj", MobleInfo.getInstallMap(mContext));
                break;
            case R.id.tv_about_title://关于我们
                NewsActivity.jumpNews(getActivity(),0,"关于我们", Constant.ABOUT_US_URL,"", "");
                MobclickAgent.onEvent(mContext,"event_about", MobleInfo.getInstallMap(mContext));
                break;
            case R.id.tv_about_opear://操作手册
                NewsActivity.jumpNews(getActivity(),0,"操作手册", Constant.OPEATION_URL,"", "");
                break;
            case R.id.tv_setting_title:
                mIntent = new Intent(getActivity(), SettingActivity.class);
                startActivity(mIntent);
                MobclickAgent.onEvent(mContext,"event_sz", MobleInfo.getInstallMap(mContext));
                break;
            // All four header views fall through to the same login-gated jump to the user info
            // screen.
            case R.id.ll_user://头像
            case R.id.my_name_tv://设置名字跳转
            case R.id.my_head_iv://设置头像跳转到个人信息
            case R.id.iv_information://设置信息跳转到个人信息

                if(checkLogin()){
                    mIntent = new Intent(getActivity(),NewUserInfoActivity.class);
                    startActivity(mIntent);

                }

                break;
            case R.id.tv_dfjn_title://党费缴纳
                if (SfdjApp.getInstance().isMasses()){showToast(R.string.not_right_access);break;}
                // The payment page is a console web URL shown in the news web screen under the
                // given title.
                NewsActivity.jumpNews(mContext, 0, "我的党费缴纳", WebUtils.getConsoleRequestUrl("web/payBill/payBill"), "", "");
                MobclickAgent.onEvent(mContext,"event_dfjn", MobleInfo.getInstallMap(mContext));
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    //加载用户信息
    private void loadUserInfo() {
        UserInfo userInfo = SfdjApp.getInstance().getUserInfo();
        if (userInfo != null) {
            Log.i("MainFragment","我的界面-性别:"+userInfo.getSex()+"我的界面-网络头像:"+userInfo.getHeadImgUrl());
            // The default avatar is chosen by sex code: 1001 gives the boy icon, 1002 the girl
            // icon, and any other code leaves the image unchanged. A non-empty head URL then
            // replaces it, because that load runs afterwards.
            if (userInfo.getSex().equals("1001")){ //男
                FrescoUtils.loadImg(headIv,R.mipmap.icon_boy);
            }else if (userInfo.getSex().equals("1002")){//女
                FrescoUtils.loadImg(headIv,R.mipmap.icon_girl);
            }
            if (userInfo.getHeadImgUrl()!=null && !userInfo.getHeadImgUrl().equals("")) {

                FrescoUtils.loadImg(headIv,userInfo.getHeadImgUrl());
            }
            tvGh.setText("工号:"+userInfo.getWorkNo());
            tvName.setText(userInfo.getRealName());
            my_org_name_tv.setText("[ "+userInfo.getOrgName()+" ]");

        } else {
            // Without user info only the name text changes; the work number, organisation and
            // avatar keep what the layout or an earlier load set.
            tvName.setText("尚未登录");
        }
    }

    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
        // Reloading on each lazy resume shows any change made to the app-wide user info since the
        // last visit.
        loadUserInfo();
    }

    /**
     * Queries the server, bypassing the cache, about the current-year promise. The loading
     * indicator shown here is dismissed in each of the three callbacks.
     */
    private void checkCnStatus() {
        showLoading();
        RequestParams params = new RequestParams(WebUtils.getRequestUrl("userPromise/hasCurYearPro"));
        WebUtils.doGetNoCache(params, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject obj) {
                dismissLoading();
                JSONObject jo=obj.optJSONObject("data");
                int status = jo.optInt("status");
                // Status 0 opens the promise list and 1 opens the submit screen in mode 1. Any
                // other value opens nothing, but the analytics event below still fires.
                if(status == 0){
                    //个人党员承诺展示
                    mIntent = new Intent(mContext,DycnListActivity.class);
                    startActivity(mIntent);
                }else if(1 == status){
                    //个人党员承诺填写提交
                    SubmitActivity.start(getActivity(),1,"");
                }

                MobclickAgent.onEvent(mContext, "event_dycn", MobleInfo.getInstallMap(mContext));
            }

            @Override
            public void onFailBack(JSONObject obj) {
                dismissLoading();
                // A server-reported failure shows the msg field of the response.
                showToast(obj.optString("msg"));
            }

            @Override
            public void onRequestError(Throwable e) {
                dismissLoading();
                showToast(R.string.network_error);
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results are handled; for ADD_CN_ZJ the list opens so the submitted promise
        // appears.
        if(getActivity().RESULT_OK == resultCode){

            if(requestCode == SubmitActivity.ADD_CN_ZJ){
                //承诺提交成功之后的返回
                mIntent = new Intent(mContext,DycnListActivity.class);
                startActivity(mIntent);
            }
        }
    }
}

/*
 * Shared base for the app's activities. onCreate sets up swipe-back, a local night-mode setting,
 * the status bar colour, a loading dialog and a cache, then hands off to the subclass's init. The
 * class also provides toasts, a login check that can open LoginActivity, and a stored font scale
 * applied on every getResources call. The comment, like and favourite helpers show the loading
 * dialog, post through WebUtils, dismiss the dialog on every outcome and then call an empty
 * protected hook that subclasses override. The banner helper fills a Banner from cached or network
 * JSON and reports through getBannerDataCallBack.
 */
package com.dalmevel.sfdj.base;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalmevel.sfdj.R;
import com.dalmevel.sfdj.SfdjApp;
import com.dalmevel.sfdj.activity.login.LoginActivity;
import com.dalmevel.sfdj.activity.news.NewsActivity;
import com.dalmevel.sfdj.callback.MyCallBack;
import com.dalmevel.sfdj.callback.RequestCallBack;
import com.dalmevel.sfdj.entity.Information;
import com.dalmevel.sfdj.entity.UserInfo;
import com.dalmevel.sfdj.utils.ACache;
import com.dalmevel.sfdj.utils.CommonUtils;
import com.dalmevel.sfdj.utils.SharePreferenceUtils;
import com.dalmevel.sfdj.utils.StatusBarUtil;
import com.dalmevel.sfdj.utils.WebUtils;
import com.dalmevel.sfdj.view.MyDialog;
import com.jude.swipbackhelper.SwipeBackHelper;
import com.umeng.analytics.MobclickAgent;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Created in onCreate and set to null in onDestroy. showLoadingDialog rebuilds it when null,
     * while showLoading and showLoading(text) use it as is.
     */
    private MyDialog loadingDialog;

    protected Context mContext;
    protected Intent mIntent;
    /**
     * Page counter for subclasses, starting at 1; nothing here changes it.
     */
    protected int page = 1;

    /**
     * Title-bar views bound by x.view().inject at the start of onCreate.
     */
    @ViewInject(R.id.tv_title)
    protected TextView tv_title;
    @ViewInject(R.id.iv_back)
    protected TextView iv_back;
    @ViewInject(R.id.tv_submit)
    protected TextView tv_submit;
    @ViewInject(R.id.iv_finish)
    protected TextView iv_finish;
    @ViewInject(R.id.iv_right)
    protected ImageView iv_right;
    private ACache aCache;
    /**
     * Request code passed when checkLogin starts LoginActivity, for matching the returned result.
     */
    public static final int LOGIN_REQUEST = 1001;
    String TAG = "BaseActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Binds the @ViewInject fields before anything else in onCreate uses them.
        x.view().inject(this);
        SwipeBackHelper.onCreate(this);
        // Turns on swipe-to-go-back with a transparent scrim, linked to the next activity. The
        // helper calls in onPostCreate and onDestroy complete this registration and must stay
        // paired with it.
        SwipeBackHelper.getCurrentPage(this)
                .setSwipeBackEnable(true)
                .setSwipeEdge(50)
                .setSwipeSensitivity(0.5f)
                .setScrimColor(Color.TRANSPARENT)
                .setSwipeRelateEnable(true)//是否与下一级activity联动
                .setSwipeRelateOffset(300);//activity联动时的偏移量

        //夜间模式
        setUserTheme();
        setStatusBar();
        // mContext, the loading dialog and the cache are all set before init, so subclass init
        // code may use them.
        mContext = this;
        loadingDialog = CommonUtils.getLoadingDialog(this, "正在加载..");
        aCache = ACache.get(this);
        init(savedInstanceState);

        // The rest of onCreate only logs the screen size three ways: window metrics, resource
        // metrics, and the deprecated Display getters.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int heigth = dm.heightPixels;

        Log.i(TAG, "width-display ---1:" + width);
        Log.i(TAG, "heigth-display ---1:" + heigth);

        DisplayMetrics dm1 = getResources().getDisplayMetrics();
        width = dm1.widthPixels;
        heigth = dm1.heightPixels;

        Log.i(TAG, "width-display ---2:" + width);
        Log.i(TAG, "heigth-display ---2:" + heigth);

        Display display = getWindowManager().getDefaultDisplay();
        Log.i(TAG, "width-display ---3:" + display.getWidth());
        Log.i(TAG, "heigth-display ---3:" + display.getHeight());

    }

    /**
     * Subclass setup hook, called once from onCreate after the shared fields are ready.
     */
    protected abstract void init(Bundle savedInstanceState);

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        SwipeBackHelper.onPostCreate(this);
    }

    /**
     * Colours the status bar with top_color; subclasses can override this to change or skip it.
     */
    protected void setStatusBar() {
        StatusBarUtil.setColor(this, getResources().getColor(R.color.top_color), 0);
    }

    private void setUserTheme() {
        // Runs before setStatusBar and init. It sets a night-mode override on this activity's
        // delegate only, separate from the app-wide default that setTheme writes.
        getDelegate().setLocalNightMode(255);
    }

    public void showLoading(String text) {
        // Replaces the dialog text before showing it; the no-argument overload shows the dialog
        // with whatever text is already set.
        loadingDialog.setLoadingText(text);
        loadingDialog.show();
    }

    public void showLoading() {
        loadingDialog.show();
    }

    public void dismissLoading() {
        // Does nothing if the dialog is already hidden or was cleared in onDestroy.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public ACache getaCache() {
        return aCache;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng analytics session tracking; this call pairs with the one in onPause.
        MobclickAgent.onResume(this);
    }

    protected void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = CommonUtils.getLoadingDialog(this, "加载中...");
        }
        loadingDialog.show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * All toast helpers use mContext, which is set in onCreate, so they need onCreate to have run
     * first.
     */
    public void showToast(String info, boolean isLong) {
        Toast.makeText(mContext, info, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public void showToast(String info) {
        Toast.makeText(mContext, info, Toast.LENGTH_SHORT).show();
    }

    public void showToast(int resid) {
        Toast.makeText(mContext, resid, Toast.LENGTH_SHORT).show();

    }

    public void showToast(int resid, boolean isLong) {
        Toast.makeText(mContext, resid, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Clearing the reference lets a later showLoadingDialog call build a fresh dialog.
        loadingDialog = null;
        EventBus.getDefault().unregister(this);
        SwipeBackHelper.onDestroy(this);
    }

    /**
     * Returns immediately: true when SfdjApp holds a user, otherwise false after showing a confirm
     * dialog. The dialog's OK button starts LoginActivity with LOGIN_REQUEST and closes itself, so
     * the caller learns the login outcome from the activity result, not from this return value.
     */
    public boolean checkLogin() {
        UserInfo userInfo = SfdjApp.getInstance().getUserInfo();
        if (userInfo == null) {
            new MyDialog(mContext, MyDialog.TYPE_CONFIRM)
                    .setTitleColor(mContext.getResources().getColor(R.color.text_red))
                    .setDialogContentTv("您尚未登录")
                    .setCancleText("取消")
                    .setOkText("登录")
                    .setOnOkClickListener(new MyDialog.OnOkClickListener() {
                        @Override
                        public void onOkClickListener(MyDialog dialog) {
                            mIntent = new Intent(mContext, LoginActivity.class);
                            startActivityForResult(mIntent, LOGIN_REQUEST);
                            dialog.dismiss();
                        }
                    }).show();
        }

        return userInfo != null;
    }


    /**
     * Changes the app-wide default night mode, not just this activity's; true selects night and
     * false selects day.
     */
    public void setTheme(boolean b) {
        if (b) {
            // The choice is stored under "themeMode".
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
            SharePreferenceUtils.writeDefData("themeMode", AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
            SharePreferenceUtils.writeDefData("themeMode", AppCompatDelegate.MODE_NIGHT_NO);
        }
    }


    /**
     * Only stores the scale; it takes effect through getResources, which reads the stored value on
     * every call.
     */
    public void changeFont(float fontScalef) {

        SharePreferenceUtils.writeDefData("fontScale", fontScalef);
    }


    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = res.getConfiguration();
        // Each call reads fontScale, defaulting to 1 when unset, and writes it into the
        // configuration. So a value of 1.2 saved by changeFont scales sp text by 1.2 in resources
        // fetched afterwards.
        config.fontScale = SharePreferenceUtils.getValue("fontScale", (float) 1);
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }


    //公共评论逻辑
    protected void doComment(final String infoId, String content) {
        // A blank or whitespace-only comment is rejected with a toast before any request is sent.
        if (TextUtils.isEmpty(content.trim())) {
            showToast("评论内容不能为空");
            return;
        }
        showLoading("正在提交评论..");
        RequestParams params = new RequestParams(WebUtils.getRequestUrl("commonLogApi/upCommonLog"));
        params.addBodyParameter("infoId", infoId);
        params.addBodyParameter("content", content);
        // Reads the real name of the logged-in user, so callers need a logged-in user before
        // calling this.
        params.addBodyParameter("commonUserName", SfdjApp.getInstance().getUserInfo().getRealName());
        WebUtils.doPost(params, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject result) {
                dismissLoading();
                showToast("评论提交成功");
                // The subclass hook runs after the dialog is dismissed and the success toast is
                // shown.
                commentSuccessCallBack();

                // A points request with task id 6 is sent only when the stored infoBro value is
                // above zero.
                int infoBro = SharePreferenceUtils.getValue("infoBro", 0);
                if (infoBro > 0) {
                    addIntegral(6);
                }
            }

            @Override
            public void onFailBack(JSONObject result) {
                dismissLoading();
                showToast(result.optString("msg"));
            }

            @Override
            public void onRequestError(Throwable ex) {
                dismissLoading();
                showToast(R.string.network_error);
            }
        });
    }

    /**
     * The request runs without any follow-up: failures and network errors are ignored, and a
     * successful response is only logged.
     */
    private void addIntegral(int taskId) {
        Log.i(TAG, "addIntegral--taskId: " + taskId);
        RequestParams params = new RequestParams(WebUtils.getRequestUrl("integral/addIntegral"));
        params.addParameter("taskId", taskId);
        WebUtils.doPost(params, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject result) {
                Log.i(TAG, "result: " + result.toString());
            }

            @Override
            public void onFailBack(JSONObject result) {

            }

            @Override
            public void onRequestError(Throwable ex) {

            }
        });
    }

    /**
     * Empty hook that subclasses override to react after a comment posts.
     */
    protected void commentSuccessCallBack() {
    }

    /**
     * The success handler updates this field rather than the argument, so it changes the view
     * passed by the latest informationLike call.
     */
    private ImageView zanIv;

    //点赞取消点赞接口 1 为点赞 2为取消赞
    protected void informationLike(final int type, String infoId, ImageView zanIv) {
        this.zanIv = zanIv;
        showLoading();
        RequestParams params = new RequestParams();
        // Type 1 posts to like and type 2 to unLike; both send the same infoId body parameter.
        if (1 == type) {
            params.setUri(WebUtils.getRequestUrl("infomationLikeApi/like"));
        } else if (2 == type) {
            params.setUri(WebUtils.getRequestUrl("infomationLikeApi/unLike"));
        }
        params.addBodyParameter("infoId", infoId);

        WebUtils.doPost(params, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject result) {
                dismissLoading();
                // On success the icon becomes zaned for type 1 or unzan for type 2, and zanSuccess
                // then receives the same type.
                if (1 == type) {
                    BaseActivity.this.zanIv.setImageResource(R.mipmap.zaned);
                    Toast.makeText(mContext, "点赞成功", Toast.LENGTH_SHORT).show();
                    zanSuccess(1);
                } else if (2 == type) {
                    BaseActivity.this.zanIv.setImageResource(R.mipmap.unzan);
                    Toast.makeText(mContext, "取消点赞成功", Toast.LENGTH_SHORT).show();
                    zanSuccess(2);
                }
            }

            @Override
            public void onFailBack(JSONObject result) {
                dismissLoading();
                // A failure shows the server's msg field; a network error shows a fixed message.
                Toast.makeText(mContext, result.optString("msg"), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onRequestError(Throwable ex) {
                dismissLoading();
                Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
            }
        });
    }

    //点赞/取消点赞成功时回调
    protected void zanSuccess(int type) {

    }

    /**
     * As with zanIv, the favourite success handler updates whichever view the latest informationSc
     * call passed.
     */
    private ImageView scIv;

    //收藏/取消收藏接口 1 为收藏 2为取消收藏
    protected void informationSc(final int type, String infoId, ImageView scIv) {
        this.scIv = scIv;

        showLoading();
        RequestParams params = new RequestParams();
        // Type 1 posts to collect and type 2 to unCollect.
        if (1 == type) {
            params.setUri(WebUtils.getRequestUrl("infoCollect/collect"));
        } else if (2 == type) {
            params.setUri(WebUtils.getRequestUrl("infoCollect/unCollect"));
        }
        params.addBodyParameter("infoId", infoId);

        WebUtils.doPost(params, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject result) {
                dismissLoading();
                // On success the icon becomes sced or unsc, and scSuccess receives the same type.
                if (1 == type) {
                    BaseActivity.this.scIv.setImageResource(R.mipmap.sced);
                    Toast.makeText(mContext, "收藏成功", Toast.LENGTH_SHORT).show();
                    scSuccess(1);
                } else if (2 == type) {
                    BaseActivity.this.scIv.setImageResource(R.mipmap.unsc);
                    Toast.makeText(mContext, "取消收藏成功", Toast.LENGTH_SHORT).show();
                    scSuccess(2);
                }
            }

            @Override
            public void onFailBack(JSONObject result) {
                dismissLoading();
                Toast.makeText(mContext, result.optString("msg"), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onRequestError(Throwable ex) {
                dismissLoading();
                Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
            }
        });
    }

    //收藏/取消收藏成功时回调
    protected void scSuccess(int type) {
    }


    /**
     * Banner from the latest commonGetBannerData call; loadBannerData and its click handler both
     * read it.
     */
    private Banner banner;

    //通用获取轮播图数据
    protected void commonGetBannerData(String categoryId, final Banner banner) {
        this.banner = banner;
        RequestParams params = new RequestParams(WebUtils.getRequestUrl("categoryInfoApi/categoryInfoToInformationBannerList"));
        params.addQueryStringParameter("id", categoryId);
        //获取前置页banner数据
        WebUtils.doGet(params, new MyCallBack<String>() {
            @Override
            public void onCacheData(String json) {
                loadBannerData(json);
            }

            @Override
            public void onNetWorkData(String json) {
                loadBannerData(json);
                // Runs after loadBannerData, so an empty network list first reports true from
                // there and then false here.
                getBannerDataCallBack(false);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                banner.setVisibility(View.GONE);
                getBannerDataCallBack(true);
            }
        });
    }

    private void loadBannerData(String json) {
        // Empty JSON, malformed JSON or a code other than WebUtils.SUCCESS_ID leave the banner as
        // it was. Only a successful reply with an empty or missing data list hides it.
        if (!TextUtils.isEmpty(json)) {
            JSONObject result = null;
            try {
                result = new JSONObject(json);
                if (WebUtils.SUCCESS_ID == result.optInt("code")) {
                    List<Information> list = Information.getHomeBannerListAsJson(result.optJSONArray("data"));
                    if (list != null && list.size() > 0) {
                        banner.setVisibility(View.VISIBLE);
                        // Images and titles are built in the same order, so slide i shows the
                        // cover and title of list item i.
                        List<String> imgs = new ArrayList<>();
                        List<String> titles = new ArrayList<>();

                        for (Information information : list) {
                            imgs.add(information.getCoverUrl());
                            titles.add(information.getTitle());
                        }
                        //更新轮播图
                        banner.update(imgs, titles);
                        // The list is stored in the banner's tag, so the click handler always
                        // reads the list from the most recent load.
                        banner.setTag(list);
                        banner.setOnBannerListener(new OnBannerListener() {
                            @Override
                            public void OnBannerClick(int position) {
                                List<Information> informations = (List<Information>) banner.getTag();
                                if (informations != null) {
                                    // The click position indexes the tagged list, whose order
                                    // matches the slides passed to update.
                                    Information information = informations.get(position);
                                    NewsActivity.jumpNews(mContext,
                                            information.getId(),
                                            information.getTitle(),
                                            information.getDetailUrl(),
                                            information.getPublicationDate(),
                                            information.getSource());
                                }
                            }
                        });
                    } else {
                        banner.setVisibility(View.GONE);
                        getBannerDataCallBack(true);
                    }
                } else {
                    LogUtil.d(result.optString("msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    //获取数据回调
    protected void getBannerDataCallBack(boolean isError) {

    }
}

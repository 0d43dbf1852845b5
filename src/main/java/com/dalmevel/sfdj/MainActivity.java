/*
 * Main screen: four fragments sit in a pager that cannot be swiped, with a tab indicator on top,
 * and some tabs and the centre plus button require login. On start, init wires the pager and tabs,
 * checks for an app update, fetches task counts into default preferences, shows party-date notice
 * dialogs and fetches a splash image URL. A new splash image is downloaded only when its URL
 * differs from the last one recorded in the cache. Storage permission is requested through the
 * generated PermissionsDispatcher before an update APK is downloaded. The activity registers with
 * EventBus in init, unregisters in onDestroy, and posts a refresh event on each resume.
 */
package com.dalmevel.sfdj;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmevel.sfdj.activity.dygr.dycn.DycnListActivity;
import com.dalmevel.sfdj.activity.dygr.dycn.SubmitActivity;
import com.dalmevel.sfdj.adapter.MyFragmentPagerAdapter;
import com.dalmevel.sfdj.adapter.TabAdapter;
import com.dalmevel.sfdj.base.BaseActivity;
import com.dalmevel.sfdj.base.BaseFragment;
import com.dalmevel.sfdj.callback.RequestCallBack;
import com.dalmevel.sfdj.entity.EventUtil;
import com.dalmevel.sfdj.entity.Information;
import com.dalmevel.sfdj.entity.IntegralModel;
import com.dalmevel.sfdj.entity.MessageEvent;
import com.dalmevel.sfdj.entity.UserInfo;
import com.dalmevel.sfdj.fragment.index.MainFragment;
import com.dalmevel.sfdj.fragment.index.PopupMenu;
import com.dalmevel.sfdj.fragment.index.SpFragment;
import com.dalmevel.sfdj.fragment.index.WhFragment;
import com.dalmevel.sfdj.fragment.index.ZzFragment;
import com.dalmevel.sfdj.utils.MobleInfo;
import com.dalmevel.sfdj.utils.SharePreferenceUtils;
import com.dalmevel.sfdj.utils.StatusBarUtil;
import com.dalmevel.sfdj.utils.UpdateUtils;
import com.dalmevel.sfdj.utils.WebUtils;
import com.dalmevel.sfdj.utils.log.LogUtil;
import com.dalmevel.sfdj.view.NoticeDialog;
import com.jude.swipbackhelper.SwipeBackHelper;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;
import com.shizhefei.view.viewpager.SViewPager;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.task.PriorityExecutor;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

@ContentView(R.layout.activity_main)
@RuntimePermissions
public class MainActivity extends BaseActivity implements Indicator.OnIndicatorItemClickListener {

    /**
     * Time of the back press that last showed the exit toast; starting at 0 means the first press
     * always shows it, because now minus 0 exceeds 2000 ms.
     */
    private long exitTime = 0;
    MainFragment mainFragment;
    UpdateUtils updateUtils;

    @ViewInject(R.id.main_indicator_view)
    FixedIndicatorView fixedIndicatorView;

    @ViewInject(R.id.main_content_vp)
    SViewPager sViewPager;

    @ViewInject(R.id.center_img)
    ImageView centerIv;

    @ViewInject(R.id.iv_img)
    ImageView centerAdd;

    MyFragmentPagerAdapter adapter;
    /**
     * List order fixes the tab positions (0 MainFragment, 1 ZzFragment, 2 WhFragment, 3
     * SpFragment) that the click listeners below test.
     */
    private ArrayList<BaseFragment> fragmentsList;

    @Override
    protected void init(Bundle savedInstanceState) {
        SwipeBackHelper.getCurrentPage(this)
                .setSwipeBackEnable(false)//禁用滑动返回
                .setDisallowInterceptTouchEvent(true);
        mainFragment = new MainFragment();
        EventBus.getDefault().register(this);
        fragmentsList = new ArrayList<>();
        fragmentsList.add(new MainFragment());
        fragmentsList.add(new ZzFragment());
        fragmentsList.add(new WhFragment());
        fragmentsList.add(new SpFragment());
        adapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentsList);
        sViewPager.setAdapter(adapter);
        sViewPager.setCurrentItem(0);
        // With swiping off, the page changes only through the indicator, so the login checks in
        // the click listener cannot be bypassed by a swipe.
        sViewPager.setCanScroll(false);   //ViewPager不能左右滑动
        // A limit of 4 is at least the page count minus one, so all four fragments stay alive once
        // created.
        sViewPager.setOffscreenPageLimit(4);
        /*滑动颜色变化*/
        fixedIndicatorView.setOnTransitionListener(new MyMainTabTransitionListener().setColor(getResources().getColor(R.color.text_red), getResources().getColor(R.color.tab_gray)));

        IndicatorViewPager indicatorViewPager = new IndicatorViewPager(fixedIndicatorView, sViewPager);
        indicatorViewPager.setAdapter(new TabAdapter(getSupportFragmentManager()));
        // Per the indicator library's contract, returning true consumes the click and the tab is
        // not selected. Position 2 is always blocked, positions 0 and 3 always pass, and any other
        // position passes only when checkLogin() returns true.
        fixedIndicatorView.setOnIndicatorItemClickListener(new Indicator.OnIndicatorItemClickListener() {
            @Override
            public boolean onItemClick(View clickItemView, int position) {
                if (2 == position) {
                    return true;
                }
                if (0 == position || 3 == position) {
                    return false;
                }
                return !checkLogin();
            }
        });
        // The install callback installs the downloaded file. The download callback goes through
        // the permission dispatcher with code 1, and downloadPermissionCheck only starts the
        // download for that code.
        updateUtils = new UpdateUtils(this, false);
        updateUtils.update();
        updateUtils.setInstallApkListener(new UpdateUtils.InstallApkListener() {
            @Override
            public void installApk(File file) {
                updateUtils.doInstall(file);
            }

            @Override
            public void downloadApk() {
                MainActivityPermissionsDispatcher.downloadPermissionCheckWithPermissionCheck(MainActivity.this, 1);
            }
        });

        /*中间加号操作*/
        centerIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkLogin()) {
                    // The popup menu opens only for a logged-in user and is anchored to centerAdd,
                    // not to the clicked view.
                    PopupMenu.getInstance()._show(mContext, centerAdd);
                }
            }
        });

        queryJf();

        /*显示政治生日提示框*/
        showDangBirthTips();

        getImgStatus();

    }

    /**
     * Shows up to two notice dialogs from the user's party dates; any parse failure, such as a
     * date with fewer than three dash-separated parts, falls to the catch and shows nothing
     * further.
     */
    private void showDangBirthTips() {
        try {
            UserInfo userInfo = SfdjApp.getInstance().getUserInfo();
            if (userInfo != null) {
                String realJoinday = userInfo.getRealJoinPartyDate();
                //  实际入党日期yyyy-MM-dd格式
                if(!TextUtils.isEmpty(realJoinday)){
                    String todayStr = new SimpleDateFormat("MM-dd",Locale.CHINA).format(Calendar.getInstance(Locale.CHINA).getTime());
                    // Keeps the month and day of a yyyy-MM-dd value, so a value like yyyy-07-01
                    // becomes "07-01" and matches today's "MM-dd" string on that day of any year.
                    String realJoinStr = realJoinday.split("-")[1]+"-"+realJoinday.split("-")[2];
                    if(todayStr.equals(realJoinStr)){
                        // The cache key is the full join date, not this year, so once the entry is
                        // written the dialog is skipped on later starts for as long as the entry
                        // stays in the cache.
                        String tipsCache = getaCache().getAsString(realJoinday);
                        if(tipsCache==null){
                            getaCache().put(realJoinday,realJoinday); //写入缓存 防止弹框多次弹出
                            Information information = new Information();
                            information.setDialogTitle("政治生日");
                            information.setDialogBtnTitle("确定");
                            information.setTitle("");
                            //  构建弹框显示内容
                            String roundUp = getString(R.string.party_day_tips,new SimpleDateFormat("yyyy年MM月dd日").format(Calendar.getInstance(Locale.CHINA).getTime()));
                            information.setRoundUp(roundUp);
                            NoticeDialog noticeDialog = new NoticeDialog(mContext,information,2);
                            noticeDialog.show();
                        }
                    }
                }

                String joinday = userInfo.getJoinPartyDate();
                //  入党日期 yyyy-mm-dd格式
                if(!TextUtils.isEmpty(joinday)){
                    Calendar joinCa = Calendar.getInstance(Locale.CHINA);
                    // Moves the calendar back exactly one year, so the match below fires only when
                    // the join date falls one year before today.
                    joinCa.set(Calendar.YEAR,joinCa.get(Calendar.YEAR)-1);
                    String joinFlag = new SimpleDateFormat("yyyy-MM-dd",Locale.CHINA).format(joinCa.getTime());
                    // Rebuilds the date from its first three parts, dropping anything after a
                    // third dash; unlike the first block, no cache entry is written, so this
                    // dialog shows on every init during that day.
                    String joinDayTmp = joinday.split("-")[0]+"-"+joinday.split("-")[1]+"-"+joinday.split("-")[2];
                    if(joinFlag.equals(joinDayTmp)){
                        Information information = new Information();
                        information.setDialogTitle("温馨提示");
                        information.setDialogBtnTitle("确定");
                        information.setTitle("");
                        information.setRoundUp(getString(R.string.party_joinday_tips));
                        NoticeDialog noticeDialog = new NoticeDialog(mContext,information,2);
                        noticeDialog.show();
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Requests the task list without cache; only a response whose code equals WebUtils.SUCCESS_ID
     * is parsed, and the loading indicator is dismissed only in that case.
     */
    private void queryJf() {
        RequestParams requestParams = new RequestParams(WebUtils.getRequestUrl("integral/integralList"));
        WebUtils.doGetNoCache(requestParams, new Callback.CommonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                if (result.optInt("code") == WebUtils.SUCCESS_ID) {
                    analyzeData(result.toString());
                    dismissLoading();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }


    /**
     * Reads data.list into task entries and stores the num of the "dayStudy" and "infoBro" tasks
     * in default preferences; other tasks are ignored, and a missing data or list object raises
     * JSONException, which is caught so nothing is written.
     */
    private void analyzeData(String data) {
        if (TextUtils.isEmpty(data))
            return;
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(data);
            // The code is checked again here, so this method also returns without writing anything
            // when it is called with a payload that did not succeed.
            int code = jsonObject.optInt("code");
            if (WebUtils.SUCCESS_ID == code) {
                JSONArray taskLs = jsonObject.getJSONObject("data").getJSONArray("list");
                List<IntegralModel.TaskListDate> tmpLs = IntegralModel.getIntegral(taskLs);
                for (int i = 0; i < tmpLs.size(); i++) {
                    IntegralModel.TaskListDate integralModel = tmpLs.get(i);
                    if (integralModel.getTask().equals("dayStudy")) {
                        SharePreferenceUtils.writeDefData("dayStudy", integralModel.getNum());
                    } else if (integralModel.getTask().equals("infoBro")) {
                        SharePreferenceUtils.writeDefData("infoBro", integralModel.getNum());
                    }

                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for ADD_CN_ZJ opens the list screen.
        if (RESULT_OK == resultCode && SubmitActivity.ADD_CN_ZJ == requestCode) {
            mIntent = new Intent(mContext, DycnListActivity.class);
            startActivity(mIntent);

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    //重写返回键事件
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open popup menu. Otherwise two presses within 2000 ms exit: a press
        // at time t shows the toast, and a press at t+1500 gives 1500, which is not above 2000, so
        // finish() runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if( PopupMenu.getInstance()._isShowing()){
                PopupMenu.getInstance()._rlClickAction();
                return true;
            }
            if (System.currentTimeMillis() - exitTime > 2000) {
                showToast("再按一次退出程序", false);
                exitTime = System.currentTimeMillis();
                return true;
            }
            finish();
        }
        // After finish() the key still goes to the superclass handler, so the default back
        // handling also runs.
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Logs a named analytics event for positions 1 to 4 with the install map. Positions 1, 2 and 4
     * are then allowed only when checkLogin() returns true; any other position returns false so
     * the tab switch goes ahead.
     */
    @Override
    public boolean onItemClick(View clickItemView, int position) {
        switch (position) {
            case 0:
                break;
            case 1:
                MobclickAgent.onEvent(mContext, "event_org", MobleInfo.getInstallMap(mContext));
                break;
            case 2:
                MobclickAgent.onEvent(mContext, "event_video", MobleInfo.getInstallMap(mContext));
                break;
            case 3:
                MobclickAgent.onEvent(mContext, "event_tszs", MobleInfo.getInstallMap(mContext));
                break;
            case 4:
                MobclickAgent.onEvent(mContext, "event_mine", MobleInfo.getInstallMap(mContext));
                break;
            default:
                break;
        }
        if (1 != position && 2 != position && 4 != position)
            return false;

        return !checkLogin();
    }


    @Override
    protected void setStatusBar() {
        StatusBarUtil.setTransparentForImageViewInFragment(this, null);
    }


    /**
     * Gives the indicator the tab's name TextView, whose colour moves between the text_red and
     * tab_gray values set in init as tabs change.
     */
    private class MyMainTabTransitionListener extends OnTransitionTextListener {

        @Override
        public TextView getTextView(View tabItemView, int position) {
            return (TextView) tabItemView.findViewById(R.id.tab_main_name);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fires on every resume, including the first one after init, so subscribers of EventUtil
        // refresh each time this screen returns to the front.
        EventBus.getDefault().post(new EventUtil("refresh"));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFontChange(MessageEvent event) {
    }

    /**
     * The generated dispatcher runs this only after both storage permissions are granted; code 1,
     * passed by the update listener, starts the APK download.
     */
    @NeedsPermission({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    void downloadPermissionCheck(int code) {
        if (1 == code)
            updateUtils.downloadApk();
    }

    @OnPermissionDenied({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    void downloadPermissionCheckDenied() {
        showToast("没有sd卡读写权限,无法保存安装文件!", false);
    }

    @OnNeverAskAgain({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    void downloadPermissionCheckNeverAskAgain() {
        showToast("没有sd卡读写权限,无法保存安装文件!", false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result lets the generated dispatcher run the granted, denied or
        // never-ask-again method above.
        MainActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    private void getImgStatus() {
        RequestParams requestParams = new RequestParams(WebUtils.getRequestUrl("columInfoApi/shImageDetail"));
        WebUtils.doGetNoCache(requestParams, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject result) {
                System.out.println("111");
                JSONObject data = result.optJSONObject("data");
                // A response with no data object leaves the current splash image and the cache as
                // they are.
                if (data == null) {
                    return;
                }
                String fileUrl = data.optString("fileUrl");
                // "splash_cache" holds every downloaded image URL, joined by commas, the last one
                // being the image now in the file. A new download starts only when the cache is
                // empty or does not end with this URL.
                String tCache = getaCache().getAsString("splash_cache");
                if(TextUtils.isEmpty(tCache)){
                    downloadImg(fileUrl);
                }else{
                    // The leading comma makes the check match whole entries only: for a cache of
                    // "xab", a fileUrl of "ab" gives ",xab", which does not end with ",ab", so the
                    // image is downloaded; for a cache of "a,b" and a fileUrl of "b", nothing is
                    // downloaded.
                    if(!("," + tCache).endsWith("," + fileUrl)){
                        downloadImg(fileUrl);
                    }
                }
            }

            @Override
            public void onFailBack(JSONObject result) {
            }

            @Override
            public void onRequestError(Throwable throwable) {

            }
        });
    }

    private void downloadImg(final String url) {
        // Every download is saved to the same sf_splash.png path, and with auto-rename off a new
        // image replaces the previous file.
        File downPathDir = new File(mContext.getExternalCacheDir().getAbsolutePath().concat("/sf_splash.png"));
        RequestParams requestParams = new RequestParams(url);
        requestParams.setAutoRename(false);
        requestParams.setSaveFilePath(downPathDir.getAbsolutePath());
        // 1 << 1 is 2, so these downloads use their own two-thread executor.
        requestParams.setExecutor(new PriorityExecutor(1 << 1, true));
        requestParams.addBodyParameter("uid", SfdjApp.getInstance().getCurrentUserId());
        x.http().get(requestParams, new Callback.ProgressCallback<File>() {
            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {

            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {

            }

            @Override
            public void onSuccess(File result) {
                LogUtil.d("下载splash图片成功");
                // The URL is appended only after the download succeeds, so a failed download
                // leaves the cache unchanged and the same URL is tried again on the next start.
                // Each success makes the list one entry longer, and the last entry always names
                // the file now on disk.
                String timeTmp =  getaCache().getAsString("splash_cache");
                if(TextUtils.isEmpty(timeTmp)){
                    timeTmp = url;
                }else{
                    timeTmp = timeTmp.concat(",").concat(url);
                }
                getaCache().put("splash_cache", timeTmp);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.d("下载splash图片失败");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

}

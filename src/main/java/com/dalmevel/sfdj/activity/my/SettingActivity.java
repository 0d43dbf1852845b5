/*
 * Settings screen that shows the app version and the size of the internal cache. It offers log
 * out, cache clearing, an update check and a password change. Log out and cache clearing each wait
 * for confirmation in a MyDialog and act only in its OK listener. The log-out entry is shown only
 * when a user is cached in SfdjApp. init registers with EventBus, whose MessageEvent handler has
 * an empty body.
 */
package com.dalmevel.sfdj.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalmevel.sfdj.R;
import com.dalmevel.sfdj.SfdjApp;
import com.dalmevel.sfdj.activity.login.ForgetActivity;
import com.dalmevel.sfdj.activity.login.LoginActivity;
import com.dalmevel.sfdj.base.BaseActivity;
import com.dalmevel.sfdj.entity.MessageEvent;
import com.dalmevel.sfdj.utils.FileCacheUtils;
import com.dalmevel.sfdj.utils.UpdateUtils;
import com.dalmevel.sfdj.view.MyDialog;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_seeting)
public class SettingActivity extends BaseActivity {

    @ViewInject(R.id.tv_cache)
    TextView tvCache;

    @ViewInject(R.id.tv_version)
    private TextView tv_version;
    @ViewInject(R.id.tv_login_out)
    private TextView tv_login_out;

    @ViewInject(R.id.tv_cache_title)
    TextView tv_cache_title;
    @ViewInject(R.id.tv_change_pwd_title)
    TextView tv_change_pwd_title;
    @ViewInject(R.id.tv_check_title)
    TextView tv_check_title;

    @Override
    protected void init(Bundle savedInstanceState) {
        // Registering is what lets onFontChange receive MessageEvent posts on the main thread.
        EventBus.getDefault().register(this);
        tv_title.setText("设置");
        // Visibility is decided once in init, so it reflects whether a user was cached when the
        // screen opened.
        if (SfdjApp.getInstance().getUserInfo()==null){
            tv_login_out.setVisibility(View.GONE);
        }else {
            tv_login_out.setVisibility(View.VISIBLE);
        }
        tv_version.setText("当前版本V" + SfdjApp.getInstance().getVersionName());
        initCacheSize();
    }

    @Event({R.id.tv_login_out, R.id.iv_back, R.id.ll_cache, R.id.ll_check_version, R.id.ll_update_pwd})
    private void onMyClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_login_out:
                MyDialog dialog = new MyDialog(mContext, MyDialog.TYPE_CONFIRM);
                dialog.setDialogContentTv("是否退出登录？")
                        .setCancleText("取消")
                        .setOkText("确认")
                        .setOnOkClickListener(new MyDialog.OnOkClickListener() {
                            @Override
                            public void onOkClickListener(MyDialog dialog) {
                                dialog.dismiss();
                                // Clears both the in-memory user and the entry stored under
                                // USER_INFO_CACHE.
                                SfdjApp.getInstance().setUserInfo(null);
                                getaCache().remove(SfdjApp.USER_INFO_CACHE);
                                mIntent = new Intent(mContext, LoginActivity.class);
                                // NEW_TASK together with CLEAR_TASK starts the login screen as the
                                // root of a new task and removes every existing activity, this one
                                // included, from the back stack.
                                mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(mIntent);

                            }
                        })
                        .show();
                break;
            case R.id.ll_cache:
                clearCache();
                break;
            case R.id.ll_check_version:
                UpdateUtils update = new UpdateUtils(this, true);
                update.update();
                break;
            case R.id.ll_update_pwd:
                // Changing the password opens ForgetActivity.
                mIntent = new Intent(mContext, ForgetActivity.class);
                startActivity(mIntent);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Measures only the directory from getCacheDir. If measuring fails the error is logged and the
     * label keeps its previous text.
     */
    private void initCacheSize() {
        File cacheDir = mContext.getCacheDir();
        try {
            String cacheSize = FileCacheUtils.getCacheSize(cacheDir);
            tvCache.setText(cacheSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFontChange(MessageEvent event) {
    }

    private void clearCache() {
        MyDialog cacheDialog = new MyDialog(mContext, MyDialog.TYPE_CONFIRM);
        cacheDialog.setDialogContentTv("是否确认清除缓存?")
                .setCancleText("取消")
                .setOkText("确认")
                .setOnOkClickListener(new MyDialog.OnOkClickListener() {
                    @Override
                    public void onOkClickListener(MyDialog dialog) {
                        // The measured internal cache, external cache files and the WebView databases
                        // are removed. A failure deleting the databases is only logged, and the size
                        // is still refreshed and the dialog closed.
                        FileCacheUtils.cleanInternalCache(mContext);
                        FileCacheUtils.cleanExternalCache(mContext);
                        try {
                            // deleteDatabase returns false when the file does not exist, so
                            // clearing twice is harmless.
                            SettingActivity.this.deleteDatabase("webview.db");
                            SettingActivity.this.deleteDatabase("webviewCache.db");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Measures again after deleting, so the label shows the size that remains.
                        initCacheSize();
                        dialog.dismiss();
                    }
                })
                .show();
    }

}

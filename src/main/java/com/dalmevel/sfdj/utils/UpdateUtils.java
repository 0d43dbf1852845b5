/*
 * Runs a one-shot update flow. update() fetches the version reply without cache and compares its
 * versionCode with the installed one; on a newer version it stores downloadUrl and shows a confirm
 * dialog. Confirming leads to downloadApk(), whose finished file goes to doInstall() unless an
 * InstallApkListener was set, in which case the listener takes over both the download and the
 * install step. The manual flag decides whether a no-update answer or a failed check is shown;
 * download errors toast either way.
 */
package com.dalmevel.sfdj.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.dalmevel.sfdj.R;
import com.dalmevel.sfdj.callback.RequestCallBack;
import com.dalmevel.sfdj.view.MyDialog;

import java.io.File;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Checks versionNew/info for a newer version, offers it in a dialog, downloads the APK into the
 * external cache dir and hands it to the install listener.
 * Reply: {code:200, data:{versionCode:int, versionName, downloadUrl, description}}.
 */
public class UpdateUtils {

    private Context mContext;
    private boolean manual;
    /**
     * Filled only when a reply reports a newer version, so downloadApk() returns at once before a
     * successful check has found one.
     */
    private String downloadUrl;
    /**
     * Optional; when set, the dialog's confirm button and the finished download are handed to it
     * instead of this class's own downloadApk() and doInstall().
     */
    private InstallApkListener installApkListener;

    /**
     * manual: the user asked for the check, so "no update" and errors are told too.
     */
    public UpdateUtils(Context context, boolean manual) {
        this.mContext = context;
        this.manual = manual;
    }

    public void setInstallApkListener(InstallApkListener installApkListener) {
        this.installApkListener = installApkListener;
    }

    public void update() {
        RequestParams params = new RequestParams(WebUtils.getRequestUrl(Constant.CHECK_VERSION_URL));
        WebUtils.doGetNoCache(params, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject result) {
                JSONObject data = result.optJSONObject("data");
                // optInt gives 0 for a missing versionCode, so such a reply never counts as newer.
                // Example: reply 12 against installed 11 shows the dialog; 11 against 11 falls to
                // the else branch and toasts only when manual.
                if (data != null && data.optInt("versionCode") > getVersionCode()) {
                    downloadUrl = data.optString("downloadUrl");
                    showUpdateDialog(data.optString("versionName"), data.optString("description"));
                } else if (manual) {
                    Toast.makeText(mContext, "当前已是最新版本", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailBack(JSONObject result) {
                if (manual) {
                    Toast.makeText(mContext, result.optString("msg"), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onRequestError(Throwable throwable) {
                if (manual) {
                    Toast.makeText(mContext, R.string.network_error, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void showUpdateDialog(String versionName, String description) {
        new MyDialog(mContext, MyDialog.TYPE_CONFIRM)
                .setDialogContentTv("发现新版本V" + versionName + "\n" + description)
                .setCancleText("以后再说")
                .setOkText("立即更新")
                .setOnOkClickListener(new MyDialog.OnOkClickListener() {
                    @Override
                    public void onOkClickListener(MyDialog dialog) {
                        dialog.dismiss();
                        if (installApkListener != null) {
                            installApkListener.downloadApk();
                        } else {
                            downloadApk();
                        }
                    }
                }).show();
    }

    public void downloadApk() {
        if (downloadUrl == null) {
            return;
        }
        Toast.makeText(mContext, "正在下载新版本...", Toast.LENGTH_SHORT).show();
        // The fixed file name means each download overwrites the last one, and
        // setAutoRename(false) keeps xUtils from choosing another name, so the install step
        // receives this same path.
        File apk = new File(mContext.getExternalCacheDir(), "sfdj_update.apk");
        RequestParams params = new RequestParams(downloadUrl);
        params.setAutoRename(false);
        params.setSaveFilePath(apk.getAbsolutePath());
        x.http().get(params, new Callback.CommonCallback<File>() {
            @Override
            public void onSuccess(File file) {
                if (installApkListener != null) {
                    installApkListener.installApk(file);
                } else {
                    doInstall(file);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    public void doInstall(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The context may be an application context, which needs NEW_TASK to start an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        mContext.startActivity(intent);
    }

    private int getVersionCode() {
        try {
            PackageInfo info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package yields 0, so any positive versionCode in the reply is treated as
            // newer.
            return 0;
        }
    }

    public interface InstallApkListener {
        void installApk(File file);

        void downloadApk();
    }
}

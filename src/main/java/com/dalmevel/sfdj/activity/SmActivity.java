/*
 * Scans QR codes, either live through an embedded CaptureFragment or from one gallery image, and
 * acts on the decoded text. A result containing "updStat" that parses as JSON with updStat equal
 * to "integral-updStat" is a redemption record: non-admins get a blocking dialog that closes the
 * screen, and admins trigger updateGiftStat with the record id. Any result without "updStat" opens
 * NewsActivity with the raw text and closes this screen. The gallery path goes through
 * SmActivityPermissionsDispatcher, which calls choosePhoto once permissions are held. The picked
 * image is then decoded in onActivityResult under the same rules as a live scan.
 */
package com.dalmevel.sfdj.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.dalmevel.sfdj.R;
import com.dalmevel.sfdj.SfdjApp;
import com.dalmevel.sfdj.activity.news.NewsActivity;
import com.dalmevel.sfdj.base.BaseActivity;
import com.dalmevel.sfdj.callback.RequestCallBack;
import com.dalmevel.sfdj.utils.WebUtils;
import com.dalmevel.sfdj.view.MyDialog;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

@ContentView(R.layout.activity_sm)
@RuntimePermissions
public class SmActivity extends BaseActivity {
    String TAG = "SmActivity";

    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    private String title;
    private CaptureFragment captureFragment;

    @Event(value = {R.id.iv_back, R.id.iv_right})
    private void doMyClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_right:
                SmActivityPermissionsDispatcher.choosePhotoWithPermissionCheck(SmActivity.this);
                break;
        }
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        title = getIntent().getStringExtra("title");
        tv_title.setText(title);
        // The album icon is the entry point to gallery decoding through doMyClick.
        iv_right.setVisibility(View.VISIBLE);
        iv_right.setImageResource(R.mipmap.ic_album);
        captureFragment = new CaptureFragment();
        // 为二维码扫描界面设置定制化界面
        CodeUtils.setFragmentArgs(captureFragment, R.layout.my_camera);
        // The fragment reports each decode to analyzeCallback; replace places the scanner in
        // fl_my_container.
        captureFragment.setAnalyzeCallback(analyzeCallback);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_my_container, captureFragment).commit();
    }

    /**
     * Handles live scan results. Example: a payload {"updStat":"integral-updStat","id":42} scanned
     * by an admin shows the loading dialog and posts id 42, while plain text such as hello goes to
     * NewsActivity.
     */
    CodeUtils.AnalyzeCallback analyzeCallback = new CodeUtils.AnalyzeCallback() {
        @Override
        public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
            Log.i(TAG, "扫描结果：" + result);
            // The substring test is only a filter: text containing updStat that is not valid JSON
            // throws, and the exception is just logged, leaving this screen open.
            if (result.contains("updStat")) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Any other updStat value, or a missing one, which optString turns into an
                    // empty string, leads to no action.
                    if (jsonObject.optString("updStat").equals("integral-updStat")) {
                        // Only users flagged as QR-code admins in the app singleton go on; the
                        // dialog cannot be cancelled, so its OK button, which also finishes the
                        // activity, is the only way out.
                        if (!SfdjApp.getInstance().isQrCodeAdmin()){
                            MyDialog dialog = new MyDialog(mContext, MyDialog.TYPE_CONFIRM)
                                    .setDialogContentTv("您没有权限")
                                    .onlyShowConfirm()
                                    .setOkText("确定")
                                    .setOnOkClickListener(new MyDialog.OnOkClickListener() {
                                        @Override
                                        public void onOkClickListener(MyDialog dialog) {
                                            dialog.dismiss();
                                            finish();
                                        }
                                    });
                            dialog.setCancelable(false);
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.show();
                            return;
                        }

                        // Shown here and dismissed in each of updateGiftStat's callbacks.
                        showLoading("正在处理...");
                        // optInt yields 0 when id is missing or not numeric.
                        updateGiftStat(jsonObject.optInt("id"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // The text goes to NewsActivity under the title 扫描结果, with the other arguments
                // passed as fixed values, and this screen closes.
                NewsActivity.jumpSurpportZoomNews(mContext, 0, "扫描结果", result, "", "", 886);
                finish();
            }
        }

        @Override
        public void onAnalyzeFailed() {
            // A failed live decode only shows a toast; the activity stays open.
            showToast("解析二维码失败", false);
        }
    };

    // 兑换领取
    private void updateGiftStat(int recordId) {
        // Posts the record id, plus the current user's id as updateUid, to integral/updStat.
        Log.i(TAG, "兑换记录id：" + recordId);
        RequestParams params = new RequestParams(WebUtils.getRequestUrl("integral/updStat"));
        params.addParameter("id", recordId);
        params.addParameter("updateUid", SfdjApp.getInstance().getCurrentUserId());
        WebUtils.doPost(params, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject object) {
                dismissLoading();
                // Only a success code shows the 领取成功 dialog; any other code that reaches
                // onSuccessBack only dismisses loading.
                if (object.optInt("code") == WebUtils.SUCCESS_ID) {
                    MyDialog dialog = new MyDialog(mContext, MyDialog.TYPE_CONFIRM)
                            .setDialogContentTv("领取成功")
                            .onlyShowConfirm()
                            .setOkText("确定")
                            .setOnOkClickListener(new MyDialog.OnOkClickListener() {
                                @Override
                                public void onOkClickListener(MyDialog dialog) {
                                    dialog.dismiss();
                                    finish();
                                }
                            });
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                }
            }

            @Override
            public void onFailBack(JSONObject object) {
                dismissLoading();
                Log.i(TAG, "领取 - onFailBack：" + object.toString());
                // A failure shows the server's msg in the same non-cancellable dialog, so
                // confirming closes the activity in both cases.
                MyDialog dialog = new MyDialog(mContext, MyDialog.TYPE_CONFIRM)
                        .setDialogContentTv(object.optString("msg"))
                        .onlyShowConfirm()
                        .setOkText("确定")
                        .setOnOkClickListener(new MyDialog.OnOkClickListener() {
                            @Override
                            public void onOkClickListener(MyDialog dialog) {
                                dialog.dismiss();
                                finish();
                            }
                        });
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }

            @Override
            public void onRequestError(Throwable ex) {
                // A request error only dismisses loading and logs; no message is shown and the
                // user stays on this screen.
                dismissLoading();
                Log.i(TAG, "领取 -onRequestError ：" + ex.getMessage());
            }
        });
    }

    /**
     * Reached through the dispatcher once all three permissions are granted; opens the picture
     * selector for exactly one image under request code 188, which onActivityResult matches.
     */
    @NeedsPermission({Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void choosePhoto() {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .minSelectNum(1)
                .maxSelectNum(1)
                .forResult(188);
    }

    /**
     * Called when the user refuses but the system may still ask again; shows the same toast as the
     * never-ask-again case.
     */
    @OnPermissionDenied({Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void choosePhotoDenied() {
        showToast("没有文件读写权限!");
    }

    @OnNeverAskAgain({Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void choosePhotoNeverAskAgain() {
        showToast("没有文件读写权限!");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding lets the dispatcher finish the flow begun by choosePhotoWithPermissionCheck;
        // without it choosePhoto would never run after a grant.
        SmActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick returns no RESULT_OK and is ignored.
        if (resultCode == RESULT_OK) {
            final List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            if (requestCode == 188) {
                // maxSelectNum is 1, so the first entry is the only picked image, and its file
                // path is decoded.
                CodeUtils.analyzeBitmap(selectList.get(0).getPath(), new CodeUtils.AnalyzeCallback() {
                    @Override
                    public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
                        Log.i(TAG, "从相册解析结果：" + result);
                        // Same decision rules as analyzeCallback: redemption JSON goes through the
                        // admin check to updateGiftStat, and anything else goes to NewsActivity.
                        if (result.contains("updStat")) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                if (jsonObject.optString("updStat").equals("integral-updStat")) {
                                    if (!SfdjApp.getInstance().isQrCodeAdmin()){
                                        MyDialog dialog = new MyDialog(mContext, MyDialog.TYPE_CONFIRM)
                                                .setDialogContentTv("您没有权限")
                                                .onlyShowConfirm()
                                                .setOkText("确定")
                                                .setOnOkClickListener(new MyDialog.OnOkClickListener() {
                                                    @Override
                                                    public void onOkClickListener(MyDialog dialog) {
                                                        dialog.dismiss();
                                                        finish();
                                                    }
                                                });
                                        dialog.setCancelable(false);
                                        dialog.setCanceledOnTouchOutside(false);
                                        dialog.show();
                                        return;
                                    }

                                    showLoading("正在处理...");
                                    updateGiftStat(jsonObject.optInt("id"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            NewsActivity.jumpSurpportZoomNews(mContext, 0, "扫描结果", result, "", "", 886);
                            finish();
                        }
                    }

                    @Override
                    public void onAnalyzeFailed() {
                        Log.i(TAG, "从相册解析结果：解析失败");
                        // Unlike the live scanner's failure toast, this one asks the user to
                        // retry.
                        showToast("解析失败，请重试!");
                    }
                });
            }
        }
    }


}

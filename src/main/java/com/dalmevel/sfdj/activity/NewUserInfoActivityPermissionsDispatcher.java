package com.dalmevel.sfdj.activity;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class NewUserInfoActivityPermissionsDispatcher {
    private static final String[] PERMISSION_CHOOSEPHOTO = new String[]{"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    private static final int REQUEST_CHOOSEPHOTO = 3;
    private static GrantableRequest PENDING_CHOOSEPHOTO;

    private NewUserInfoActivityPermissionsDispatcher() {
    }

    static void choosePhotoWithPermissionCheck(NewUserInfoActivity target, int pos) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_CHOOSEPHOTO)) {
            target.choosePhoto(pos);
        } else {
            PENDING_CHOOSEPHOTO = new NewUserInfoActivityChoosePhotoPermissionRequest(target, pos);
            ActivityCompat.requestPermissions(target, PERMISSION_CHOOSEPHOTO, REQUEST_CHOOSEPHOTO);
        }
    }

    static void onRequestPermissionsResult(NewUserInfoActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CHOOSEPHOTO:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (PENDING_CHOOSEPHOTO != null) {
                        PENDING_CHOOSEPHOTO.grant();
                    }
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CHOOSEPHOTO)) {
                    target.choosePhotoNeverAskAgain();
                } else {
                    target.choosePhotoDenied();
                }
                PENDING_CHOOSEPHOTO = null;
                break;
            default:
                break;
        }
    }

    /**
     * 初始化权限类
     */
    private static final class NewUserInfoActivityChoosePhotoPermissionRequest implements GrantableRequest {
        private final int pos;
        private final WeakReference<NewUserInfoActivity> weakTarget;

        private NewUserInfoActivityChoosePhotoPermissionRequest(NewUserInfoActivity target, int pos) {
            this.weakTarget = new WeakReference<>(target);
            this.pos = pos;
        }

        /**
         * 申请权限
         */
        @Override
        public void proceed() {
            NewUserInfoActivity target = weakTarget.get();
            if (target == null) {
                return;
            }
            ActivityCompat.requestPermissions(target, PERMISSION_CHOOSEPHOTO, REQUEST_CHOOSEPHOTO);
        }

        /**
         * 拒绝权限
         */
        @Override
        public void cancel() {
            NewUserInfoActivity target = weakTarget.get();
            if (target == null) {
                return;
            }
            target.choosePhotoDenied();
        }

        /**
         * 获取了权限
         */
        @Override
        public void grant() {
            NewUserInfoActivity target = weakTarget.get();
            if (target == null) {
                return;
            }
            target.choosePhoto(pos);
        }
    }
}

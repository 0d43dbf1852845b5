/*
 * Runs MainActivity.downloadPermissionCheck(code) only once both storage permissions are held, and
 * asks the system for them first when they are not. downloadPermissionCheckWithPermissionCheck
 * either calls straight through, or parks the code in a static pending request and asks with
 * request code 0. MainActivity has to forward its onRequestPermissionsResult here. When every
 * result is granted, the pending request's grant runs the download; otherwise the activity gets
 * either the never-ask-again callback or the plain denied one. The pending request is cleared
 * after each code-0 result, and a second call made before a result replaces the first code.
 */
package com.dalmevel.sfdj;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

/**
 * Routes MainActivity's APK download through a runtime check of the storage permissions.
 */
final class MainActivityPermissionsDispatcher {

    private static final int REQUEST_DOWNLOADPERMISSIONCHECK = 0;

    private static final String[] PERMISSION_DOWNLOADPERMISSIONCHECK = new String[] {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};

    /**
     * The one request waiting between requestPermissions and its result; because it is static, a
     * later call overwrites it.
     */
    private static GrantableRequest PENDING_DOWNLOADPERMISSIONCHECK;

    private MainActivityPermissionsDispatcher() {
    }

    static void downloadPermissionCheckWithPermissionCheck(MainActivity target, int code) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_DOWNLOADPERMISSIONCHECK)) {
            target.downloadPermissionCheck(code);
        } else {
            // The code is kept until the result arrives through onRequestPermissionsResult.
            PENDING_DOWNLOADPERMISSIONCHECK = new MainActivityDownloadPermissionCheckPermissionRequest(target, code);
            ActivityCompat.requestPermissions(target, PERMISSION_DOWNLOADPERMISSIONCHECK, REQUEST_DOWNLOADPERMISSIONCHECK);
        }
    }

    static void onRequestPermissionsResult(MainActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_DOWNLOADPERMISSIONCHECK:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (null != PENDING_DOWNLOADPERMISSIONCHECK) PENDING_DOWNLOADPERMISSIONCHECK.grant();
                } else {
                    // After a denial, a false rationale check means the system will not show the
                    // dialog again, so the never-ask-again callback is chosen over the plain
                    // denied one.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_DOWNLOADPERMISSIONCHECK)) {
                        target.downloadPermissionCheckNeverAskAgain();
                    } else {
                        target.downloadPermissionCheckDenied();
                    }
                }
                // Cleared on both outcomes, so a later result cannot re-run an old download.
                PENDING_DOWNLOADPERMISSIONCHECK = null;
                break;
            default:
                break;
        }
    }

    private static final class MainActivityDownloadPermissionCheckPermissionRequest implements GrantableRequest {
        /**
         * Weak, so a waiting request does not keep a finished activity alive; each callback does
         * nothing once the activity is gone.
         */
        private final WeakReference<MainActivity> weakTarget;

        private final int code;

        private MainActivityDownloadPermissionCheckPermissionRequest(MainActivity target, int code) {
            this.weakTarget = new WeakReference<MainActivity>(target);
            this.code = code;
        }

        @Override
        public void proceed() {
            MainActivity target = weakTarget.get();
            if (target == null) return;
            // Asks again with the same permissions and request code, so the answer returns through
            // onRequestPermissionsResult like the first one.
            ActivityCompat.requestPermissions(target, PERMISSION_DOWNLOADPERMISSIONCHECK, REQUEST_DOWNLOADPERMISSIONCHECK);
        }

        @Override
        public void cancel() {
            MainActivity target = weakTarget.get();
            if (target == null) return;
            target.downloadPermissionCheckDenied();
        }

        @Override
        public void grant() {
            MainActivity target = weakTarget.get();
            if (target == null) return;
            target.downloadPermissionCheck(code);
        }
    }
}

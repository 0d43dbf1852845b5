/*
 * Runs DfsyApplyActivity.choosePhoto only once camera and storage permissions are held, and asks
 * the system for them otherwise. choosePhotoWithPermissionCheck either calls the activity directly
 * or saves a pending request and asks. The activity must forward its permission result to
 * onRequestPermissionsResult, which grants the pending request or reports the denial, then clears
 * it. The pending request is a single static slot, so a second ask made before the result arrives
 * replaces the first.
 */
package com.dalmevel.sfdj.activity.dzzb;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class DfsyApplyActivityPermissionsDispatcher {

    /**
     * The request code checked in onRequestPermissionsResult; results carrying any other code fall
     * to the default branch and are ignored.
     */
    private static final int REQUEST_CHOOSEPHOTO = 0;

    private static final String[] PERMISSION_CHOOSEPHOTO = new String[]{"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    /**
     * The one request waiting for a result; it is set only when permissions are missing and
     * cleared after every REQUEST_CHOOSEPHOTO result.
     */
    private static GrantableRequest PENDING_CHOOSEPHOTO;

    private DfsyApplyActivityPermissionsDispatcher() { }

    static void choosePhotoWithPermissionCheck(DfsyApplyActivity target, int maxNum) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_CHOOSEPHOTO)) {
            target.choosePhoto(maxNum);
        } else {
            // The maxNum is stored so choosePhoto can run with the same argument once permission is
            // granted.
            PENDING_CHOOSEPHOTO = new DfsyApplyActivityChoosePhotoPermissionRequest(target, maxNum);
            ActivityCompat.requestPermissions(target, PERMISSION_CHOOSEPHOTO, REQUEST_CHOOSEPHOTO);
        }
    }

    static void onRequestPermissionsResult(DfsyApplyActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CHOOSEPHOTO:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (PENDING_CHOOSEPHOTO != null) {
                        PENDING_CHOOSEPHOTO.grant();
                    }
                } else {
                    // After a denial, if the system would no longer show a rationale, the user has
                    // chosen never to be asked again, so the never-ask-again callback runs instead
                    // of the plain denied one.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CHOOSEPHOTO)) {
                        target.choosePhotoNeverAskAgain();
                    } else {
                        target.choosePhotoDenied();
                    }
                }
                // Cleared on both grant and denial, so a later result cannot run a request that
                // has already been answered.
                PENDING_CHOOSEPHOTO = null;
                break;
            default:
                break;
        }
    }

    /**
     * Keeps the target and maxNum for the deferred call. The activity is held weakly, so it can
     * still be collected while the dialog is open; in that case every method returns without doing
     * anything.
     */
    private static final class DfsyApplyActivityChoosePhotoPermissionRequest implements GrantableRequest {

        private final WeakReference<DfsyApplyActivity> weakTarget;

        private final int maxNum;

        private DfsyApplyActivityChoosePhotoPermissionRequest(DfsyApplyActivity target, int maxNum) {
            this.weakTarget = new WeakReference<DfsyApplyActivity>(target);
            this.maxNum = maxNum;
        }

        @Override
        public void proceed() {
            DfsyApplyActivity target = weakTarget.get();
            if (target == null) return;
            // Asks again with the same permissions and request code, so the answer comes back
            // through onRequestPermissionsResult.
            ActivityCompat.requestPermissions(target, PERMISSION_CHOOSEPHOTO, REQUEST_CHOOSEPHOTO);
        }

        @Override
        public void cancel() {
            DfsyApplyActivity target = weakTarget.get();
            if (target == null) return;
            target.choosePhotoDenied();
        }

        @Override
        public void grant() {
            DfsyApplyActivity target = weakTarget.get();
            if (target == null) return;
            target.choosePhoto(maxNum);
        }
    }
}

/*
 * Guards choosePhoto behind the camera and storage permissions. choosePhotoWithPermissionCheck
 * calls it at once when all three are held, and otherwise asks for them with request code 4. The
 * activity forwards the answer to onRequestPermissionsResult, which calls choosePhoto, the
 * never-ask handler or the denied handler.
 */
package com.dalmevel.sfdj.activity.zxwd;

import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class OnlineFeedBackActivityPermissionsDispatcher {
    private static final String[] PERMISSION_CHOOSEPHOTO = new String[]{"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    /**
     * Only this code is handled below; results for any other code are ignored.
     */
    private static final int REQUEST_CHOOSEPHOTO = 4;

    private OnlineFeedBackActivityPermissionsDispatcher() {
    }

    static void choosePhotoWithPermissionCheck(OnlineFeedBackActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_CHOOSEPHOTO)) {
            target.choosePhoto();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_CHOOSEPHOTO, REQUEST_CHOOSEPHOTO);
        }
    }

    static void onRequestPermissionsResult(OnlineFeedBackActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CHOOSEPHOTO:
                // Every requested permission must be granted for the picker to open.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.choosePhoto();
                } else {
                    // After a refusal, having no rationale to show means the user chose not to be
                    // asked again.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CHOOSEPHOTO)) {
                        target.choosePhotoNeverAskAgain();
                    } else {
                        target.choosePhotoDenied();
                    }
                }
                break;
            default:
                break;
        }
    }
}

/*
 * Routes the camera permission that SignManagerActivity.skipSm needs. If the permission is already
 * held, the scan opens at once. Otherwise a request goes out under REQUEST_SKIPSM, and the
 * activity passes the result to onRequestPermissionsResult here.
 */
package com.dalmevel.sfdj.activity.qd;

import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class SignManagerActivityPermissionsDispatcher {
  private static final int REQUEST_SKIPSM = 5;

  private static final String[] PERMISSION_SKIPSM = new String[] {"android.permission.CAMERA"};

  private SignManagerActivityPermissionsDispatcher() {
  }

  static void skipSmWithPermissionCheck(SignManagerActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SKIPSM)) {
      target.skipSm();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_SKIPSM, REQUEST_SKIPSM);
    }
  }

  /**
   * A grant runs skipSm. On refusal, having no rationale to show is treated as never-ask-again,
   * and otherwise as a plain denial. Other request codes are ignored.
   */
  static void onRequestPermissionsResult(SignManagerActivity target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_SKIPSM:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.skipSm();
        } else {
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SKIPSM)) {
            target.skipSmNeverAskAgain();
          } else {
            target.skipSmDenied();
          }
        }
        break;
      default:
        break;
    }
  }
}

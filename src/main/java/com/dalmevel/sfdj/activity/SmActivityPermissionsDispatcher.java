/*
 * Routes SmActivity's gallery-pick action through a runtime check of camera and storage
 * permissions. choosePhotoWithPermissionCheck calls choosePhoto at once when all are held, and
 * otherwise requests them under code 6. SmActivity forwards onRequestPermissionsResult here: a
 * full grant runs choosePhoto, and a refusal calls either the never-ask-again handler or the
 * denied handler.
 */
package com.dalmevel.sfdj.activity;

import android.Manifest;
import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class SmActivityPermissionsDispatcher {
  private static final int REQUEST_CHOOSEPHOTO = 6;

  private static final String[] PERMISSION_CHOOSEPHOTO = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

  private SmActivityPermissionsDispatcher() {
  }

  static void choosePhotoWithPermissionCheck(SmActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_CHOOSEPHOTO)) {
      target.choosePhoto();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_CHOOSEPHOTO, REQUEST_CHOOSEPHOTO);
    }
  }

  static void onRequestPermissionsResult(SmActivity target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_CHOOSEPHOTO:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.choosePhoto();
        } else {
          // After a refusal, no rationale to show means the system will not prompt again, so the
          // never-ask-again handler runs.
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

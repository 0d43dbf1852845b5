/*
 * Gates UserInfoActivity.choosePhoto behind the camera, read-storage and write-storage runtime
 * permissions. If all three are already held, the call goes straight through. Otherwise a pending
 * request is saved with the position and the system is asked. The activity must forward its
 * permission result to onRequestPermissionsResult, which grants the saved request or reports
 * denial. The saved request is static and shared, and it is cleared after every result carrying
 * this request code.
 */
package com.dalmevel.sfdj.activity;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class UserInfoActivityPermissionsDispatcher {
  /**
   * Request code that ties the system callback back to this flow; results with any other code fall
   * to the default branch and are ignored.
   */
  private static final int REQUEST_CHOOSEPHOTO = 7;

  private static final String[] PERMISSION_CHOOSEPHOTO = new String[] {"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

  /**
   * Holds at most one outstanding request; a second call before the result arrives overwrites it,
   * so only the latest position is delivered.
   */
  private static GrantableRequest PENDING_CHOOSEPHOTO;

  private UserInfoActivityPermissionsDispatcher() {
  }

  static void choosePhotoWithPermissionCheck(UserInfoActivity target, int pos) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_CHOOSEPHOTO)) {
      target.choosePhoto(pos);
    } else {
      PENDING_CHOOSEPHOTO = new UserInfoActivityChoosePhotoPermissionRequest(target,pos);
      ActivityCompat.requestPermissions(target, PERMISSION_CHOOSEPHOTO, REQUEST_CHOOSEPHOTO);
    }
  }

  static void onRequestPermissionsResult(UserInfoActivity target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_CHOOSEPHOTO:
        // Takes the success branch only when every entry in grantResults is granted.
        if (PermissionUtils.verifyPermissions(grantResults)) {
          if(null != PENDING_CHOOSEPHOTO) PENDING_CHOOSEPHOTO.grant();
        } else {
          // Denied, and the system will no longer show a rationale, so this case is treated as
          // "never ask again" instead of a plain denial.
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CHOOSEPHOTO)) {
            target.choosePhotoNeverAskAgain();
          } else {
            target.choosePhotoDenied();
          }
        }
        // Cleared on every outcome so a later result cannot replay an old position.
        PENDING_CHOOSEPHOTO = null;
        break;
      default:
        break;
    }
  }

  /**
   * Keeps the activity only through a weak reference, so the static pending field does not hold it
   * in memory; each callback does nothing if the activity has been collected.
   */
  private static final class UserInfoActivityChoosePhotoPermissionRequest implements GrantableRequest {
    private final WeakReference<UserInfoActivity> weakTarget;

    private final int pos;

    private UserInfoActivityChoosePhotoPermissionRequest(UserInfoActivity target, int pos) {
      this.weakTarget = new WeakReference<UserInfoActivity>(target);
      this.pos = pos;
    }

    @Override
    public void proceed() {
      UserInfoActivity target = weakTarget.get();
      if (target == null) return;
      // Asks again with the same permissions and request code, so the answer comes back through
      // onRequestPermissionsResult.
      ActivityCompat.requestPermissions(target, PERMISSION_CHOOSEPHOTO, REQUEST_CHOOSEPHOTO);
    }

    @Override
    public void cancel() {
      UserInfoActivity target = weakTarget.get();
      if (target == null) return;
      target.choosePhotoDenied();
    }

    @Override
    public void grant() {
      UserInfoActivity target = weakTarget.get();
      if (target == null) return;
      target.choosePhoto(pos);
    }
  }
}

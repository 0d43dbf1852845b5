/*
 * Routes a MainFragment action that needs the camera permission. skipSmWithPermissionCheck either
 * runs skipSm at once or asks for the permission. onRequestPermissionsResult then uses the grant
 * results to call skipSm, skipSmDenied or skipSmNeverAskAgain.
 */
package com.dalmevel.sfdj.fragment.index;

import permissions.dispatcher.PermissionUtils;

final class MainFragmentPermissionsDispatcher {

    /**
     * Ties the prompt raised in skipSmWithPermissionCheck to its case in
     * onRequestPermissionsResult; any other code reaches default and does nothing.
     */
    private static final int REQUEST_SKIPSM = 2;

    private static final String[] PERMISSION_SKIPSM = new String[] {"android.permission.CAMERA"};

    private MainFragmentPermissionsDispatcher() {
    }

    static void skipSmWithPermissionCheck(MainFragment target) {
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_SKIPSM)) {
            target.skipSm();
        } else {
            target.requestPermissions(PERMISSION_SKIPSM, REQUEST_SKIPSM);
        }
    }

    static void onRequestPermissionsResult(MainFragment target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_SKIPSM:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.skipSm();
                } else {
                    // A denial with no rationale offered is treated as permanent, so the
                    // never-ask-again handler runs instead of the plain denial one.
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

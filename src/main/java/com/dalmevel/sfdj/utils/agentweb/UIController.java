package com.dalmevel.sfdj.utils.agentweb;

import android.app.Activity;
import android.widget.Toast;

import com.just.agentweb.AgentWebUIControllerImplBase;

/**
 * AgentWeb's default page UI, telling the user when a page's permission request was refused.
 */
public class UIController extends AgentWebUIControllerImplBase {

    private Activity mActivity;

    public UIController(Activity activity) {
        this.mActivity = activity;
    }

    @Override
    public void onPermissionsDeny(String[] permissions, String permissionType, String action) {
        Toast.makeText(mActivity.getApplicationContext(), "没有权限,无法完成此操作", Toast.LENGTH_SHORT).show();
    }
}

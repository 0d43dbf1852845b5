// Plain stand-in for the Umeng share service (not served by any registry): only the members this app calls.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.utils.ContextUtil;

public class UMShareAPI {

    private static UMShareAPI sInstance;

    private UMShareAPI() {
    }

    /**
     * Also what UMConfigure.init calls (by reflection) when the share SDK is present.
     */
    public static void init(Context context, String appkey) {
        ContextUtil.setContext(context.getApplicationContext());
    }

    public static UMShareAPI get(Context context) {
        ContextUtil.setContext(context.getApplicationContext());
        if (sInstance == null) {
            sInstance = new UMShareAPI();
        }
        return sInstance;
    }

    /**
     * No share ever opens another app, so no result is waited for.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}

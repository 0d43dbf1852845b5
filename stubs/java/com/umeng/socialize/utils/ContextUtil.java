// Plain stand-in for the Umeng share service (not served by any registry): only the members this app calls.
package com.umeng.socialize.utils;

import android.content.Context;

/**
 * The application context, set by UMShareAPI.init or UMShareAPI.get.
 */
public class ContextUtil {

    private static Context sContext;

    public static Context getContext() {
        return sContext;
    }

    public static void setContext(Context context) {
        sContext = context;
    }
}

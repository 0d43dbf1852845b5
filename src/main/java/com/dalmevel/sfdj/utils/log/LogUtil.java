package com.dalmevel.sfdj.utils.log;

import android.util.Log;

/**
 * App log helper in the manner of org.xutils LogUtil: the tag is the calling class.
 */
public class LogUtil {

    public static void d(String content) {
        Log.d(generateTag(), String.valueOf(content));
    }

    private static String generateTag() {
        StackTraceElement caller = new Throwable().getStackTrace()[2];
        String className = caller.getClassName();
        return className.substring(className.lastIndexOf('.') + 1) + "." + caller.getMethodName();
    }
}

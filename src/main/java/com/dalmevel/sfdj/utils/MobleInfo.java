/*
 * Builds a new HashMap on each call with six string entries: device brand and model, Android
 * release, and, from SfdjApp, the app version name, current user id and Android id.
 */
package com.dalmevel.sfdj.utils;

import android.content.Context;
import android.os.Build;

import com.dalmevel.sfdj.SfdjApp;

import java.util.HashMap;
import java.util.Map;

/**
 * Attributes sent with analytics events: device, system, app version and user.
 */
public class MobleInfo {

    public static Map<String, String> getInstallMap(Context context) {
        Map<String, String> map = new HashMap<>();
        map.put("brand", Build.BRAND);
        map.put("model", Build.MODEL);
        map.put("os_version", Build.VERSION.RELEASE);
        map.put("app_version", SfdjApp.getInstance().getVersionName());
        map.put("uid", SfdjApp.getInstance().getCurrentUserId());
        map.put("did", SfdjApp.getInstance().getAndroidId());
        return map;
    }
}

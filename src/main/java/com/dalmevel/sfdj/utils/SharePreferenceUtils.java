/*
 * Static helpers that read and write single values in SharedPreferences through a Context that
 * init stores, so init must run before any other call. The runtime type of the value or default
 * picks the typed getter or putter, and only Integer, String, Float and Boolean are handled.
 * getValue and writeDefData always use the data file, while getData and writeData take the file
 * name as an argument.
 */
package com.dalmevel.sfdj.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePreferenceUtils {

    /**
     * Static and null until init runs, and every read or write dereferences it. A call made
     * earlier throws a NullPointerException.
     */
    public static Context cxt;
    public static final String NAME_SETTING = "setting";
    public static final String NAME_DATA = "data";

    public static void init(Context cxt) {
        SharePreferenceUtils.cxt = cxt;
    }

    // 读数据
    public static <T> T getValue(String key, T value) {
        SharedPreferences spf = cxt.getSharedPreferences(NAME_DATA, cxt.MODE_PRIVATE);
        // A null default, or one of an unhandled type such as Long, matches no branch, and the
        // method returns null. If the key holds a value of another type, SharedPreferences throws
        // a ClassCastException.
        if (value instanceof Integer) {
            return (T) Integer.valueOf(spf.getInt(key, (Integer) value));
        } else if (value instanceof String) {
            return (T) spf.getString(key, (String) value);
        } else if (value instanceof Float) {
            return (T) Float.valueOf(spf.getFloat(key, (Float) value));
        } else if (value instanceof Boolean) {
            return (T) Boolean.valueOf(spf.getBoolean(key, (Boolean) value));
        }
        return null;
    }

    // 写数据
    public static void writeDefData(String key, Object value) {
        SharedPreferences spf = cxt.getSharedPreferences(NAME_DATA, cxt.MODE_PRIVATE);
        if (value instanceof Integer) {
            // The value round-trips through a string: 5 becomes "5" and parses back to 5. commit()
            // writes synchronously and its boolean result is dropped. A value of any other type,
            // including null, is not written.
            spf.edit().putInt(key, Integer.valueOf("" + value)).commit();
        } else if (value instanceof String) {
            spf.edit().putString(key, "" + value).commit();
        } else if (value instanceof Float) {
            spf.edit().putFloat(key, Float.valueOf("" + value)).commit();
        } else if (value instanceof Boolean) {
            spf.edit().putBoolean(key, Boolean.valueOf("" + value)).commit();
        }
    }

    // 写数据
    public static void writeData(String name, String key, Object value) {
        // Same type dispatch as writeDefData, but into the preference file named by name instead
        // of the data file.
        SharedPreferences spf = cxt.getSharedPreferences(name, cxt.MODE_PRIVATE);
        if (value instanceof Integer) {
            spf.edit().putInt(key, Integer.valueOf("" + value)).commit();
        } else if (value instanceof String) {
            spf.edit().putString(key, "" + value).commit();
        } else if (value instanceof Float) {
            spf.edit().putFloat(key, Float.valueOf("" + value)).commit();
        } else if (value instanceof Boolean) {
            spf.edit().putBoolean(key, Boolean.valueOf("" + value)).commit();
        }
    }

    // 读数据
    public static <T> T getData(String name, String key, T value) {
        SharedPreferences spf = cxt.getSharedPreferences(name, cxt.MODE_PRIVATE);
        if (value instanceof Integer) {
            return (T) Integer.valueOf(spf.getInt(key, (Integer) value));
        } else if (value instanceof String) {
            return (T) spf.getString(key, (String) value);
        } else if (value instanceof Float) {
            return (T) Float.valueOf(spf.getFloat(key, (Float) value));
        } else if (value instanceof Boolean) {
            return (T) Boolean.valueOf(spf.getBoolean(key, (Boolean) value));
        }
        return null;
    }
}

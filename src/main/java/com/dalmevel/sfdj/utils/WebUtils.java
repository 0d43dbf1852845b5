/*
 * Builds server addresses and sends xUtils HTTP requests on behalf of the current user. Each URL
 * builder reads SfdjApp.isDebug at call time to choose between the release and test hosts, then
 * appends a fixed port and context path. Every send method first adds the current uid. The PUT,
 * DELETE, download and upload methods also set did and timestamp headers, plus a sign header that
 * getSign computes over all string parameters present at that moment, so callers must set every
 * parameter before calling them.
 */
package com.dalmevel.sfdj.utils;

import android.util.Log;

import com.dalmevel.sfdj.SfdjApp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.common.util.KeyValue;
import org.xutils.common.util.MD5;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class WebUtils {

    // The system properties sfdj.host and sfdj.php.host point the app at another backend.
    private static final String HOST = System.getProperty("sfdj.host", "http://203.0.113.15");
    private static final String HOST_TEST = "http://192.168.100.142";
    private static final String PHP_HOST = System.getProperty("sfdj.php.host", "http://203.0.113.15");


    public static final String STATUS_FLAG = "code";
    public static final String STATUS_MSG = "msg";
    public static final int SUCCESS_ID = 200;
    public static final int NO_DATA = 306;

    public static final String LOGIN_URL = "login";


    /**
     * Appended as the last piece of the string that getSign hashes, so changing it changes every
     * sign header.
     */
    public static final String SIGN_CODE = "YOUR_SIGN_CODE";



    /**
     * Example: the path login gives HOST plus ':8080/shf-dangjian-api/api/login' in release mode,
     * and HOST_TEST plus ':8071/shf-dangjian-api/api/login' in debug mode. The path is not
     * checked, so a leading slash would produce a double slash.
     */
    public static String getRequestUrl(String path) {
        String requestUrl;
        if (!SfdjApp.isDebug) {
            requestUrl = HOST.concat(":8080/shf-dangjian-api/api/").concat(path);
        } else {
            requestUrl = HOST_TEST.concat(":8071/shf-dangjian-api/api/").concat(path);
        }
        return requestUrl;
    }

    public static String getConsoleRequestUrl(String path) {
        String requestUrl;
        if (!SfdjApp.isDebug) {
            requestUrl = HOST.concat(":8080/shf-dangjian-console/").concat(path);
        } else {
            requestUrl = HOST_TEST.concat(":18080/shf-dangjian-api/api/").concat(path);
        }
        return requestUrl;
    }

    /**
     * Joins PHP_HOST and the path with a single '/'. Both branches produce the same result, so the
     * debug flag has no effect on this address.
     */
    public static String getPhpRequestUrl(String path) {
        String requestUrl;
        if (!SfdjApp.isDebug) {
            requestUrl = PHP_HOST.concat("/").concat(path);
        } else {
            requestUrl = PHP_HOST.concat("/").concat(path);
        }
        return requestUrl;
    }

    /**
     * In release mode the page sits under the console context on port 8080. In debug mode the path
     * is joined straight onto HOST_TEST, with no port and no separator.
     */
    public static String getPageUrl(String path) {
        String requestUrl;
        if (!SfdjApp.isDebug) {
            requestUrl = HOST.concat(":8080/shf-dangjian-console/").concat(path);
        } else {
            requestUrl = HOST_TEST.concat(path);
        }
        return requestUrl;
    }



    /**
     * For GET requests the uid goes into the query string, whereas the POST and signed methods add
     * it as a body parameter.
     */
    public static void doGet(RequestParams params, Callback.CacheCallback callback) {
        params.addQueryStringParameter("uid", SfdjApp.getInstance().getCurrentUserId());
        x.http().get(params, callback);
    }

    public static void doGetNoCache(RequestParams params, Callback.CommonCallback callback) {
        params.addQueryStringParameter("uid", SfdjApp.getInstance().getCurrentUserId());
        Log.i("WebUtils", "doGetNoCache-: " + params.toString());
        x.http().get(params, callback);
    }

    /**
     * Unlike the four methods below, a POST sent here carries no did, timestamp or sign headers.
     */
    public static void doPost(RequestParams params, Callback.CommonCallback callback) {
        params.addBodyParameter("uid", SfdjApp.getInstance().getCurrentUserId());
        Log.i("WebUtils", "doPost-: " + params.toString());
        x.http().request(HttpMethod.POST, params, callback);
    }

    public static void doPut(RequestParams params, Callback.CommonCallback callback) {
        params.addBodyParameter("uid", SfdjApp.getInstance().getCurrentUserId());
        params.setHeader("did", SfdjApp.getInstance().getAndroidId());
        // The timestamp is captured once so that the header and the value fed into getSign are the
        // same string. Because uid was added above, it is part of getStringParams and is therefore
        // signed too.
        String TIMESTAMP = "" + System.currentTimeMillis();
        params.setHeader("timestamp", TIMESTAMP);
        List<KeyValue> keyValues = new ArrayList<>();
        keyValues.add(new KeyValue("did", SfdjApp.getInstance().getAndroidId()));
        keyValues.add(new KeyValue("timestamp", TIMESTAMP));
        params.setHeader("sign", WebUtils.getSign(params.getStringParams(), keyValues));
        x.http().request(HttpMethod.PUT, params, callback);
    }

    public static void doDelete(RequestParams params, Callback.CommonCallback callback) {
        params.addBodyParameter("uid", SfdjApp.getInstance().getCurrentUserId());
        params.setHeader("did", SfdjApp.getInstance().getAndroidId());
        String TIMESTAMP = "" + System.currentTimeMillis();
        params.setHeader("timestamp", TIMESTAMP);
        List<KeyValue> keyValues = new ArrayList<>();
        keyValues.add(new KeyValue("did", SfdjApp.getInstance().getAndroidId()));
        keyValues.add(new KeyValue("timestamp", TIMESTAMP));
        params.setHeader("sign", WebUtils.getSign(params.getStringParams(), keyValues));
        x.http().request(HttpMethod.DELETE, params, callback);
    }

    public static void doDownFile(RequestParams params, Callback.ProgressCallback callback) {
        params.addBodyParameter("uid", SfdjApp.getInstance().getCurrentUserId());
        params.setHeader("did", SfdjApp.getInstance().getAndroidId());
        String TIMESTAMP = "" + System.currentTimeMillis();
        params.setHeader("timestamp", TIMESTAMP);
        List<KeyValue> keyValues = new ArrayList<>();
        keyValues.add(new KeyValue("did", SfdjApp.getInstance().getAndroidId()));
        keyValues.add(new KeyValue("timestamp", TIMESTAMP));
        params.setHeader("sign", WebUtils.getSign(params.getStringParams(), keyValues));
        x.http().get(params, callback);
    }

    public static void doUploadFile(RequestParams params, Callback.ProgressCallback callback) {
        params.addBodyParameter("uid", SfdjApp.getInstance().getCurrentUserId());
        params.setHeader("did", SfdjApp.getInstance().getAndroidId());
        String TIMESTAMP = "" + System.currentTimeMillis();
        params.setHeader("timestamp", TIMESTAMP);
        List<KeyValue> keyValues = new ArrayList<>();
        keyValues.add(new KeyValue("did", SfdjApp.getInstance().getAndroidId()));
        keyValues.add(new KeyValue("timestamp", TIMESTAMP));
        params.setHeader("sign", WebUtils.getSign(params.getStringParams(), keyValues));
        x.http().request(HttpMethod.POST, params, callback);
    }

    /**
     * Example: params uid=7 and title=a with kvs did=d1 and timestamp=1000 sort to did, timestamp,
     * title, uid. That yields 'd1-1000-a-7-' followed by SIGN_CODE, and the MD5 of that string is
     * returned. Keys are lowercased first, so Name and name collide: both enter keyList, but the
     * map keeps the later value, which is then emitted twice.
     */
    public static String getSign(List<KeyValue> keyValues, List<KeyValue> kvs) {
        List<String> keyList = new ArrayList<>();
        Map<String, Object> maps = new HashMap<>();
        for (KeyValue keyValue : keyValues) {
            keyList.add(keyValue.key.toLowerCase());
            maps.put(keyValue.key.toLowerCase(), keyValue.getValueStr());
        }
        // kvs may be null, in which case only the request parameters are signed.
        if (kvs != null) {
            for (KeyValue keyValue : kvs) {
                keyList.add(keyValue.key.toLowerCase());
                maps.put(keyValue.key.toLowerCase(), keyValue.getValueStr());
            }
        }

        //对key进行排序
        Collections.sort(keyList);


        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < keyList.size(); i++) {
            stringBuilder.append(maps.get(keyList.get(i)))
                    .append("-");
        }
        stringBuilder.append(WebUtils.SIGN_CODE);
        return MD5.md5(stringBuilder.toString());
    }

}

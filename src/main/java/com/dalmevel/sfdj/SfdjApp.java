package com.dalmevel.sfdj;

import android.app.Application;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.dalmevel.sfdj.entity.UserInfo;
import com.dalmevel.sfdj.utils.ACache;
import com.dalmevel.sfdj.utils.SharePreferenceUtils;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

/**
 * The application: initialises xUtils and the preferences, and holds the logged-in user, kept as
 * JSON under the ACache key "sfdj_user_info" and restored at start.
 */
public class SfdjApp extends Application {

    public static boolean isDebug = false;

    public static final String USER_INFO_CACHE = "sfdj_user_info";
    /**
     * Role id (in UserInfo.roleIds) of the users who may mark gift QR codes as collected.
     */
    public static final String ROLE_QR_CODE_ADMIN = "14";
    /**
     * UserInfo.userTypeName (政治面貌) of a user who is not a party member.
     */
    public static final String USER_TYPE_MASSES = "群众";

    private static SfdjApp instance;
    private UserInfo userInfo;

    public static SfdjApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        x.Ext.init(this);
        x.Ext.setDebug(isDebug);
        SharePreferenceUtils.init(this);
        restoreUserInfo();
    }

    private void restoreUserInfo() {
        String json = ACache.get(this).getAsString(USER_INFO_CACHE);
        if (!TextUtils.isEmpty(json)) {
            try {
                userInfo = UserInfo.getUserInfo(new JSONObject(json));
            } catch (JSONException e) {
                ACache.get(this).remove(USER_INFO_CACHE);
            }
        }
    }

    /**
     * The same instance on every call; null when logged out.
     */
    public UserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * Keeps the user and stores it for the next start; null logs out.
     */
    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
        if (userInfo == null) {
            ACache.get(this).remove(USER_INFO_CACHE);
        } else {
            ACache.get(this).put(USER_INFO_CACHE, userInfo.toJson().toString());
        }
    }

    /**
     * The logged-in user's id, "" when logged out.
     */
    public String getCurrentUserId() {
        return userInfo == null || userInfo.getId() == null ? "" : userInfo.getId();
    }

    public String getAndroidId() {
        String id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * A logged-in 群众 (not a party member): the party-only entries are refused.
     */
    public boolean isMasses() {
        return userInfo != null && USER_TYPE_MASSES.equals(userInfo.getUserTypeName());
    }

    /**
     * Whether the user may open the party-member entry with this label: a logged-in party member.
     */
    public boolean checkRight(String menuName) {
        return userInfo != null && !isMasses();
    }

    public boolean isQrCodeAdmin() {
        return userInfo != null && !TextUtils.isEmpty(userInfo.getRoleIds())
                && Arrays.asList(userInfo.getRoleIds().split(",")).contains(ROLE_QR_CODE_ADMIN);
    }

    public String getVersionName() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}

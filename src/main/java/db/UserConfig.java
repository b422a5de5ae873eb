/*
 * Keeps login state, the signed-in user and a few app settings in one private SharedPreferences
 * file. saveLogin stores the token and the user serialized with Gson. isLogin treats any non-empty
 * token as logged in, and the getters derived from the user check it first, so a stored user is
 * ignored once the token is empty. The agreement and privacy URLs are built from the configured
 * base URL.
 */
package db;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.selvitro.data.http.core.bean.auth.UserDetailBean;

import app.AppContext;

/**
 * 登录状态、当前用户和应用设置（SharedPreferences）。
 */
public class UserConfig {
    private static final String PREFS = "user_config";
    /** 服务器地址，启动和测试时指向本机的服务 */
    private static final String KEY_BASE_URL = "base_url";
    /**
     * Public so other code can read or write this flag by its key directly.
     */
    public static final String KEY_HIDE_QQ_LOGIN = "hide_qq_login";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_USER = "user";
    private static final String DEFAULT_BASE_URL = "http://localhost:8080";

    private static SharedPreferences prefs() {
        return AppContext.get().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String getBaseUrl() {
        return prefs().getString(KEY_BASE_URL, DEFAULT_BASE_URL);
    }

    public static void setBaseUrl(String baseUrl) {
        prefs().edit().putString(KEY_BASE_URL, baseUrl).apply();
    }

    public static void saveLogin(String token, UserDetailBean user) {
        prefs().edit().putString(KEY_TOKEN, token).putString(KEY_USER, new Gson().toJson(user)).apply();
    }

    public static String getToken() {
        // Returns an empty string, not null, when no token was ever saved; isLogin relies on that.
        return prefs().getString(KEY_TOKEN, "");
    }

    public static boolean isLogin() {
        return !TextUtils.isEmpty(getToken());
    }

    public static UserDetailBean getUser() {
        String json = prefs().getString(KEY_USER, null);
        // When nothing is saved a new blank bean is returned, never null.
        return json == null ? new UserDetailBean() : new Gson().fromJson(json, UserDetailBean.class);
    }

    public static String getUserId() {
        // A logged-out user gets an empty id, and DraftFragment then uses that as the owner in its
        // query.
        return isLogin() ? getUser().getUser_id() : "";
    }

    public static boolean isVip() {
        return isLogin() && getUser().isVip();
    }

    public static boolean isExpertVip() {
        return isLogin() && getUser().isExpertVip();
    }

    /** 试用期（其他应用包的解锁规则使用） */
    public static boolean isTrial() {
        return prefs().getBoolean("trial", false);
    }

    /** 是否可看激励视频解锁（其他应用包的解锁规则使用） */
    public static boolean isRewardEnabled() {
        return prefs().getBoolean("reward_enabled", false);
    }

    public static int getRewardCount() {
        return prefs().getInt("reward_count", 0);
    }

    public static String getUserAgreementUrl() {
        // The path is simply appended, so a base URL ending in a slash would produce a double
        // slash before "page".
        return getBaseUrl() + "/page/agreement";
    }

    public static String getPrivacyPolicyUrl() {
        return getBaseUrl() + "/page/privacy";
    }

    public static boolean isHideQqLogin() {
        return prefs().getBoolean(KEY_HIDE_QQ_LOGIN, false);
    }
}

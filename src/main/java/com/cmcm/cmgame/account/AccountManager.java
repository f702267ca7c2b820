/*
 * Keeps the game account's token, its expiry and the uid in static fields, mirrored to a private
 * SharedPreferences file. restore loads them from disk. login calls restore when no token is held,
 * then asks the server for a new account only when the token is missing or expired and no request
 * is already running. A successful reply goes through save, which updates memory, AppConfig's uid
 * and the prefs file together. Every read and write of the shared fields runs under the class
 * lock.
 */
package com.cmcm.cmgame.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.cmcm.cmgame.login.LoginInfoBean;
import com.cmcm.cmgame.login.UserInfoBean;
import com.cmcm.cmgame.net.HttpClient;
import com.cmcm.cmgame.net.ResponseCallback;
import com.cmcm.cmgame.utils.AppConfig;

/**
 * 游戏账号：登录后保存uid和token，请求的公共参数和请求头都从这里取
 */
public class AccountManager {

    private static final String TAG = "CmGameSdk";
    private static final String PREFS = "cmgame_account";

    private static String token = "";
    /** 过期时间，单位秒；0表示未知 */
    private static long tokenExpireTime = 0L;
    /**
     * Set before the request is sent and cleared in onFinish, so repeated login calls while a
     * request is in flight return without sending a second one.
     */
    private static boolean loggingIn = false;

    /**
     * 从本地恢复上次登录的账号
     */
    public static synchronized void restore() {
        SharedPreferences prefs = prefs();
        if (prefs == null) {
            return;
        }
        token = prefs.getString("token", "");
        tokenExpireTime = prefs.getLong("token_expire_time", 0L);
        AppConfig.setUid(prefs.getLong("uid", 0L));
    }

    /**
     * 登录：本地token仍有效时不再请求；否则用公共参数（带上已有的uid）向服务器换取新的账号信息
     */
    public static synchronized void login() {
        // An empty token may only mean restore has not run yet, so the saved account is loaded
        // before validity is judged.
        if (TextUtils.isEmpty(token)) {
            restore();
        }
        if (isTokenValid() || loggingIn) {
            return;
        }
        loggingIn = true;
        // The system property winner.api.url, when set, replaces the default base URL of the login
        // request.
        HttpClient.newRequest()
                .setUrl(System.getProperty("winner.api.url", "https://YOUR_GAME_HOST/") + "account/login")
                .execute(new ResponseCallback<LoginInfoBean>(LoginInfoBean.class) {
                    @Override
                    public void onSuccess(LoginInfoBean respBody) {
                        if (respBody != null && respBody.getUserInfo() != null) {
                            save(respBody.getUserInfo());
                        }
                    }

                    @Override
                    public void onError(int errCode, Exception exception) {
                        Log.e(TAG, "login failed: " + errCode, exception);
                    }

                    @Override
                    public void onFinish() {
                        // Resets the flag under the same class lock that login checks it under, so
                        // a later login can send a new request.
                        synchronized (AccountManager.class) {
                            loggingIn = false;
                        }
                    }
                });
    }

    public static synchronized String getToken() {
        return token == null ? "" : token;
    }

    private static boolean isTokenValid() {
        if (TextUtils.isEmpty(token)) {
            return false;
        }
        // Expiry is in seconds, so it is scaled to ms before the comparison: a stored 1700 means
        // 1,700,000 ms since the epoch. Zero or negative counts as no known expiry, and the token
        // is treated as valid.
        return tokenExpireTime <= 0 || tokenExpireTime * 1000L > System.currentTimeMillis();
    }

    private static synchronized void save(UserInfoBean userInfo) {
        // A null token from the server is stored as empty, so the next login sees it as invalid
        // and requests again.
        token = userInfo.getToken() == null ? "" : userInfo.getToken();
        tokenExpireTime = userInfo.getTokenExpireTime();
        AppConfig.setUid(userInfo.getUid());
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit()
                    .putLong("uid", userInfo.getUid())
                    .putString("token", token)
                    .putLong("token_expire_time", tokenExpireTime)
                    .apply();
        }
    }

    private static SharedPreferences prefs() {
        Context context = AppConfig.getContext();
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}

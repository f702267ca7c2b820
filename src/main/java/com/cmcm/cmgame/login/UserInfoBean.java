/*
 * Gson model of the user id, token and token expiry time from login. The long fields read 0 when
 * the JSON omits them and token stays null; toString includes the token text.
 */
package com.cmcm.cmgame.login;

import com.google.gson.annotations.SerializedName;

/**
 * 用户登录信息
 */
public class UserInfoBean {

    @SerializedName("uid")
    private long uid;

    @SerializedName("token")
    private String token;

    @SerializedName("token_expire_time")
    private long tokenExpireTime;

    public final long getUid() {
        return uid;
    }

    public final String getToken() {
        return token;
    }

    public long getTokenExpireTime() {
        return tokenExpireTime;
    }

    @Override
    public String toString() {
        return "UserInfoBean{" +
                "uid=" + uid +
                ", token='" + token + '\'' +
                ", tokenExpireTime=" + tokenExpireTime +
                '}';
    }
}

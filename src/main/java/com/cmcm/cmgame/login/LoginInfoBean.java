/*
 * Gson model of a login reply. user_info maps to a UserInfoBean and game_tokens to a map of string
 * maps, keyed exactly as the JSON provides; toString prints both.
 */
package com.cmcm.cmgame.login;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * 游戏登录信息
 */
public class LoginInfoBean {

    @SerializedName("user_info")
    private UserInfoBean userInfo;

    @SerializedName("game_tokens")
    private Map<String, Map<String, String>> gameTokens;

    public final UserInfoBean getUserInfo() {
        return userInfo;
    }

    public Map<String, Map<String, String>> getGameTokens() {
        return gameTokens;
    }

    @Override
    public String toString() {
        return "LoginInfoBean{" +
                "userInfo=" + userInfo +
                ", game_tokens=" + gameTokens +
                '}';
    }
}

/*
 * Gson model of the resp_common block that ResponseCallback expects in each reply. Only ret, where
 * 0 means success, and msg, the error text otherwise, are read.
 */
package com.cmcm.cmgame.net;

import com.google.gson.annotations.SerializedName;

public class RespCommon {

    @SerializedName("ret")
    private int ret;
    @SerializedName("msg")
    private String msg;
    @SerializedName("request_id")
    private String requestId;
    @SerializedName("retry_ms")
    private String retryMs;
    @SerializedName("echo_token")
    private String echoToken;

    public RespCommon() {
    }

    public final int getRet() {
        return ret;
    }

    public final String getMsg() {
        return msg;
    }
}

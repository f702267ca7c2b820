/*
 * Parses only resp_common from a reply, so the result can be checked before full parsing.
 */
package com.cmcm.cmgame.net;

import com.google.gson.annotations.SerializedName;

public class RespWrapper {

    @SerializedName("resp_common")
    private RespCommon respCommon;

    public RespWrapper() {
    }

    public final RespCommon getRespCommon() {
        return respCommon;
    }
}

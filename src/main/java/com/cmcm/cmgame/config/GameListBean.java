/*
 * Gson model of the game_lists array. The fromNet flag can be set after parsing, and it lets
 * InfoCache.setCache replace a list that is already cached.
 */
package com.cmcm.cmgame.config;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 游戏列表数据
 */
public class GameListBean {

    @SerializedName("game_lists")
    private List<GameInfo> gameList;

    private boolean fromNet;

    public final List<GameInfo> getGameList() {
        return gameList;
    }

    public final boolean getFromNet() {
        return fromNet;
    }

    public final void setFromNet(boolean fromNet) {
        this.fromNet = fromNet;
    }

}

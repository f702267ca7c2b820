/*
 * Gson model whose game_config key holds a GameListBean, readable through getGameConfig.
 */
package com.cmcm.cmgame.config;

import com.google.gson.annotations.SerializedName;

public class GameConfigResponse {

    @SerializedName("game_config")
    private GameListBean gameConfig;

    public GameListBean getGameConfig() {
        return gameConfig;
    }
}

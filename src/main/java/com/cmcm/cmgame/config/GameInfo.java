/*
 * Holds one game's entry as Gson maps it from JSON, with each field bound to its JSON key by
 * @SerializedName. Field initializers supply defaults for keys the JSON leaves out: empty strings,
 * type 1 and an empty ad config. H5GameActivity.show reads the id, name and H5 data from here.
 */
package com.cmcm.cmgame.config;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

public class GameInfo {
    @SerializedName("game_id")
    private String gameId = "";

    @SerializedName(("game_id_server"))
    private int gameIdServer = 0;

    @SerializedName("isBQGame")
    private boolean bqGame;

    @SerializedName("game_name")
    private String gameName = "";

    @SerializedName("game_icon_url")
    private String gameIconUrl = "";

    @SerializedName("type")
    private int type = 1; // 默认1

    /**
     * Has no default, so it is null when the JSON has no h5Game. Callers must check it, as
     * H5GameActivity.show does.
     */
    @SerializedName("h5Game")
    private H5GameInfo h5Game;

    @SerializedName("h5GameADConfig")
    private H5GameAdConfig h5GameAdConfig = new H5GameAdConfig();

    @SerializedName("cat_cfg")
    private JsonObject catConfig;

    @SerializedName("game_type")
    private String gameType = "";

    /**
     * Boxed, so it is null when the key is absent, which is distinct from false.
     */
    @SerializedName("haveSetState")
    private Boolean haveSetState;

    public final String getGameId() {
        return gameId;
    }

    public final int getGameIdServer() {
        return gameIdServer;
    }

    /**
     * 是否为BQ游戏
     *
     * @return isBQGame
     */
    public final boolean getBqGame() {
        return bqGame;
    }

    public final String getGameName() {
        return gameName;
    }

    public final String getGameIconUrl() {
        return gameIconUrl;
    }

    public final H5GameInfo getH5Game() {
        return h5Game;
    }

    public final H5GameAdConfig getH5GameAdConfig() {
        return h5GameAdConfig;
    }

    public final String getGameType() {
        return gameType;
    }

    public final Boolean getHaveSetState() {
        return haveSetState;
    }

    @Override
    public String toString() {
        return "GameInfo{" +
                "game_id='" + gameId + '\'' +
                ", name='" + gameName + '\'' +
                '}';
    }
}

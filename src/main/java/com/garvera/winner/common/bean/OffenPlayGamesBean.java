/*
 * Wraps a list of AppConfig.LeaderBoard.LeaderBoardGame entries. The constructor starts the list
 * empty so the getter returns a list, but the public field or the setter can replace it, null
 * included.
 */
package com.garvera.winner.common.bean;

import java.util.ArrayList;

public class OffenPlayGamesBean {
    public ArrayList<AppConfig.LeaderBoard.LeaderBoardGame> offenPlayGames;

    public OffenPlayGamesBean() {
        this.offenPlayGames = new ArrayList<>();
    }

    public ArrayList<AppConfig.LeaderBoard.LeaderBoardGame> getOffenPlayGames() {
        return offenPlayGames;
    }

    public void setOffenPlayGames(ArrayList<AppConfig.LeaderBoard.LeaderBoardGame> offenPlayGames) {
        this.offenPlayGames = offenPlayGames;
    }
}

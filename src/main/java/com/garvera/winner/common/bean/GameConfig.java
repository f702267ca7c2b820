package com.garvera.winner.common.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Games that may be recommended after a round (remote config).
 */
public class GameConfig {
    public List<Game> games = new ArrayList<>();

    public static class Game {
        public String game_id;
        public String name;
        public boolean enable = true;
        public String recommend_url;//引导图地址
    }
}

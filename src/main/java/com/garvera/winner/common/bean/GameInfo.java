package com.garvera.winner.common.bean;

/**
 * The info.json kept beside a downloaded game package.
 */
public class GameInfo {
    public String game_id;
    public int version;
}

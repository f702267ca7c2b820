package com.garvera.winner.common.bean;

/**
 * Result of a wheel spin: the segment the server picked and the coin balance after it.
 */
public class LuckWheelWidBean {
    private int wid;
    private long coin;

    public int getWid() {
        return wid;
    }

    public long getCoin() {
        return coin;
    }
}

package com.garvera.winner.common.bean;

/**
 * Result of reporting a scratched card.
 */
public class CardStateBean {
    public int status;
    public long coin;
    public int cash;//单位分
}

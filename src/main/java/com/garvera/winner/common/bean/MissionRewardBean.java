/*
 * Holds a mission reward: a card status, cash as an int, coin as a long, a double_reward value and
 * a game type. double_reward and game_type have getters but no setters in this class.
 */
package com.garvera.winner.common.bean;

public class MissionRewardBean{

    private int amazon_card_status;
    private int cash;
    private long coin;
    private int double_reward;
    private String game_type;

    public long getCoin() {
        return coin;
    }

    public void setCoin(long coin) {
        this.coin = coin;
    }

    public int getCash() {
        return cash;
    }

    public void setCash(int cash) {
        this.cash = cash;
    }

    public int getAmazon_card_status() {
        return amazon_card_status;
    }

    public void setAmazon_card_status(int amazon_card_status) {
        this.amazon_card_status = amazon_card_status;
    }

    public int getDouble_reward() {
        return double_reward;
    }

    public String getGame_type() {
        return game_type;
    }
}

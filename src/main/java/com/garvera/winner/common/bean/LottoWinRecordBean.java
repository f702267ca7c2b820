package com.garvera.winner.common.bean;

/**
 * Result of one lotto draw: the winning numbers, the user's numbers and the prize.
 */
public class LottoWinRecordBean {
    private String winning_num;//逗号分隔
    private String picked_num;//逗号分隔
    private int cash;
    private int coin;

    public String getWinning_num() {
        return winning_num;
    }

    public String getPicked_num() {
        return picked_num;
    }

    public int getCash() {
        return cash;
    }

    public int getCoin() {
        return coin;
    }
}

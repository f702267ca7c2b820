/*
 * Serializable draw update with a long open_time and an int lottery_code; lottery_code has a
 * getter but no setter.
 */
package com.garvera.winner.common.bean;

import java.io.Serializable;

/**
 * lotto开奖
 */
public class LottoUpdateBean implements Serializable{

    private long open_time;
    private int lottery_code;

    public long getOpen_time() {
        return open_time;
    }

    public void setOpen_time(long open_time) {
        this.open_time = open_time;
    }

    public int getLottery_code() {
        return lottery_code;
    }

}

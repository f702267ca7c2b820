package com.garvera.winner.common.bean;

public class UIStatusBean {
    public long origin_coin;
    public int origin_cash;
    public int new_coin;
    public int new_cash;
    /**
     * Defaults to 2, the "cannot play" case below, until a caller picks a case.
     */
    public int status = 2;
    /**
     * 1.coin不变 cash不变,cash<0, 余额不足.
     * 2.coin不变，cash不变,origin_coin>new_coin or cash>0 or origin_cash<new_cash,无法播放
     * 3.coin不变，cash不变,origin_coin<new_coin or origin_cash>new_cash or cash<0,无法播放
     * 4.cash不变 coin变,coin<new_coin 播放金币增加
     * 5.cash不变 coin变,coin>new_coin 播放金币减少
     * 6.coin不变，cash变,cash < new_cash, 播放现金增加
     * 7.coin不变，cash变,cash > new_cash, 播放现金减少
     * 8.都飞
     * 9.不播放
     */
}

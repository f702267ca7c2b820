/*
 * Exposes a remaining reward count and a coin amount through getters only; there are no setters.
 */
package com.garvera.winner.common.bean;

public class RewardIntBean {

    private int reward_remaining_num;//奖励剩余金币
    private int coin;//本次获得奖励金币数

    public int getRewardRemainingCount() {
        return reward_remaining_num;
    }

    public int getCoin() {
        return coin;
    }

}

/*
 * Answer of a reward-doubling request, with the coin balance and the tries left.
 */
package com.garvera.winner.common.bean;

public class DoubleRewardBean {
    public long coin;
    public int double_reward;//翻倍后奖励
    public int reward_remaining_num;//剩余次数
}

/*
 * Plain public fields with no logic: box_coin, add_coin and the pot's coin, capacity, level and
 * timing values.
 */
package com.garvera.winner.common.bean;

public class SavingPotGetBean {
    public long box_coin;
    public int add_coin;

    public long coin;//当前金币
    public int capacity;//容量上限
    public int level;//等级
    public int up_level_coin;//升级需要金币
    public long begin_time;//开始时间
}

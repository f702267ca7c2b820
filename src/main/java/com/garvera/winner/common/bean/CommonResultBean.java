package com.garvera.winner.common.bean;

/**
 * Result of the small reward requests (bubbles, eggs, boxes, gift cards).
 */
public class CommonResultBean {
    public long coin;//当前金币
    public int reward_coin;//本次奖励金币
    public int add_coin;//本次增加金币
    public String card_code;//礼品卡兑换码
}

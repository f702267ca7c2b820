/*
 * Describes a serializable prize wheel: how often and at what cost it can be spun, how many spins
 * remain, and the list of possible results. Each result is a reward type with an amount.
 */
package com.garvera.winner.common.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class WheelDataBean implements Serializable {

    public int interval;//间隔时间多少秒
    public int cost;//消耗
    public int opportunity;//可抽奖次数
    /**
     * Null until set, either through setList or by direct assignment to the public field.
     */
    public ArrayList<WheelResultBean> list;

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public int getCost() {
        return cost;
    }

    public void setCost(int cost) {
        this.cost = cost;
    }

    public int getOpportunity() {
        return opportunity;
    }

    public void setOpportunity(int opportunity) {
        this.opportunity = opportunity;
    }

    public ArrayList<WheelResultBean> getList() {
        return list;
    }

    public void setList(ArrayList<WheelResultBean> list) {
        this.list = list;
    }

    /**
     * Static, so it serializes without an outer instance. It must stay Serializable, or the outer
     * bean's list cannot be serialized.
     */
    public static class WheelResultBean implements Serializable {
        private int type;//从 1 开始 数字越大，奖励和概率就越大 类型：1金币；2现金
        private int amount;//数额，单位分

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getAmount() {
            return amount;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }
    }
}

/*
 * Holds the daily mission answer: milestone missions with their progress, the nine values that the
 * nine-grid draw can land on, and the cash rate used to show them. The mission status and progress
 * can be changed in place after parsing, while the other values only have getters.
 */
package com.garvera.winner.common.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The daily milestone missions, the nine-grid draw values and the cash rate of the draw.
 */
public class EveryDayMission {
    private List<MissionItem> list;
    /**
     * One entry per cell of the nine-grid draw; the values are read from getNine.
     */
    private int[] nine;//九宫格奖励值
    /**
     * Starts as a default Rate, so getRate returns a value even before a rate is set.
     */
    private Rate rate = new Rate();

    public List<MissionItem> getList() {
        return list;
    }

    public int[] getNine() {
        return nine;
    }

    public Rate getRate() {
        return rate;
    }

    public static class MissionItem implements Serializable {
        private int mission_id;
        private int mission_status;//0 未完成 1 已完成
        private int current_progress;
        private int max_progress;
        /**
         * Starts as an empty Extend, so getExtend returns an object even when the mission has no
         * name or game id.
         */
        private Extend extend = new Extend();

        public int getMission_id() {
            return mission_id;
        }

        public int getMission_status() {
            return mission_status;
        }

        public void setMission_status(int mission_status) {
            this.mission_status = mission_status;
        }

        public int getCurrent_progress() {
            return current_progress;
        }

        public void setCurrent_progress(int current_progress) {
            this.current_progress = current_progress;
        }

        public int getMax_progress() {
            return max_progress;
        }

        public Extend getExtend() {
            return extend;
        }
    }

    /**
     * Extra mission data. game_id links a mission to a game, and mission_name is read straight
     * from the public field.
     */
    public static class Extend implements Serializable {
        public String mission_name;
        public String game_id;

        public String getGame_id() {
            return game_id;
        }
    }

    public static class Rate {
        /**
         * Default rate of 1 paired with the "$" unit; these are kept while no other value is set.
         */
        private int rate = 1;
        private String unit = "$";

        public int getRate() {
            return rate;
        }

        public String getUnit() {
            return unit;
        }
    }
}

/*
 * Holds the parsed mission list: a list of sections, each with an id, a name, an order, an enable
 * flag and its own task list. Both nested types are Comparable, so a sort orders sections by their
 * order field and tasks by their status group. Field names follow the JSON keys, and the list
 * fields start as empty lists instead of null.
 */
package com.garvera.winner.common.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The mission list: sections (MissionTypeBean), each holding its tasks (SingleTaskBean).
 */
public class AppTaskBean {
    private List<MissionTypeBean> mission_data = new ArrayList<>();
    private int play_one_dollars;//1 显示角标 2 不显示

    public List<MissionTypeBean> getMission_data() {
        return mission_data;
    }

    public int getPlay_one_dollars() {
        return play_one_dollars;
    }

    /**
     * Sections compare by order alone; order defaults to 0 and has a setter but no getter, so
     * sections with the same order compare equal.
     */
    public static class MissionTypeBean implements Comparable<MissionTypeBean> {
        private int list_id;//5 = 邀请活动
        private String mission_type_name;
        /**
         * enable starts true and has a setter; nothing in this class filters on it.
         */
        private boolean enable = true;
        private int order;
        private List<SingleTaskBean> mission_list = new ArrayList<>();

        public int getList_id() {
            return list_id;
        }

        public String getMission_type_name() {
            return mission_type_name;
        }

        public void setMission_type_name(String mission_type_name) {
            this.mission_type_name = mission_type_name;
        }

        public boolean isEnable() {
            return enable;
        }

        public void setEnable(boolean enable) {
            this.enable = enable;
        }

        public void setOrder(int order) {
            this.order = order;
        }

        public List<SingleTaskBean> getMission_list() {
            return mission_list;
        }

        /**
         * Sections are shown by ascending order.
         */
        @Override
        public int compareTo(MissionTypeBean o) {
            // Integer.compare avoids the overflow that subtracting the orders could cause:
            // Integer.MIN_VALUE minus 1 would wrap to a positive number.
            return Integer.compare(order, o.order);
        }
    }

    /**
     * One task with its progress, rewards and status; tasks compare by status group alone,
     * whatever their other fields.
     */
    public static class SingleTaskBean implements Comparable<SingleTaskBean> {
        private int id;
        private String title;
        private int mission_type;//4 = 关注类任务
        private int status;//0 未完成 1 可领取 2 已领取
        /**
         * enable starts true, and only a getter is shown for it.
         */
        private boolean enable = true;
        /**
         * Current and maximum progress are kept as received; no range or clamping is applied here.
         */
        private int current_progres;
        private int max_progres;
        private String progress_desc;
        private int reward_coin;
        private int reward_cash;//单位分
        private String follow_platform_name;//facebook, twitter, instagram, push, watchad

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public int getMission_type() {
            return mission_type;
        }

        public int getStatus() {
            return status;
        }

        public boolean isEnable() {
            return enable;
        }

        public int getCurrent_progres() {
            return current_progres;
        }

        public int getMax_progres() {
            return max_progres;
        }

        public String getProgress_desc() {
            return progress_desc;
        }

        public int getReward_coin() {
            return reward_coin;
        }

        public int getReward_cash() {
            return reward_cash;
        }

        public String getFollow_platform_name() {
            return follow_platform_name;
        }

        /**
         * Claimable tasks first, then unfinished ones, claimed ones last; the sort is stable, so
         * the server's order holds within each group.
         */
        @Override
        public int compareTo(SingleTaskBean o) {
            // Statuses [2, 0, 1, 0] sort to [1, 0, 0, 2].
            return Integer.compare(rank(status), rank(o.status));
        }

        private static int rank(int status) {
            // Status 1 ranks 0 and status 0 ranks 1; every other value, 2 or negative or unknown,
            // ranks 2 and sorts with the last group.
            return status == 1 ? 0 : status == 0 ? 1 : 2;
        }
    }
}

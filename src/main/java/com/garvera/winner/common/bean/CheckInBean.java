package com.garvera.winner.common.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The check-in calendar: one entry per day.
 */
public class CheckInBean {
    public List<CheckInData> list = new ArrayList<>();

    public static class CheckInData {
        public int day;
        public int status;//0 未到 1 可领 2 已领 3 额外奖励已领
        public int coin;
        public int extra_coin;
        public int extra_cash;//单位分
        public int draw_status;//>0 显示免费抽奖角标
        public int extra_has_get;//额外奖励 0 未领 1 已领
        public int mission_id;

        public int getDraw_status() {
            return draw_status;
        }

        public int getMission_id() {
            return mission_id;
        }
    }
}

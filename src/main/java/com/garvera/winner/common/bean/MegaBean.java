/*
 * Holds Mega game lists: blank, betting and general MegaItem lists, betting rule strings and a
 * system time, all public and set non-null at construction. MegaItem is a public-field card record
 * that sorts by open_time.
 */
package com.garvera.winner.common.bean;

import java.util.ArrayList;
import java.util.List;

public class MegaBean {

    /**
     * Defaults to the device clock when the bean is created; an assigned value replaces it.
     */
    public long system_time = System.currentTimeMillis();
    public List<MegaItem> blank_list = new ArrayList<>();
    public List<MegaItem> betting_list = new ArrayList<>();
    public String[] betting_rule = new String[0];
    public List<MegaItem> list = new ArrayList<>();

    /**
     * Returns the field itself, not a copy, so changes to the returned list show in the bean.
     */
    public List<MegaItem> getList() {
        return list;
    }

    public static class MegaItem implements Comparable<MegaItem> {
        public String cardType = "Blank";
        public int betting_id;
        public String selected_number;
        public int open_status;
        public long next_reward_pool;
        public int period_id;
        public long open_time;
        public String betting_date;
        public int ticket_id = 1;
        public long perod_date;
        public long next_reward_gap_time;
        public int ad_status = 1;
        public long system_time;

        @Override
        public int compareTo(MegaItem item) {
            // Sorts by ascending open_time. The long values are compared directly, so nothing is
            // truncated to an int.
            return Long.compare(this.open_time, item.open_time);
        }
    }
}

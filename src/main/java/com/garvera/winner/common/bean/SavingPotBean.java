/*
 * Holds a saving pot's state: coins, capacity, level and times, plus a self profile, friend
 * profiles and a card, each of which adds to a coin speed. getSpeed sums those speeds, and
 * updateCoin applies one step capped at capacity.
 */
package com.garvera.winner.common.bean;

import java.util.ArrayList;
import java.util.List;

public class SavingPotBean {
    public long begin_time;//开始时间
    public long coin;//当前金币
    public int current_coin;//当前金币
    public int capacity;//容量上限
    public int level;//等级
    public int up_level_coin;//升级需要金币
    public long system_time;//当前服务器时间

    public Profile self;
    public List<Profile> friends;
    public Cards cards;

    public SavingPotBean() {
        self = new Profile();
        friends = new ArrayList<>();
        cards = new Cards();
    }

    /**
     * Starts from self.speed, so self must be non-null. It adds the speed of each friend, and of
     * the card, whose end_time times 1000 is later than the current millisecond clock. Example:
     * self 5, an active friend 3 and an expired card 2 give 8.
     */
    public int getSpeed() {
        int speed = self.speed + 0;

        if (friends != null) {
            for (Profile p : friends) {
                if (p.end_time * 1000 > System.currentTimeMillis()) {
                    speed += p.speed;
                }
            }
        }

        if (cards != null) {
            if (cards.end_time * 1000 > System.currentTimeMillis()) {
                speed += cards.speed;
            }
        }

        return speed;
    }

    public void updateCoin() {
        int speed = getSpeed();
        // Adds one speed step and clamps at capacity: current 95, speed 8 and capacity 100 give
        // 100.
        this.current_coin = Math.min(this.current_coin + speed, this.capacity);
    }

    public static class Profile {
        public int user_id;
        public long begin_time;
        public long end_time;
        public String user_name;
        public String avatar;

        public int speed;
    }

    public static class Cards {
        public long begin_time;
        public long end_time;
        public int speed;
    }
}

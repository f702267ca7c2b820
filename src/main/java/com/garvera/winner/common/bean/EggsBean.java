package com.garvera.winner.common.bean;

import java.util.List;

/**
 * The three lucky eggs and, when none is ready, the seconds until the next ones.
 */
public class EggsBean {
    public List<Egg> list;
    public int sleep_time;//秒
    public int free_times;//剩余免费次数

    public static class Egg {
        public int id;
        public int status;//0 未开 1 已开
        public int reward;
        public int is_double;//1 可翻倍

        /**
         * An egg shown opened, used when fewer than three come back.
         */
        public static Egg openedEgg() {
            Egg egg = new Egg();
            egg.status = 1;
            return egg;
        }
    }
}

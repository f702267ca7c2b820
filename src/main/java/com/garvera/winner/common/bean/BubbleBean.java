package com.garvera.winner.common.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The reward bubbles of the check-in header.
 */
public class BubbleBean {
    public List<Bubble> list = new ArrayList<>();

    public static class Bubble {
        public int id;
        public int status;//0 可领 -1 冷却中
        public String ad_type;//reward_bubble / int_bubble
        public long count_down;//秒
    }
}

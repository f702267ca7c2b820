package com.garvera.winner.common.bean;

import java.util.List;

/**
 * One page of the coin history.
 */
public class CoinDetailBean {
    public List<Detail> list;

    public static class Detail {
        public String name;
        public String symbol;//+ / -
        public long coin;
        public String date;
    }
}

/*
 * Gift card answer; each item pairs an id and an amount in cents with its code.
 */
package com.garvera.winner.common.bean;

import java.util.List;

/**
 * The user's gift cards.
 */
public class GiftCard {
    public List<GiftCardItem> list;

    public static class GiftCardItem {
        public int id;
        public int amount;//单位分
        public String card_code;
    }
}

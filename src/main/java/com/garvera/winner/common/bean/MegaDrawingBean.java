/*
 * Holds an initially empty list of draw records, each with an id, a long period date and a winner
 * number string.
 */
package com.garvera.winner.common.bean;

import java.util.ArrayList;
import java.util.List;

public class MegaDrawingBean {
    public List<MegaDrawingItem> list = new ArrayList<>();

    public static class MegaDrawingItem {
        public int id;
        public long period_date;
        public String winner_number;
    }
}

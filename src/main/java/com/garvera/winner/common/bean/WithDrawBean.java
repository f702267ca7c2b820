/*
 * Cash-out options. Each option states the store (Amazon or PayPal), whether it is paid from cash
 * or coins, the cash value in cents and the coin cost.
 */
package com.garvera.winner.common.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The cash-out options.
 */
public class WithDrawBean {
    private List<WithDraw> list;

    public List<WithDraw> getList() {
        return list;
    }

    /**
     * Serializable, so a single option can be put in a Bundle or Intent extra.
     */
    public static class WithDraw implements Serializable {
        private int type;
        private int draw_type;//1 amazon 其他 paypal
        private int payment_type;//2 现金 其他 金币
        private int cash;//单位分
        /**
         * A long, matching the long coin balances used elsewhere, such as DoubleRewardBean.coin.
         */
        private long cost;//金币

        public int getType() {
            return type;
        }

        public int getDraw_type() {
            return draw_type;
        }

        public int getPayment_type() {
            return payment_type;
        }

        public int getCash() {
            return cash;
        }

        public long getCost() {
            return cost;
        }
    }
}

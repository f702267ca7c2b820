/*
 * Home card data whose getCard_type always returns 10.
 */
package com.garvera.winner.ui.playstation;

import com.garvera.winner.common.bean.HomeDataBean;

public class OfferCustomCard extends HomeDataBean.CardDataBean {
    @Override
    public int getCard_type() {
        return 10;
    }

}

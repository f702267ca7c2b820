/*
 * Contract for a step that transforms the home card list before it is displayed.
 */
package com.garvera.winner.strategy.card;

import com.garvera.winner.common.bean.HomeDataBean;

import java.util.List;

public interface CardStrategy {

    List<HomeDataBean.CardDataBean> apply(List<HomeDataBean.CardDataBean> list);
}

/*
 * Wraps one CardStrategy and applies it to a list.
 */
package com.garvera.winner.strategy.card;

import com.garvera.winner.common.bean.HomeDataBean;

import java.util.List;

public class CardStrategyRunner {

    private CardStrategy strategy;

    public CardStrategyRunner(CardStrategy strategy){
        this.strategy = strategy;
    }

    /**
     * The strategy's return value is ignored and the caller's own list is returned. Results
     * therefore show up only when the strategy mutates the list in place, as CardInsertStrategy
     * does.
     */
    public List<HomeDataBean.CardDataBean> apply(List<HomeDataBean.CardDataBean> list){
        strategy.apply(list);
        return list;
    }
}

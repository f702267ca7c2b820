/*
 * Central place for choosing the CardStrategy. It currently always returns a new
 * CardInsertStrategy.
 */
package com.garvera.winner.strategy.card;

public class CardStrategyFactory {

    public static CardStrategy createStrategy(){
        return new CardInsertStrategy();
    }
}

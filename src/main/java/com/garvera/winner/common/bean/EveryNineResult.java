package com.garvera.winner.common.bean;

/**
 * Result of the nine-grid draw: the value the wheel stops on.
 */
public class EveryNineResult {
    private int this_cash;

    public int getThis_cash() {
        return this_cash;
    }
}

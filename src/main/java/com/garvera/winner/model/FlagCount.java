/*
 * Mutable public pair of a boolean and an int, both set by the constructor.
 */
package com.garvera.winner.model;

public class FlagCount {
    public boolean flag;
    public int count;

    public FlagCount(boolean flag, int count) {
        this.flag = flag;
        this.count = count;
    }
}

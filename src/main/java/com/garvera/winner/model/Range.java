/*
 * Holds a public label, flags and min/max bounds; the no-argument constructor leaves the ints at
 * zero and the label null.
 */
package com.garvera.winner.model;

public class Range {
    public String label;
    public int flags;
    public int minValue;
    public int maxValue;

    public Range() {
    }

    public Range(int minValue, int maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
    }
}

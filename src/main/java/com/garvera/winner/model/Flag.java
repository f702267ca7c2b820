/*
 * Mutable holder for a single public boolean set at construction.
 */
package com.garvera.winner.model;

public class Flag {
    public boolean enabled;

    public Flag(boolean enabled) {
        this.enabled = enabled;
    }
}

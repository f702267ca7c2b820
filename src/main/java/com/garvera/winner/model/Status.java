/*
 * Holds a public enabled flag and count; the constructor sets only enabled, so count starts at
 * zero.
 */
package com.garvera.winner.model;

public class Status {
    public boolean enabled;
    public int count;

    public Status(boolean enabled) {
        this.enabled = enabled;
    }
}

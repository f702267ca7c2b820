/*
 * Server clock reading, given in seconds.
 */
package com.garvera.winner.common.bean;

public class ServerTimeBean {
    private long time;//秒

    public long getTime() {
        return time;
    }
}

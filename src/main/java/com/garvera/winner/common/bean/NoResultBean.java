package com.garvera.winner.common.bean;

/**
 * Carries only the code of the request it answers.
 */
public class NoResultBean {
    private int code;

    public int getCode() {
        return code;
    }
}

/*
 * Holds a withdrawal response: a status code, the result record and error text.
 */
package com.garvera.winner.common.bean;

public class WithDrawSuccessBean {
    public class Data {
        public int record_id;
        public int success;
    }

    public int code;
    public Data data;
    public String error;
}

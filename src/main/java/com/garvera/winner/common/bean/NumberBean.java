/*
 * A serializable holder pairing an int number with a Boolean selection flag that starts as false
 * instead of null.
 */
package com.garvera.winner.common.bean;

import java.io.Serializable;

public class NumberBean implements Serializable {
    int number;
    Boolean choose = false;

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public Boolean getChoose() {
        return choose;
    }

    public void setChoose(Boolean choose) {
        this.choose = choose;
    }
}

/*
 * Holds a login reply: two int values and a message string, read and written only through plain
 * getters and setters.
 */
package com.garvera.winner.common.bean;

public class LoginBean {

    /**
     * Both ints stay 0 and message stays null until their setters are called.
     */
    private int play_one_dollars;
    private int play_one_dollars_dialogs;
    private String message;


    public int getPlay_one_dollars() {
        return play_one_dollars;
    }

    public void setPlay_one_dollars(int play_one_dollars) {
        this.play_one_dollars = play_one_dollars;
    }

    public int getPlay_one_dollars_dialogs() {
        return play_one_dollars_dialogs;
    }

    public void setPlay_one_dollars_dialogs(int play_one_dollars_dialogs) {
        this.play_one_dollars_dialogs = play_one_dollars_dialogs;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}

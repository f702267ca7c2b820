/*
 * Wraps a list of RecentWinner records, each holding a nickname, a cash number, an avatar url and
 * a get_time value behind plain getters and setters. The list has no default and stays null until
 * setList is called.
 */
package com.garvera.winner.common.bean;

import java.util.List;

public class RecentWinnerBean {

    private List<RecentWinner> list;

    public List<RecentWinner> getList() {
        return list;
    }

    public void setList(List<RecentWinner> list) {
        this.list = list;
    }

    public static class RecentWinner {

        private String nick_name;
        private int cash_num;
        private String avatar_url;
        /**
         * get_time is a long while cash_num is an int; the accessors keep the underscored field
         * names, as getGet_time does.
         */
        private long get_time;

        public String getNick_name() {
            return nick_name;
        }

        public void setNick_name(String nick_name) {
            this.nick_name = nick_name;
        }

        public int getCash_num() {
            return cash_num;
        }

        public void setCash_num(int cash_num) {
            this.cash_num = cash_num;
        }

        public String getAvatar_url() {
            return avatar_url;
        }

        public void setAvatar_url(String avatar_url) {
            this.avatar_url = avatar_url;
        }

        public long getGet_time() {
            return get_time;
        }

        public void setGet_time(long get_time) {
            this.get_time = get_time;
        }
    }
}

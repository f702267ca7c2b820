/*
 * Holds a server system time and a list of lotto cards. CardItem carries one card's status, times,
 * ids, picked numbers and links; getPickedLottoNumber turns the comma-separated picked string into
 * an array, and the outer toString joins every card's toString before the time.
 */
package com.garvera.winner.common.bean;

import android.text.TextUtils;

import java.util.List;

public class LottoCardBean {

    private long system_time;
    private List<CardItem> list;

    public long getSystem_time() {
        return system_time;
    }

    public void setSystem_time(long system_time) {
        this.system_time = system_time;
    }

    public List<CardItem> getList() {
        return list;
    }

    public void setList(List<CardItem> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        String res = "";
        // A null list contributes no cards.
        if (list != null) for(CardItem item:list){
            res +=item.toString()+"/n";
        }
        // The time is added last, after every card; with no cards and system_time 5 the result is
        // "=====>time:5".
        res +="=====>time:"+system_time;
        return res;
    }

    public static class CardItem {

        private int status;
        private int open_time;
        private int card_id;
        private String picked_num;
        private String card_url;
        /**
         * url and image start non-null, unlike card_url and picked_num, so their getters give null
         * only after a setter stores null.
         */
        private String url="";
        private String image="";
        private int lottery_code;

        public String getCard_url() {
            return card_url;
        }

        public void setCard_url(String card_url) {
            this.card_url = card_url;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getOpen_time() {
            return open_time;
        }

        public void setOpen_time(int open_time) {
            this.open_time = open_time;
        }

        public int getCard_id() {
            return card_id;
        }

        public void setCard_id(int card_id) {
            this.card_id = card_id;
        }

        public String getPicked_num() {
            return picked_num;
        }

        public void setPicked_num(String picked_num) {
            this.picked_num = picked_num;
        }

        public int getLottery_code() {
            return lottery_code;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        /**
         * Splits only when the string is non-empty and holds a comma: "3,14,25" gives {"3", "14",
         * "25"}, while null, "" and a lone "7" all give an empty array. String.split drops
         * trailing empty parts, so "3,14," gives two items, and spaces are kept, so "3, 14" gives
         * "3" and " 14".
         */
        public String[] getPickedLottoNumber() {
            if (!TextUtils.isEmpty(picked_num) && picked_num.contains(",")) {
                return picked_num.split(",");
            }
            return new String[0];
        }

        /**
         * Called for each card by LottoCardBean.toString.
         */
        @Override
        public String toString() {
            return "CardItem{" +
                    "status=" + status +
                    ", open_time=" + open_time +
                    ", card_id=" + card_id +
                    ", picked_num='" + picked_num + '\'' +
                    ", card_url='" + card_url + '\'' +
                    ", url='" + url + '\'' +
                    ", image='" + image + '\'' +
                    '}';
        }
    }
}

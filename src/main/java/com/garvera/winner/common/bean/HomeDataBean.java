/*
 * Models the cards answer. The public list holds the cards, and config holds the home tiles; both
 * start empty rather than null. CardDataBean carries one card to another screen through a Parcel:
 * writeToParcel writes the fields in a fixed order, and the Parcel constructor reads them back in
 * that same order. compareTo orders the cards by card_id.
 */
package com.garvera.winner.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of the cards request: the scratch/lotto cards, the home tiles and the server time in
 * seconds.
 */
public class HomeDataBean {
    public ArrayList<CardDataBean> list = new ArrayList<>();
    /**
     * Starts as an empty HomeConfigBean, so getConfig has a value until setConfig replaces it.
     */
    private HomeConfigBean config = new HomeConfigBean();
    private long system_time;

    public HomeConfigBean getConfig() {
        return config;
    }

    public void setConfig(HomeConfigBean config) {
        this.config = config;
    }

    public long getSystem_time() {
        return system_time;
    }

    public void setSystem_time(long system_time) {
        this.system_time = system_time;
    }

    /**
     * One card of the home list; travels to the scratcher screens as a Parcelable.
     */
    public static class CardDataBean implements Parcelable, Comparable<CardDataBean> {
        private int card_id;
        private int card_type;//1 刮刮卡 2 彩票
        private RewardBean.ElementBean cover;
        private int status;
        private long open_time;
        private int match_num;
        private RewardBean.ElementBean match_element;
        private int reward_cash_num;//单位分
        private int reward_coin_num;
        private int ui_id;
        /**
         * A long, unlike card_id, so it is written and read with writeLong and readLong.
         */
        private long unique_id;
        private String card_generate_ts;

        /**
         * Home shows the cards in the order the server numbered them.
         */
        @Override
        public int compareTo(CardDataBean other) {
            // Integer.compare gives the sign without the overflow that subtracting two ints could
            // cause. For example, ids 3 and 7 give a negative result, so card 3 sorts first. Equal
            // ids give 0.
            return Integer.compare(card_id, other.card_id);
        }

        public CardDataBean() {
        }

        /**
         * Must read exactly the sequence that writeToParcel writes: int, int, parcelable, int,
         * long, int, parcelable, int, int, int, long, string. Adding, removing or reordering a
         * field on only one side shifts every later value.
         */
        protected CardDataBean(Parcel in) {
            card_id = in.readInt();
            card_type = in.readInt();
            // The ElementBean class loader lets the parcel rebuild the nested cover. A null cover
            // written by writeParcelable comes back as null.
            cover = in.readParcelable(RewardBean.ElementBean.class.getClassLoader());
            status = in.readInt();
            open_time = in.readLong();
            match_num = in.readInt();
            match_element = in.readParcelable(RewardBean.ElementBean.class.getClassLoader());
            reward_cash_num = in.readInt();
            reward_coin_num = in.readInt();
            ui_id = in.readInt();
            unique_id = in.readLong();
            card_generate_ts = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(card_id);
            dest.writeInt(card_type);
            // Writes the flags through, so the nested ElementBean gets the same write context.
            dest.writeParcelable(cover, flags);
            dest.writeInt(status);
            dest.writeLong(open_time);
            dest.writeInt(match_num);
            dest.writeParcelable(match_element, flags);
            dest.writeInt(reward_cash_num);
            dest.writeInt(reward_coin_num);
            dest.writeInt(ui_id);
            dest.writeLong(unique_id);
            dest.writeString(card_generate_ts);
        }

        @Override
        public int describeContents() {
            // 0 because the card holds no file descriptors.
            return 0;
        }

        /**
         * Parcelable requires this field. createFromParcel delegates to the Parcel constructor,
         * and newArray sizes typed arrays for the parcel.
         */
        public static final Creator<CardDataBean> CREATOR = new Creator<CardDataBean>() {
            @Override
            public CardDataBean createFromParcel(Parcel in) {
                return new CardDataBean(in);
            }

            @Override
            public CardDataBean[] newArray(int size) {
                return new CardDataBean[size];
            }
        };

        public int getCard_id() {
            return card_id;
        }

        public void setCard_id(int card_id) {
            this.card_id = card_id;
        }

        public int getCard_type() {
            return card_type;
        }

        public void setCard_type(int card_type) {
            this.card_type = card_type;
        }

        public RewardBean.ElementBean getCover() {
            return cover;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public long getOpen_time() {
            return open_time;
        }

        public int getMatch_num() {
            return match_num;
        }

        public RewardBean.ElementBean getMatch_element() {
            return match_element;
        }

        public int getReward_cash_num() {
            return reward_cash_num;
        }

        public int getReward_coin_num() {
            return reward_coin_num;
        }

        public int getUi_id() {
            return ui_id;
        }

        public long getUnique_id() {
            return unique_id;
        }

        public String getCard_generate_ts() {
            return card_generate_ts;
        }
    }
}

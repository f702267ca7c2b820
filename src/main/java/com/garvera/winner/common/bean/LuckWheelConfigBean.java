/*
 * Carries wheel configuration: free and paid counts, ad-watch counts and limits per half hour and
 * per day, money-play times, a display flag, the list of WheelData prizes, a user card count and a
 * list of TreasureBox entries. It implements Parcelable: writeToParcel writes eleven ints and then
 * the prize list, and the Parcel constructor reads them back in that same order. WheelData and
 * TreasureBox each have their own matching write and read pair, and TreasureBox also sorts by
 * scratch_num.
 */
package com.garvera.winner.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.DecimalFormat;
import java.util.List;

public class LuckWheelConfigBean implements Parcelable {

    private int free;
    private int need_money;
    private int half_hour_watch_ad_num;
    private int every_day_watch_num;
    private int watch_ad_time;
    private int half_hour_watch_ad_max_num;
    private int every_day_watch_max_num;
    private int money_play_times;//可以参与玩钱转盘的次数
    private int money_play_max_times;//最大参与玩钱转盘的次数
    private int wheel_double_reward_gray;//是否开启玩钱转盘 双倍金币免费领取 0隐藏 1显示
    private List<WheelData> wheel_data;

    /**
     * Has a getter only and is not written to the parcel, so a copy rebuilt through CREATOR has 0
     * here.
     */
    private int user_day_card_num;

    /**
     * Has no accessor but is parcelled as the eighth int, between every_day_watch_max_num and
     * money_play_times.
     */
    private int play_money_ad_num;

    public int getUser_day_card_num() {
        return user_day_card_num;
    }

    /**
     * Not parcelled either, so it is null after a parcel round trip.
     */
    private List<TreasureBox> treasure_box_list;

    public List<TreasureBox> getTreasure_box_list() {
        return treasure_box_list;
    }

    /**
     * Leaves every int at 0 and both lists null.
     */
    public LuckWheelConfigBean() {
    }

    /**
     * Must read in exactly the order writeToParcel writes. Moving or adding a field on one side
     * only shifts every later value; for example, money_play_times would then receive
     * play_money_ad_num.
     */
    public LuckWheelConfigBean(Parcel in) {
        free = in.readInt();
        need_money = in.readInt();
        half_hour_watch_ad_num = in.readInt();
        every_day_watch_num = in.readInt();
        watch_ad_time = in.readInt();
        half_hour_watch_ad_max_num = in.readInt();
        every_day_watch_max_num = in.readInt();
        play_money_ad_num = in.readInt();
        money_play_times = in.readInt();
        money_play_max_times = in.readInt();
        wheel_double_reward_gray = in.readInt();
        // The WheelData class loader lets the parcel find WheelData.CREATOR for each element
        // written by writeList; a null list written there comes back as null.
        wheel_data = in.readArrayList(WheelData.class.getClassLoader());
    }

    public int getWheel_double_reward_gray() {
        return wheel_double_reward_gray;
    }

    public void setWheel_double_reward_gray(int wheel_double_reward_gray) {
        this.wheel_double_reward_gray = wheel_double_reward_gray;
    }

    public int getMoney_play_times() {
        return money_play_times;
    }

    public int getMoney_play_max_times() {
        return money_play_max_times;
    }

    public void setMoney_play_max_times(int money_play_max_times) {
        this.money_play_max_times = money_play_max_times;
    }

    public void setMoney_play_times(int money_play_times) {
        this.money_play_times = money_play_times;
    }

    public int getFree() {
        return free;
    }

    public void setFree(int free) {
        this.free = free;
    }

    public int getNeed_money() {
        return need_money;
    }

    public void setNeed_money(int need_money) {
        this.need_money = need_money;
    }

    public int getHalf_hour_watch_ad_num() {
        return half_hour_watch_ad_num;
    }

    public void setHalf_hour_watch_ad_num(int half_hour_watch_ad_num) {
        this.half_hour_watch_ad_num = half_hour_watch_ad_num;
    }

    public int getEvery_day_watch_num() {
        return every_day_watch_num;
    }

    public void setEvery_day_watch_num(int every_day_watch_num) {
        this.every_day_watch_num = every_day_watch_num;
    }

    public int getWatch_ad_time() {
        return watch_ad_time;
    }

    public void setWatch_ad_time(int watch_ad_time) {
        this.watch_ad_time = watch_ad_time;
    }

    public List<WheelData> getWheel_data() {
        return wheel_data;
    }

    public void setWheel_data(List<WheelData> wheel_data) {
        this.wheel_data = wheel_data;
    }

    public int getHalf_hour_watch_ad_max_num() {
        return half_hour_watch_ad_max_num;
    }

    public void setHalf_hour_watch_ad_max_num(int half_hour_watch_ad_max_num) {
        this.half_hour_watch_ad_max_num = half_hour_watch_ad_max_num;
    }

    public int getEvery_day_watch_max_num() {
        return every_day_watch_max_num;
    }

    public void setEvery_day_watch_max_num(int every_day_watch_max_num) {
        this.every_day_watch_max_num = every_day_watch_max_num;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(free);
        dest.writeInt(need_money);
        dest.writeInt(half_hour_watch_ad_num);
        dest.writeInt(every_day_watch_num);
        dest.writeInt(watch_ad_time);
        dest.writeInt(half_hour_watch_ad_max_num);
        dest.writeInt(every_day_watch_max_num);
        dest.writeInt(play_money_ad_num);
        dest.writeInt(money_play_times);
        dest.writeInt(money_play_max_times);
        dest.writeInt(wheel_double_reward_gray);
        // writeList writes each element through WheelData.writeToParcel, tagged with its class
        // name.
        dest.writeList(wheel_data);
    }

    /**
     * Android uses CREATOR to rebuild beans from a parcel and to make typed arrays of them.
     */
    public static final Creator<LuckWheelConfigBean> CREATOR = new Creator<LuckWheelConfigBean>() {
        @Override
        public LuckWheelConfigBean createFromParcel(Parcel in) {
            return new LuckWheelConfigBean(in);
        }

        @Override
        public LuckWheelConfigBean[] newArray(int size) {
            return new LuckWheelConfigBean[size];
        }
    };

    /**
     * One wheel prize: an id, a long amount, a reward type and a unit_amount string, parcelled in
     * that order by both writeToParcel and the Parcel constructor.
     */
    public static class WheelData implements Parcelable {

        public WheelData() {
        }


        public WheelData(Parcel in) {
            id = in.readInt();
            amount = in.readLong();
            reward_type = in.readInt();
            unit_amount = in.readString();
        }

        public static final Creator<WheelData> CREATOR = new Creator<WheelData>() {
            @Override
            public WheelData createFromParcel(Parcel in) {
                return new WheelData(in);
            }

            @Override
            public WheelData[] newArray(int size) {
                return new WheelData[size];
            }
        };

        private int id;
        private long amount;
        private int reward_type;
        private String unit_amount;

        public String getUnit_amount() {
            return unit_amount;
        }

        public void setUnit_amount(String unit_amount) {
            this.unit_amount = unit_amount;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public long getAmount() {
            return amount;
        }

        /**
         * Treats amount as hundredths: 50 becomes 0.5 and prints "$ 0.5", and 150000 becomes
         * 1500.0 and prints "$ 1,500".
         */
        public String getCashAmount() {
            float cashAmount = amount / (100.0f);
            return "$ " + getCashWithOutDecimal(cashAmount);
        }

        public void setAmount(long amount) {
            this.amount = amount;
        }

        public int getReward_type() {
            return reward_type;
        }

        public void setReward_type(int reward_type) {
            this.reward_type = reward_type;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeLong(amount);
            dest.writeInt(reward_type);
            dest.writeString(unit_amount);
        }

        /**
         * Values below 1 get one decimal and the rest get grouped digits with no fraction, both
         * using DecimalFormat's half-even rounding: 0.25 gives "0.2" and 2.5 gives "2". Negative
         * values take the first pattern, so -3 gives "-3.0". The symbols follow the device's
         * default locale, so the grouping and decimal marks can differ from "," and ".".
         */
        public String getCashWithOutDecimal(double cash) {
            DecimalFormat mFormat;
            if (cash < 1) {
                mFormat = new DecimalFormat("0.0");
            } else {
                mFormat = new DecimalFormat(",###");
            }
            return mFormat.format(cash);
        }
    }

    /**
     * Holds public scratch_num, is_receive and reward_coin ints; its only constructor reads them
     * from a Parcel in the same order writeToParcel writes them.
     */
    public static class TreasureBox implements Parcelable, Comparable<TreasureBox> {


        public int scratch_num;
        public int is_receive;
        public int reward_coin;

        public TreasureBox(Parcel in) {
            scratch_num = in.readInt();
            is_receive = in.readInt();
            reward_coin = in.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(scratch_num);
            dest.writeInt(is_receive);
            dest.writeInt(reward_coin);
        }


        /**
         * Orders boxes by ascending scratch_num: 10 against 30 gives -20, so the box with 10 sorts
         * first.
         */
        @Override
        public int compareTo(TreasureBox box) {
            return (this.scratch_num - box.scratch_num);
        }

        public static final Creator<TreasureBox> CREATOR = new Creator<TreasureBox>() {
            @Override
            public TreasureBox createFromParcel(Parcel in) {
                return new TreasureBox(in);
            }

            @Override
            public TreasureBox[] newArray(int size) {
                return new TreasureBox[size];
            }
        };
    }
}

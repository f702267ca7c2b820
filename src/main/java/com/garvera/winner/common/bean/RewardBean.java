/*
 * Holds one card reward result: ids, win and reward amounts, timers, four layout images, eight
 * grid cells and a list of treasure boxes. The whole object round-trips through a Parcel, and
 * writeToParcel and the Parcel constructor must list the fields in the same order, which differs
 * from declaration order. ElementBean and TreasureBox are parcelled inside it, the cells through
 * writeParcelable and the boxes through writeList. obtainElements gathers the eight cells into an
 * ordered list for code that walks the grid.
 */
package com.garvera.winner.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class RewardBean implements Parcelable {


    private int event_id;            //活动id
    private int card_id;            //卡片id
    private int won;                //奖金金额
    private int match_num;            //中将个数
    private int reward_coin_num;    //奖励金币数
    private int reward_cash_num;    //奖励rmb数
    private int bouns;
    private int refresh_time;        //下次可抽卡时间(秒)
    private int expire_time;        //卡片过期时间剩余秒
    private long unique_id;            //刮刮乐ID
    /**
     * Public, and placed in the Parcel layout after the eight cells instead of beside the other
     * ints.
     */
    public int user_day_card_num ;    //当天刮刮乐使用总数

    /**
     * These four and the eight cells below may be null. writeParcelable writes a null marker for
     * them, and readParcelable returns null on reading it.
     */
    private ElementBean cover;        // 封面数据
    private ElementBean background;   // 背景信息数据
    private ElementBean bouns_area;   // 奖金区域信息数据
    private ElementBean paintcoat;    // 涂层信息

    /**
     * Starts empty, but the Parcel constructor replaces it with whatever readArrayList returns.
     */
    public List<TreasureBox> treasure_box_list = new ArrayList<>(); // 宝箱列表

    //格子数据
    private ElementBean element_0;
    /**
     * The cells are separate fields, not an array. obtainElements, toString and both Parcel
     * methods name each one, so adding a cell means editing every one of those places.
     */
    private ElementBean element_1;
    private ElementBean element_2;
    private ElementBean element_3;
    private ElementBean element_4;
    private ElementBean element_5;
    private ElementBean element_6;
    private ElementBean element_7;
    public long getUnique_id() {
        return unique_id;
    }

    public void setUnique_id(long unique_id) {
        this.unique_id = unique_id;
    }

    public RewardBean.ElementBean getCover() {
        return cover;
    }

    public void setCover(RewardBean.ElementBean cover) {
        this.cover = cover;
    }

    public RewardBean.ElementBean getBackground() {
        return background;
    }

    public void setBackground(RewardBean.ElementBean background) {
        this.background = background;
    }

    public RewardBean.ElementBean getBouns_area() {
        return bouns_area;
    }

    public void setBouns_area(RewardBean.ElementBean bouns_area) {
        this.bouns_area = bouns_area;
    }

    public RewardBean.ElementBean getPaintcoat() {
        return paintcoat;
    }

    public void setPaintcoat(RewardBean.ElementBean paintcoat) {
        this.paintcoat = paintcoat;
    }

    public int getEvent_id() {
        return event_id;
    }

    public void setEvent_id(int event_id) {
        this.event_id = event_id;
    }

    public int getCard_id() {
        return card_id;
    }

    public void setCard_id(int card_id) {
        this.card_id = card_id;
    }

    public int getWon() {
        return won;
    }

    public void setWon(int won) {
        this.won = won;
    }

    public int getMatch_num() {
        return match_num;
    }

    public void setMatch_num(int match_num) {
        this.match_num = match_num;
    }

    public int getReward_coin_num() {
        return reward_coin_num;
    }

    public void setReward_coin_num(int reward_coin_num) {
        this.reward_coin_num = reward_coin_num;
    }

    public int getReward_cash_num() {
        return reward_cash_num;
    }

    public void setReward_cash_num(int reward_cash_num) {
        this.reward_cash_num = reward_cash_num;
    }

    public int getBouns() {
        return bouns;
    }

    public void setBouns(int bouns) {
        this.bouns = bouns;
    }

    public int getRefresh_time() {
        return refresh_time;
    }

    public void setRefresh_time(int refresh_time) {
        this.refresh_time = refresh_time;
    }

    public int getExpire_time() {
        return expire_time;
    }

    public void setExpire_time(int expire_time) {
        this.expire_time = expire_time;
    }

    public RewardBean.ElementBean getElement_0() {
        return element_0;
    }

    public void setElement_0(RewardBean.ElementBean element_0) {
        this.element_0 = element_0;
    }

    public RewardBean.ElementBean getElement_1() {
        return element_1;
    }

    public void setElement_1(RewardBean.ElementBean element_1) {
        this.element_1 = element_1;
    }

    public RewardBean.ElementBean getElement_2() {
        return element_2;
    }

    public void setElement_2(RewardBean.ElementBean element_2) {
        this.element_2 = element_2;
    }

    public RewardBean.ElementBean getElement_3() {
        return element_3;
    }

    public void setElement_3(RewardBean.ElementBean element_3) {
        this.element_3 = element_3;
    }

    public RewardBean.ElementBean getElement_4() {
        return element_4;
    }

    public void setElement_4(RewardBean.ElementBean element_4) {
        this.element_4 = element_4;
    }

    public RewardBean.ElementBean getElement_5() {
        return element_5;
    }

    public void setElement_5(RewardBean.ElementBean element_5) {
        this.element_5 = element_5;
    }

    public RewardBean.ElementBean getElement_6() {
        return element_6;
    }

    public void setElement_6(RewardBean.ElementBean element_6) {
        this.element_6 = element_6;
    }

    public RewardBean.ElementBean getElement_7() {
        return element_7;
    }

    public void setElement_7(RewardBean.ElementBean element_7) {
        this.element_7 = element_7;
    }

    /**
     * Zero means the parcelled data holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The ten scalars come first: nine ints, then unique_id as a long. They are followed by
        // the four layout elements, the eight cells, user_day_card_num and finally the treasure
        // box list.
        dest.writeInt(this.event_id);
        dest.writeInt(this.card_id);
        dest.writeInt(this.won);
        dest.writeInt(this.match_num);
        dest.writeInt(this.reward_coin_num);
        dest.writeInt(this.reward_cash_num);
        dest.writeInt(this.bouns);
        dest.writeInt(this.refresh_time);
        dest.writeInt(this.expire_time);
        dest.writeLong(this.unique_id);
        // writeParcelable stores each element's class name so the reader can find
        // ElementBean.CREATOR through the class loader it is given.
        dest.writeParcelable(this.cover, flags);
        dest.writeParcelable(this.background, flags);
        dest.writeParcelable(this.bouns_area, flags);
        dest.writeParcelable(this.paintcoat, flags);
        dest.writeParcelable(this.element_0, flags);
        dest.writeParcelable(this.element_1, flags);
        dest.writeParcelable(this.element_2, flags);
        dest.writeParcelable(this.element_3, flags);
        dest.writeParcelable(this.element_4, flags);
        dest.writeParcelable(this.element_5, flags);
        dest.writeParcelable(this.element_6, flags);
        dest.writeParcelable(this.element_7, flags);
        // Must stay after element_7 and before the list, matching the read at the same point in
        // the constructor.
        dest.writeInt(this.user_day_card_num);
        // writeList writes each box with a type tag and its class name, so readArrayList needs a
        // class loader that can load TreasureBox.
        dest.writeList(this.treasure_box_list);
    }

    /**
     * Reads the values in the exact order writeToParcel wrote them. A read out of place shifts
     * every later field, so ints land in the wrong fields and the object reads fail or return
     * wrong data.
     */
    public RewardBean(Parcel in) {
        this.event_id = in.readInt();
        this.card_id = in.readInt();
        this.won = in.readInt();
        this.match_num = in.readInt();
        this.reward_coin_num = in.readInt();
        this.reward_cash_num = in.readInt();
        this.bouns = in.readInt();
        this.refresh_time = in.readInt();
        this.expire_time = in.readInt();
        // Read as a long to match writeLong. Reading an int here would misalign every field after
        // it.
        this.unique_id = in.readLong();
        // Every layout element and cell uses ElementBean's class loader, because writeParcelable
        // stored ElementBean class names for all twelve.
        this.cover = in.readParcelable(RewardBean.ElementBean.class.getClassLoader());
        this.background = in.readParcelable(RewardBean.ElementBean.class.getClassLoader());
        this.bouns_area = in.readParcelable(RewardBean.ElementBean.class.getClassLoader());
        this.paintcoat = in.readParcelable(RewardBean.ElementBean.class.getClassLoader());
        this.element_0 = in.readParcelable(RewardBean.ElementBean.class.getClassLoader());
        this.element_1 = in.readParcelable(RewardBean.ElementBean.class.getClassLoader());
        this.element_2 = in.readParcelable(RewardBean.ElementBean.class.getClassLoader());
        this.element_3 = in.readParcelable(RewardBean.ElementBean.class.getClassLoader());
        this.element_4 = in.readParcelable(RewardBean.ElementBean.class.getClassLoader());
        this.element_5 = in.readParcelable(RewardBean.ElementBean.class.getClassLoader());
        this.element_6 = in.readParcelable(RewardBean.ElementBean.class.getClassLoader());
        this.element_7 = in.readParcelable(RewardBean.ElementBean.class.getClassLoader());
        // Read between element_7 and the list, mirroring its position in writeToParcel.
        this.user_day_card_num = in.readInt();

        // readArrayList returns an untyped ArrayList; its entries are TreasureBox objects only
        // because writeToParcel stored that type. If the list was null when written, this field
        // becomes null here instead of staying an empty list.
        this.treasure_box_list = in.readArrayList(TreasureBox.class.getClassLoader());
    }

    /**
     * Parcel readers use this to rebuild a RewardBean from the layout above.
     */
    public static final Parcelable.Creator<RewardBean> CREATOR = new Parcelable.Creator<RewardBean>() {
        @Override
        public RewardBean createFromParcel(Parcel source) {
            return new RewardBean(source);
        }

        @Override
        public RewardBean[] newArray(int size) {
            return new RewardBean[size];
        }
    };

    /**
     * An id and a url for one image or cell. Its only constructor reads id and then url from a
     * Parcel, the same order writeToParcel writes them; there is no constructor that works without
     * a Parcel.
     */
    public static class ElementBean implements Parcelable {

        private int id;
        private String url;

        public ElementBean(Parcel parcel) {
            id = parcel.readInt();
            url = parcel.readString();
        }
        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeInt(id);
            parcel.writeString(url);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Parcelable.Creator<ElementBean> CREATOR = new Parcelable.Creator<ElementBean>() {
            @Override
            public ElementBean createFromParcel(Parcel source) {
                return new ElementBean(source);
            }

            @Override
            public ElementBean[] newArray(int size) {
                return new ElementBean[size];
            }
        };

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

    }

    /**
     * Returns a new list of exactly eight entries, element_0 through element_7 in index order, so
     * list position i matches element_i. Unset cells appear as null entries rather than being
     * skipped.
     */
    public List<ElementBean> obtainElements() {
        // The double-brace form builds an anonymous ArrayList subclass whose initializer calls the
        // outer getters. The returned object is an instance of that subclass.
        List<ElementBean> mlist = new ArrayList<ElementBean>() {{
            add(getElement_0());
            add(getElement_1());
            add(getElement_2());
            add(getElement_3());
            add(getElement_4());
            add(getElement_5());
            add(getElement_6());
            add(getElement_7());
        }};
        return mlist;
    }

    /**
     * Lists the scalars, layout elements and cells but leaves out user_day_card_num and
     * treasure_box_list. ElementBean overrides no toString, so those parts print as the default
     * class name and hash.
     */
    @Override
    public String toString() {
        return "RewardBean{" +
                "event_id=" + event_id +
                ", card_id=" + card_id +
                ", won=" + won +
                ", match_num=" + match_num +
                ", reward_coin_num=" + reward_coin_num +
                ", reward_cash_num=" + reward_cash_num +
                ", bouns=" + bouns +
                ", refresh_time=" + refresh_time +
                ", expire_time=" + expire_time +
                ", unique_id=" + unique_id +
                ", cover=" + cover +
                ", background=" + background +
                ", bouns_area=" + bouns_area +
                ", paintcoat=" + paintcoat +
                ", element_0=" + element_0 +
                ", element_1=" + element_1 +
                ", element_2=" + element_2 +
                ", element_3=" + element_3 +
                ", element_4=" + element_4 +
                ", element_5=" + element_5 +
                ", element_6=" + element_6 +
                ", element_7=" + element_7 +
                '}';
    }


    /**
     * 宝箱
     */
    public static class TreasureBox implements Parcelable, Comparable<TreasureBox> {

        /**
         *任务数
         */
        public int scratch_num;

        /**
         *是否已经领取
         */
        public int is_receive;

        /**
         *奖励金币数
         */
        public int reward_coin;

        /**
         * Reads the three ints in the same order writeToParcel writes them: scratch_num,
         * is_receive, reward_coin.
         */
        public TreasureBox(Parcel parcel) {
            this.scratch_num = parcel.readInt();
            this.is_receive = parcel.readInt();
            this.reward_coin = parcel.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * is_receive is an int, not a boolean, so it goes through writeInt like the other two
         * values.
         */
        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeInt(this.scratch_num);
            parcel.writeInt(this.is_receive);
            parcel.writeInt(this.reward_coin);
        }

        /**
         * Lets readArrayList rebuild each box once it finds this class through the loader the
         * outer constructor passes.
         */
        public static final Parcelable.Creator<TreasureBox> CREATOR = new Parcelable.Creator<TreasureBox>() {
            @Override
            public TreasureBox createFromParcel(Parcel source) {
                return new TreasureBox(source);
            }

            @Override
            public TreasureBox[] newArray(int size) {
                return new TreasureBox[size];
            }
        };

        /**
         * Orders boxes by scratch_num, smallest first, by returning the difference. For example,
         * boxes with 10 and 30 give -20, so the box with 10 sorts first, and equal counts compare
         * as 0.
         */
        @Override
        public int compareTo(TreasureBox another) {
            return this.scratch_num - another.scratch_num;
        }

    }

}

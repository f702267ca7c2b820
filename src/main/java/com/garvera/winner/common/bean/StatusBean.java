/*
 * Holds the user's account status as flat fields named after the server's keys: coin and cash
 * balances, feature switches, mission progress, popup flags and a country exchange rate. Most
 * fields are private with plain getters and setters. The country fields and the last two popup
 * fields are public and are read or written directly. Two getters reshape their value on read: the
 * unread message count is capped at 99, and the creation time is scaled from seconds to
 * milliseconds.
 */
package com.garvera.winner.common.bean;

import java.util.List;

public class StatusBean {
    private int can_pop = 0;//0=不能弹出，1能弹出
    private long create_time;//要精确的时间毫秒，所以要*1000
    private int two_dollars = 0;//2美元认证0未提交资料，1认证成功，2认证失败，3审核中
    private int bucket_num = 0;
    private String megam_mission_ab;// ab测试的key: aa = 大任务险 bb=大任务普通 cc=大任务对照组
    private long megam_balance;// 全游戏通用余额
    private int every_day_mission;// 每日任务做完状态: 0-未做， 1-正常完成 , 2-特殊完成, 3-特殊加一次完成, 4-过期
    private int every_day_mission_max; //里程碑任务每天完成的最大次数
    private int carve_up_coin;// 瓜分金币金额
    private int is_prompt = 0;//0最新版本，1强更，2非强更
    private int message_count = 0;//消息中心的未读消息
    private int cash = 0;//真钱，单位分
    public String country_code = "US";
    /**
     * Starts as a default rate object, so readers get usable values before any server data
     * arrives; CountryRate below shows how its numbers convert.
     */
    public CountryRate country_rate = new CountryRate();
    private long coin = 0;//游戏币
    private String user_name;//用户名称
    private int guide_status = 1;//是否是引导用户：1正常用户0新用户

    /**
     * Stays null until the setter runs, as does user_name, so readers must allow for a missing
     * list.
     */
    private List<OfferWallBean> fyber_offer_wall_reward;//offerwall的value

    public long getCoin() {
        return coin;
    }

    public void setCoin(long coin) {
        this.coin = coin;
    }

    public int getCash() {
        return cash;
    }

    public void setCash(int cash) {
        this.cash = cash;
    }

    public int getGuide_status() {
        return guide_status;
    }

    public void setGuide_status(int guide_status) {
        this.guide_status = guide_status;
    }

    private int activity_invite_friend_entry;//好友邀请服务开关。1=开；2=关
    private int invite_friends_enable;//kids拉新游戏里的“invite friend”button开关。1=开；2=关

    public int getActivity_invite_friend_entry() {
        return activity_invite_friend_entry;
    }

    public void setActivity_invite_friend_entry(int activity_invite_friend_entry) {
        this.activity_invite_friend_entry = activity_invite_friend_entry;
    }

    /**
     * Caps the count at 99 and writes the capped value back into the field. A stored 150 reads as
     * 99 and stays 99 until setMessage_count runs again.
     */
    public int getMessage_count() {
        //最多99
        if (message_count > 99) {
            message_count = 99;
        }
        return message_count;
    }

    public void setMessage_count(int message_count) {
        this.message_count = message_count;
    }

    private int play_one_dollars_is_corner;//1是角标  2没有角标


    public int getPlay_one_dollars_is_corner() {
        return play_one_dollars_is_corner;
    }

    public void setPlay_one_dollars_is_corner(int play_one_dollars_is_corner) {
        this.play_one_dollars_is_corner = play_one_dollars_is_corner;
    }


    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public List<OfferWallBean> getFyber_offer_wall_reward() {
        return fyber_offer_wall_reward;
    }

    public void setFyber_offer_wall_reward(List<OfferWallBean> fyber_offer_wall_reward) {
        this.fyber_offer_wall_reward = fyber_offer_wall_reward;
    }

    /**
     * The field holds seconds, so a stored 5 returns 5000 milliseconds.
     */
    public long getCreate_time() {
        //换算成毫秒
        return create_time * 1000L;
    }

    /**
     * Takes seconds, not milliseconds. Passing a getCreate_time() result back in would be scaled
     * by 1000 a second time on the next read.
     */
    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public int getCan_pop() {
        return can_pop;
    }

    public void setCan_pop(int can_pop) {
        this.can_pop = can_pop;
    }

    public int getTwo_dollars() {
        return two_dollars;
    }

    public void setTwo_dollars(int two_dollars) {
        this.two_dollars = two_dollars;
    }

    /**
     * Returns bucket_num under a different name. No setter exists for it, and the field starts at
     * 0.
     */
    public int getBid() {
        return bucket_num;
    }

    public long getMegam_balance() {
        return megam_balance;
    }

    public void setMegam_balance(long megam_balance) {
        this.megam_balance = megam_balance;
    }

    public String getMegam_mission_ab() {
        return megam_mission_ab;
    }

    public void setMegam_mission_ab(String megam_mission_ab) {
        this.megam_mission_ab = megam_mission_ab;
    }

    public int getEvery_day_mission() {
        return every_day_mission;
    }

    public void setEvery_day_mission(int every_day_mission) {
        this.every_day_mission = every_day_mission;
    }

    public int getIs_prompt() {
        return is_prompt;
    }

    public void setIs_prompt(int is_prompt) {
        this.is_prompt = is_prompt;
    }

    public int getCarve_up_coin() {
        return carve_up_coin;
    }

    public void setCarve_up_coin(int carve_up_coin) {
        this.carve_up_coin = carve_up_coin;
    }

    public int getEvery_day_mission_max() {
        return every_day_mission_max;
    }

    public void setEvery_day_mission_max(int every_day_mission_max) {
        this.every_day_mission_max = every_day_mission_max;
    }

    public int getInvite_friends_enable() {
        return invite_friends_enable;
    }

    public void setInvite_friends_enable(int invite_friends_enable) {
        this.invite_friends_enable = invite_friends_enable;
    }

    /**
     * Defaults to a dollar sign and a rate of 1000000, the same divisor the note below gives for
     * coins. So 2500000 coins make 2.5 dollars. Cash is in cents and divides by 100, so 250 makes
     * 2.50 dollars.
     */
    public static class CountryRate {
        public int rate = 1000000;
        public String unit = "$";
        public long total_cash = 555;
        //美元.金币/1000000.真钱/100
    }

    public int saving_pot_status = 0;//滚钱猪开启状态 1开启 其他关闭
    public int gift_cards_can_pop = 0;//是否在首页弹出兑换礼品卡弹窗（支持pop，2不支持）
}

/*
 * Describes app-wide settings as one configuration object. Its constructor sets the identity
 * fields inherited from ConfigBean.BaseConfig, and its own fields hold defaults for feature
 * switches, ad display rules, offer-wall sources, referral app lists and leaderboard data, each
 * grouped in a static nested class. Most getters return the stored object or value directly. A few
 * guard against null by building a fallback, and a few clamp timeouts or replace a zero interval
 * with a default. Nested groups are created eagerly, so a getter returns null only if a setter or
 * another writer has stored null.
 */
package com.garvera.winner.common.bean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Field initializers run before the constructor body, so every nested group already exists when
 * the body runs; the body only overwrites inherited fields.
 */
public class AppConfig extends ConfigBean.BaseConfig{
    /**
     * Sets the inherited fields to this config's own values, replacing whatever the superclass
     * constructor left in them.
     */
    public AppConfig(){
        file_version = 20190101010101l;
        config_version = 1;
        update_interval = 1800;
        module_id = 4;
        fileName = "app_config.json";
    }
    /**
     * Read only through getAdshow_timeout_ms, which clamps it.
     */
    private long adshow_timeout_ms = 6000;

    public FloatOfferWall getFloat_offerwall() {
        return float_offerwall;
    }

    public TaskOfferWall getTask_offerwall() {
        return task_offerwall;
    }

    public HomeOfferWall getHome_offerwall() {
        return home_offerwall;
    }

    public PushRefToast getPush_reftoast() {
        return push_reftoast;
    }

    public TaskToast getTask_toast() {
        return task_toast;
    }

    public FloatRef getFloat_ref() {
        return float_ref;
    }

    private LeaderBoard leaderBoard = new LeaderBoard();

    public LeaderBoard getLeaderBoard() {
        return leaderBoard;
    }

    /**
     * Floors at 5000 ms: the default 6000 is returned as is, while 3000 or 0 becomes 5000.
     */
    public long getAdshow_timeout_ms() {
        long timeout = adshow_timeout_ms;
        return timeout < 5000 ? 5000 : timeout;
    }

    /**
     * Shared shape for piggy_int and task_int: an on switch plus a show interval that defaults to
     * 2.
     */
    public static class PiggyInt {
        public boolean enable = true;
        public int show_interval = 2;
    }

    /**
     * Never returns null. A null field yields a new empty list on each call, so adding to that
     * list does not change this config. A non-null field is returned itself, so changes to it do.
     */
    public List<String> getShort_cut_brands() {
        return short_cut_brands == null ? new ArrayList<String>() : short_cut_brands;
    }

    /**
     * A null field yields a fresh list of five default platforms with ids 1 to 5 in order. The
     * list is built on each call and not stored back, so repeat calls return different lists and
     * edits to them are lost. A stored list, even an empty one, is returned as is.
     */
    public List<SharePlatform> getShare_platform_list() {
        List<SharePlatform> list = share_platform_list;
        if (list == null) {
            list = new ArrayList<>();
            list.add(new SharePlatform(1, "FB"));
            list.add(new SharePlatform(2, "twitter"));
            list.add(new SharePlatform(3, "Whatsapp"));
            list.add(new SharePlatform(4, "Fbmessenger"));
            list.add(new SharePlatform(5, "system"));
        }
        return list;
    }

    /**
     * Public settings with defaults: a banner height, the httpdns_usehttps switch, and two base
     * addresses, one for the page and one for the game library archive.
     */
    public int home_banner2_height = 300;
    public boolean httpdns_usehttps = true;
    public String h5UrlBase = "https://static.luckynow.me/app_h5_v2/index.html";
    public String gameLibUrl = "https://static.luckynow.me/minigame/layalibsV211beta/layalibsV211beta.zip";

    /**
     * Both fields start null, which is what triggers the fallbacks in their getters above.
     */
    private List<SharePlatform> share_platform_list;
    private List<String> short_cut_brands;

    /**
     * A numbered share target. Only the id has a getter, so platform_name is readable only inside
     * this class.
     */
    public static class SharePlatform{
        /**
         * platform_id : 1
         * platform_name : FB
         */
        private int platform_id;
        private String platform_name;

        public int getPlatform_id() {
            return platform_id;
        }

        /**
         * Used by getShare_platform_list to build its fallback entries.
         */
        public SharePlatform(int id, String name){

            platform_id = id;
            platform_name = name;
        }
    }

    /**
     * FloatRef is off by default, while TaskToast and PushRefToast below start on with a day count
     * of 1.
     */
    public static class FloatRef {
        public boolean enable = false;

        public boolean isEnable() {
            return enable;
        }

        public void setEnable(boolean enable) {
            this.enable = enable;
        }
    }

    /**
     * show_hour defaults to 24 and has no getter, so callers read it as a public field.
     */
    public static class TaskToast {
        public boolean enable = true;
        public int task_toast_day = 1;
        public int show_hour=24;

        public boolean isEnable() {
            return enable;
        }

        public void setEnable(boolean enable) {
            this.enable = enable;
        }

        public int getTask_toast_day() {
            return task_toast_day;
        }
    }

    public static class PushRefToast {
        public boolean enable = true;
        public int push_reftoast_day = 1;

        public boolean isEnable() {
            return enable;
        }

        public void setEnable(boolean enable) {
            this.enable = enable;
        }

        public int getPush_reftoast_day() {
            return push_reftoast_day;
        }
    }

    /**
     * Reached through getScratch and setScratch. setScratch accepts null, after which getScratch
     * returns null; getLotto, by contrast, substitutes a default.
     */
    private ScratchInt scratch = new ScratchInt();

    /**
     * Public groups such as gift, lottery and mission_reward_ad are read and written directly as
     * fields, with no getter to add defaults or bounds.
     */
    public Gift gift = new Gift();
    public static class Gift {
        public int need_icons_min = 200000;
        public int request_interval = 120;
        public int gift_reward_count = 10;

        public boolean preload_ad = false;

        public int withdraw_reward_count = 20;
        public int recent_reward_count = 20;
        public int ranklist_reward_count = 20;
    }

    public Lottery lottery = new Lottery();
    public static class Lottery {
        public boolean enable = true;
        /**
         * The source is a plain string. The three offer-wall groups further down use the same
         * default.
         */
        public String offerwall_source = "fyber";
        public int special_offer = 200000;
    }

    /**
     * Wrapped by getLotto, which hands back a fresh default Lotto when this field is null.
     */
    private Lotto lotto = new Lotto();
    public static class Lotto {
        private int reward_lock_interval_hour = 24;

        public int getReward_lock_interval_hour() {
            return reward_lock_interval_hour;
        }
    }

    public LuckWheel luck_wheel = new LuckWheel();

    /**
     * Mixes public fields with getters. show_play_button_icons_min and interval_count have no
     * getter and are read directly.
     */
    public static class LuckWheel {

        public int show_play_button_icons_min = 100000;
        private int show_int_interval = 4;
        public int show_timeout_ms = 6000;

        public boolean show_refer = true;
        public int show_refer_count = 3;

        public boolean enable = true;
        public int show_hour = 24;
        public int interval_minutes = 10;
        public int interval_count = 1;

        /**
         * Treats 0 as unset and returns 4; any other value passes through, so 0 gives 4, -1 gives
         * -1 and 6 gives 6.
         */
        public int getShow_int_interval() {
            return show_int_interval == 0 ? 4 : show_int_interval;
        }

        public int getShow_timeout_ms() {
            return show_timeout_ms;
        }

        public boolean isShow_refer() {
            return show_refer;
        }

        public int getShow_refer_count() {
            return show_refer_count;
        }
        public boolean isEnable() {
            return enable;
        }

        public void setEnable(boolean _enable) {
            enable = _enable;
        }

        public int getShow_hour() {
            return show_hour;
        }

        public int getInterval_minutes() {
            return interval_minutes;
        }
    }

    public MissionRewardAd mission_reward_ad = new MissionRewardAd();
    public static class MissionRewardAd {
        public boolean enable = true;
        public long request_interval = 120;
        public int mission_reward_count = 10;
    }
    public boolean mission_enable = true;

    /**
     * Has a getter but no setter. The getter returns the stored object, so callers can change its
     * fields in place.
     */
    private GameRecommend game_recommendation = new GameRecommend();
    public static class GameRecommend {
        public boolean enable = true;

        public int max_register_days = 5;
        public int max_times_per_day = 3;
        public int interval = 2;
        public boolean disable_on_close = true;

        public FromScratcher from_scratcher = new FromScratcher();
        public FromLotto from_lotto = new FromLotto();
        public FromMission from_mission = new FromMission();
        /**
         * Default list of recommendation entries. Any caller that reads this array gets the array
         * itself, so writing into it changes this config.
         */
        public int[] recommend_list = {1, 2, 3};
    }
    public static class FromScratcher {
        public int times = 2;
        public boolean enable = true;
    }
    public static class FromLotto {
        public int times = 1;
        public boolean enable = true;
    }
    public static class FromMission {
        public boolean enable = true;
    }

    public ScratchInt getScratch() {
        return scratch;
    }

    public void setScratch(ScratchInt scratch) {
        this.scratch = scratch;
    }

    /**
     * Returns a new default Lotto when the field is null, without storing it, so each such call
     * gets a distinct object and changes to it are lost.
     */
    public Lotto getLotto() {
        return lotto == null ? new Lotto() : lotto;
    }

    public void setLotto(Lotto lotto) {
        this.lotto = lotto;
    }

    public GameRecommend getGame_recommendation() {
        return game_recommendation;
    }

    /**
     * Returns the same ExitGame held in the letto_int field declared further down. Instance fields
     * are initialized before any method can be called, so the position of the declaration does not
     * matter.
     */
    public ExitGame getLetto_int() {
        return letto_int;
    }

    /**
     * splashAd and feedAd share the SplashAd class but are two separate objects with the same
     * defaults, so changing one leaves the other as it is.
     */
    public SplashAd splashAd = new SplashAd();
    public SplashAd feedAd = new SplashAd();
    public static class SplashAd{
        public boolean enable = false;
        public boolean show_foreground = false;
        public int show_hour = 24;
        public int first_show = 1;
        public int show_interval = 2;
        public int interval_minutes = 30;
        public int load_timeout = 5;
    }

    public OfferWallPop offer_wall_pop = new OfferWallPop();
    /**
     * start_time and end_time are strings parsed again on each call to the time getters.
     * offer_desc has a getter and a setter, but neither time has a setter.
     */
    public static class OfferWallPop{
        public boolean enable = true;
        private String start_time = "2019-11-20 00:00:00";
        private String end_time = "2019-11-23 00:00:00";
        private String offer_desc = "Earn up 2X coin now! Limited time only!";

        public String getOffer_desc() {
            return offer_desc;
        }

        public void setOffer_desc(String offer_desc) {
            this.offer_desc = offer_desc;
        }

        /**
         * Parses start_time as year-month-day hour:minute:second in the default time zone and
         * returns epoch milliseconds, using a new formatter on each call. A string that fails to
         * parse prints the stack trace and yields 0, so callers cannot tell a bad value from the
         * epoch itself.
         */
        public long getStartTime(){
            SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
            try {
                Date timeDate = formatter.parse(start_time);
                return timeDate.getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return 0l;
        }
        /**
         * Applies the same parsing and the same 0 fallback to end_time. An unparsable end_time
         * therefore gives 0, which is earlier than any parsed start time after the epoch.
         */
        public long getEndTime(){

            SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
            try {
                Date timeDate = formatter.parse(end_time);
                return timeDate.getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return 0l;
        }
    }


    public CountDown countDown = new CountDown();
    /**
     * Off by default with both times at 0. There are no getters, so the fields are read directly.
     */
    public static class CountDown{
        public boolean enable = false;
        public int coin_time = 0;
        public int effect_time = 0;
    }

    public ShortCut shortCut = new ShortCut();
    /**
     * create_time defaults to 0 and has a getter but no setter.
     */
    public static class ShortCut{
        private int create_time = 0;

        public int getCreate_time() {
            return create_time;
        }
    }

    /**
     * A public field that also has getScratchresultad, so both paths reach the same object.
     */
    public ScratchrResultAd scratchresultad = new ScratchrResultAd();
    /**
     * enable and refresh_interval are private with getters, while refresh_enter and
     * scratch_refresh_click are public fields with no getter.
     */
    public static class ScratchrResultAd{
        private boolean enable = false;
        private int refresh_interval = 4;
        public boolean refresh_enter =false;
        public boolean scratch_refresh_click = false;

        public boolean isEnable() {
            return enable;
        }
        public void setEnable(boolean enable) {
            this.enable = enable;
        }
        public int getRefresh_interval() {
            return refresh_interval;
        }
    }

    /**
     * Exposed through getResultdoublead. Every switch inside starts false and every refresh
     * interval starts at 7.
     */
    private OtherResultAd resultdoublead = new OtherResultAd();
    public static class OtherResultAd{
        /**
         * 刮刮乐
         */
        public boolean scratch_enable = false;
        public int scratch_refresh_interval = 7;
        public boolean scratch_refresh_click = false;
        /**
         * 5000金币
         */
        public boolean get5k_enable = false;
        public int get5k_refresh_interval = 7;
        public boolean get5k_refresh_click = false;
        /**
         * 任务栏
         */
        public boolean task_enable = false;
        public int task_refresh_interval = 7;
        public boolean task_refresh_click = false;
        /**
         * 大转轮
         */
        public boolean wheel_enable = false;
        public int wheel_refresh_interval = 7;
        public boolean wheel_refresh_click = false;
    }

    /**
     * The two private banner groups below both start off and are reached through getGamebannerad
     * and getTaskmidbannerad. This class offers no setter for either group, so changes go through
     * the returned object's setEnable.
     */
    private GameBannerAd gamebannerad = new GameBannerAd();
    public static class GameBannerAd{
        public boolean enable = false;

        public boolean isEnable() {
            return enable;
        }

        public void setEnable(boolean enable) {
            this.enable = enable;
        }
    }

    private TaskMidBannerAd taskmidbannerad = new TaskMidBannerAd();
    public static class TaskMidBannerAd{
        public boolean enable = false;

        public boolean isEnable() {
            return enable;
        }

        public void setEnable(boolean enable) {
            this.enable = enable;
        }
    }

    /**
     * The four referral lists start empty rather than null. Their getters return the stored lists
     * themselves, so items a caller adds are visible to every later reader.
     */
    private ArrayList<AppList> adRefer = new ArrayList<>();
    private ArrayList<AppList> homeCarouseRefer = new ArrayList<>();
    private ArrayList<AppList> freeCoinsRefer = new ArrayList<>();
    private ArrayList<AppList> lottoFyberRefer = new ArrayList<>();

    /**
     * One referral entry whose six fields all start null. pk_name has no getter and is read
     * directly.
     */
    public static class AppList{
        public String pk_name;
        public String image;
        public String url;
        public String taskicon;
        public String taskimage;
        public String refericon;


        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getTaskicon() {
            return taskicon;
        }

        public String getTaskimage() {
            return taskimage;
        }

        public String getRefericon() {
            return refericon;
        }
    }

    /**
     * getFloat_offerwall, near the top of the class, returns this same object.
     */
    public FloatOfferWall float_offerwall = new FloatOfferWall();

    public static class FloatOfferWall {
        public String show_type = "all";
        public int floatgift_count = 20;
        public String offerwall_source = "fyber";

        public String getOfferwall_source() {
            return offerwall_source;
        }
    }

    /**
     * The task and home offer-wall groups share the same single-field shape; both are private here
     * and returned by their getters near the top of the class.
     */
    private TaskOfferWall task_offerwall = new TaskOfferWall();

    public static class TaskOfferWall {

        public String offerwall_source = "fyber";

        public String getOfferwall_source() {
            return offerwall_source;
        }
    }

    private HomeOfferWall home_offerwall = new HomeOfferWall();

    public static class HomeOfferWall {

        public String offerwall_source = "fyber";

        public String getOfferwall_source() {
            return offerwall_source;
        }
    }

    public PushOpenInt push_openint = new PushOpenInt();
    public static class PushOpenInt {
        public boolean enable = true;
        public int show_interval = 1;
        public int load_timeout = 5;
        public boolean isEnable() {
            return enable;
        }

        public void setEnable(boolean enable) {
            this.enable = enable;
        }
    }

    /**
     * These three private groups are declared here but returned by getters near the top of the
     * class. As instance fields, they are set before any getter can run, wherever they are
     * declared.
     */
    private PushRefToast push_reftoast = new PushRefToast();

    private TaskToast task_toast = new TaskToast();

    private FloatRef float_ref = new FloatRef();

    public ExitApp exitapp_int = new ExitApp();

    public EnterGame enter_toast = new EnterGame();

    /**
     * piggy_int and task_int are both PiggyInt but are separate objects, so they never share
     * state.
     */
    public PiggyInt piggy_int = new PiggyInt();

    public PiggyInt task_int = new PiggyInt();

    public OffLineWindow offline_window = new OffLineWindow();

    public ArrayList<AppList> getAdRefer() {
        return adRefer;
    }

    public ArrayList<AppList> getHomeCarouseRefer() {
        return homeCarouseRefer;
    }

    public ArrayList<AppList> getFreeCoinsRefer() {
        return freeCoinsRefer;
    }

    public ArrayList<AppList> getLottoFyberRefer() {
        return lottoFyberRefer;
    }

    /**
     * All three fields are private behind getter and setter pairs, with defaults of on, 24 and 10.
     */
    public static class ExitApp {
        private boolean enable = true;
        private int showtime = 24;
        private int interval = 10;

        public boolean isEnable() {

            return enable;
        }

        public void setEnable(boolean enable) {
            this.enable = enable;
        }

        public int getShowtime() {
            return showtime;
        }

        public void setShowtime(int showtime) {
            this.showtime = showtime;
        }

        public int getInterval() {
            return interval;
        }

        public void setInterval(int interval) {
            this.interval = interval;
        }
    }
    /**
     * Six per-game blocks, one per prefix, with identical defaults (on, 24, 10 and 1). All are
     * public fields without getters.
     */
    public static class EnterGame{
        public boolean scratch_enable = true;
        public int scratch_showtime = 24;
        public int scratch_interval_minutes = 10;
        public int scratch_count = 1;
        public boolean wheel_enable = true;
        public int wheel_showtime = 24;
        public int wheel_interval_minutes = 10;
        public int wheel_count = 1;
        public boolean knife_enable = true;
        public int knife_showtime = 24;
        public int knife_interval_minutes = 10;
        public int knife_count = 1;
        public boolean letto_enable = true;
        public int letto_showtime = 24;
        public int letto_interval_minutes = 10;
        public int letto_count = 1;
        public boolean h5game_enable = true;
        public int h5game_showtime = 24;
        public int h5game_interval_minutes = 10;
        public int h5game_count = 1;
        public boolean ranklist_enable = true;
        public int ranklist_showtime = 24;
        public int ranklist_interval_minutes = 10;
        public int ranklist_count = 1;
    }

    /**
     * The first four fields have package access and getters but no setters, so code outside this
     * package can read them only through the getters and cannot assign them.
     */
    public static class OffLineWindow{
        boolean enable = true;
        int show_hour = 24;
        int interval_count = 3;
        int interval_time = 10;
        public boolean show_foreground = true;

        public boolean isEnable() {
            return enable;
        }

        public int getShow_hour() {
            return show_hour;
        }

        public int getInterval_count() {
            return interval_count;
        }

        public int getInterval_time() {
            return interval_time;
        }

        public boolean isShow_foreground() {
            return show_foreground;
        }
        public boolean imp_enable = true;
        public int show_timeout_ms = 5000;

        public boolean isImp_enable() {
            return imp_enable;
        }

        public int getShow_timeout_ms() {
            return show_timeout_ms;
        }
    }

    /**
     * ExitGame is reused for eggs, offerback_int, withdraw_int, ranklist, letto_int, h5game and
     * knife, each its own object with the same defaults. offerback_int, withdraw_int and ranklist
     * are reached only as fields; the others also have getters.
     */
    public ExitGame eggs = new ExitGame();

    public ExitGame getEggs() {
        return eggs;
    }

    public ExitGame getKnife() {
        return knife;
    }

    public ExitGame offerback_int = new ExitGame();

    public ExitGame withdraw_int = new ExitGame();

    public ExitGame ranklist = new ExitGame();

    /**
     * enable, show_hour and the two interval fields have package access and getters only, while
     * show_timeout_ms is public and has no getter.
     */
    public static class ExitGame{
        boolean enable = true;
        int show_hour = 24;
        int interval_minutes = 2;
        int interval_count = 1;
        public int show_timeout_ms = 5000;

        public boolean isEnable() {
            return enable;
        }

        public int getShow_hour() {
            return show_hour;
        }

        public int getInterval_minutes() {
            return interval_minutes;
        }

        public int getInterval_count() {
            return interval_count;
        }
    }

    public ScratchrResultAd getScratchresultad() {
        return scratchresultad;
    }

    public OtherResultAd getResultdoublead() {
        return resultdoublead;
    }

    public ExitGame letto_int = new ExitGame();

    public ExitGame h5game = new ExitGame();

    public ExitGame getH5game() {
        return h5game;
    }

    public ExitGame knife = new ExitGame();

    public LuckWheel getLuck_wheel() {
        return luck_wheel;
    }

    public GameBannerAd getGamebannerad() {
        return gamebannerad;
    }
    public TaskMidBannerAd getTaskmidbannerad(){
        return taskmidbannerad;
    }
    /**
     * rand_num and the two refresh bounds default to 4, 60 and 120, each with a getter.
     */
    public static class LeaderBoard {

        public int rand_num = 4;
        public int min_refresh_interval = 60;
        public int max_refresh_interval = 120;
        /**
         * Starts null, so getAll_games serves its built-in list until a list is assigned.
         */
        public ArrayList<LeaderBoardGame> all_games;

        /**
         * When all_games is null, builds a fresh six-entry default list on each call without
         * storing it, so edits to the result are lost and repeat calls give distinct lists. A
         * non-null list, even an empty one, is returned itself.
         */
        public ArrayList<LeaderBoardGame> getAll_games() {
            ArrayList<LeaderBoardGame> games = all_games;
            if (games == null) {
                games = new ArrayList<>();
                games.add(new LeaderBoardGame("scratch", "scratch", "https://static.luckynow.me/minigame/icon/lb_scratch_icon.png"));
                games.add(new LeaderBoardGame("lotto", "lotto", "https://static.luckynow.me/minigame/icon/lb_lotto_icon.png"));
                games.add(new LeaderBoardGame("wheel", "wheel", "https://static.luckynow.me/minigame/icon/lb_wheel_icon.png"));
                games.add(new LeaderBoardGame("prize", "luckyprize", "https://static.luckynow.me/minigame/icon/lb_prize_icon.png"));
                games.add(new LeaderBoardGame("knife", "luckyknife", "https://static.luckynow.me/minigame/icon/lb_knife_icon.png"));
                games.add(new LeaderBoardGame("fish", "luckyfish", "https://static.luckynow.me/minigame/icon/lb_fish_icon.png"));
            }
            return games;
        }

        public int getRand_num() {
            return rand_num;
        }

        public int getMin_refresh_interval() {
            return min_refresh_interval;
        }

        public int getMax_refresh_interval() {
            return max_refresh_interval;
        }

        public static class LeaderBoardGame {

            public String name;
            public String game_id;
            public String icon;

            public LeaderBoardGame(String name, String game_id, String icon) {
                this.name = name;
                this.game_id = game_id;
                this.icon = icon;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getGame_id() {
                return game_id;
            }

            public void setGame_id(String game_id) {
                this.game_id = game_id;
            }

            public String getIcon() {
                return icon;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }
        }
    }

    /**
     * Some fields are declared after the getters that use them. Declaration order does not affect
     * instance fields, which all receive their defaults at construction.
     */
    public static class ScratchInt {
        private boolean show_int_ad = true;
        private boolean show_double = true;
        private int before_hide_count = 0;
        private int show_int_ad_interval = 2;
        private int reward_limit = 10;
        private int double_reward_limit = 20;
        private int show_timeout_ms = 6000;

        private int load_banner_ad_interval = 1;
        private int every_multi_scratcher = 4;
        private int show_toast_ms = 5000;

        public int getLoad_banner_ad_interval() {
            return load_banner_ad_interval;
        }
        public boolean isShow_int_ad() {
            return show_int_ad;
        }

        public int getBefore_hide_count() {
            return before_hide_count;
        }

        /**
         * Uses the same zero-as-unset rule as LuckWheel: 0 yields 2, and any other value,
         * negatives included, is returned as is.
         */
        public int getShow_int_ad_interval() {
            return show_int_ad_interval == 0 ? 2 : show_int_ad_interval;
        }

        public int getReward_limit() {
            return reward_limit;
        }

        /**
         * Floors at 5000 ms, so the default 6000 passes unchanged and 1000 becomes 5000.
         */
        public int getShow_timeout_ms() {
            int timeout = show_timeout_ms;
            return timeout < 5000 ? 5000 : timeout;
        }

        public int getDouble_reward_limit() {
            return double_reward_limit;
        }

        public boolean getShowDouble() {
            return show_double;
        }

        public int getEvery_multi_scratcher() {
            return every_multi_scratcher;
        }

        public int getShow_toast_ms() {
            return show_toast_ms;
        }

        public boolean isShow_refer() {
            return show_refer;
        }

        public int getShow_refer_count() {
            return show_refer_count;
        }

        /**
         * Referral display is off by default here, while LuckWheel defaults the same setting to
         * on.
         */
        private boolean show_refer = false;
        private int show_refer_count = 3;

        public boolean isEnable() {
            return enable;
        }

        public void setEnable(boolean _enable) {
            enable = _enable;
        }

        public int getShow_hour() {
            return show_hour;
        }

        public int getInterval_minutes() {
            return interval_minutes;
        }

        public int getRefer_count() {
            return refer_count;
        }

        public int getInterval_count() {
            return interval_count;
        }

        /**
         * These back the getters and the setter above. refer_count, default 5, and
         * show_refer_count, default 3, are separate values.
         */
        private boolean enable = true;
        private int show_hour = 24;
        private int interval_minutes = 10;
        private int refer_count = 5;
        private int interval_count = 1;
    }
}

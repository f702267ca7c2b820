/*
 * Configures notifications on top of ConfigBean.BaseConfig: on/off switches, daily limits and rest
 * times, trigger times, per-language texts and a list of resident notifications. The constructor
 * fills the inherited version, interval, module and file-name fields. getI18n picks the text set
 * for the current app language with an English fallback, and getResident_notifications falls back
 * to a built-in list when none is set.
 */
package com.garvera.winner.common.bean;

import com.garvera.winner.common.AppGlobals;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NotificationConfig extends ConfigBean.BaseConfig {
    /**
     * Keyed by the language strings that are matched against AppGlobals.getLanguage(). getI18n
     * writes to this map, adding "en" when it is absent.
     */
    private Map<String, Strings> i18n = new HashMap<>();
    public boolean open = true;
    //常驻通知
    public boolean ongoing_notification = true;
    //式样通知
    public List<ResidentNotification> resident_notifications;
    //限制有效时段的push数量
    public int[] day_max = {3, 3, 4, 6};
    //限制时段 宵禁时间
    public int[][] push_rest_time = {{0, 7}, {23, 24}};

    public boolean lotto_enable = true;
    public boolean scratch_enable = true;
    public boolean time_enable = false;
    public int[] time = {1230};
    public boolean app_start = false;
    public float app_start_hours = 24;

    public boolean tree_enable = true;
    public boolean not_cover_enable = true;


    /**
     * Sets inherited BaseConfig fields; update_interval becomes 2 * 3600 = 7200.
     */
    public NotificationConfig() {
        file_version = 20200101150110L;
        config_version = 1;
        update_interval = 2 * 3600;
        module_id = 6;
        fileName = "notification_config.json";
    }

    /**
     * Guarantees an "en" entry. A null map is replaced by a new map, and a map without "en" gets
     * default Strings added under "en", keeping any other languages. For example, a map with
     * only "fr" still gives the French texts to a French user.
     */
    public Strings getI18n() {
        if (i18n == null) {
            i18n = new HashMap<>();
        }
        if (!i18n.containsKey("en")) {
            i18n.put("en", new Strings());
        }
        // The language is matched exactly: with "de" and a map holding "en" and "fr", the "en"
        // Strings are returned.
        String language = AppGlobals.getLanguage();
        if (i18n.containsKey(language)) {
            return i18n.get(language);
        } else {
            return i18n.get("en");
        }
    }

    /**
     * Default English texts; new Strings() is what getI18n stores under "en" when the map lacks
     * that key.
     */
    public static class Strings {
        public String lotto_title = "Run a LOTTO immediately.";
        public String[] lotto_texts = {"I'm the one who pays, and you're the one who predicts. LOTTO"};
        public String[] scratch_texts = {"Congratulations on another 20 scratch cards!", "Lucky Time Helps Get Rich"};
        public String[] app_start_texts = {"Lucky time! Hope you can win more!"};
        public String[] tree_texts = {"Lucky Time Helps Get Rich"};
        public String[] not_cover_texts = {"Lucky time! Hope you can win more!"};
    }


    public List<ResidentNotification> getResident_notifications() {
        // Defaults are built fresh each call and not stored in the field
        List<ResidentNotification> notifications = resident_notifications;
        // Only null selects the eight defaults; an empty list set through the setter is returned
        // empty.
        if (notifications == null) {
            notifications = new ArrayList<>();
            notifications.add(new ResidentNotification("wheel", "wheel", "game"));
            notifications.add(new ResidentNotification("lotto", "lotto", "game"));
            notifications.add(new ResidentNotification("prize", "luckyprize", "game"));
            notifications.add(new ResidentNotification("knife", "luckyknife", "game"));
            notifications.add(new ResidentNotification("egg", "luckyeggs", "game"));
            notifications.add(new ResidentNotification("invite", "invite", "game"));
            // This "h5" entry is the only one that carries a page address in the game_id slot; the
            // others carry short ids.
            notifications.add(new ResidentNotification("looter master", "https://static.app.example/activities/loot-master/index.html", "h5"));
            notifications.add(new ResidentNotification("Bank", "piggybank", "game"));
        }
        return notifications;
    }

    public void setResident_notifications(List<ResidentNotification> resident_notifications) {
        this.resident_notifications = resident_notifications;
    }

    /**
     * One resident entry: a name, a game_id and a type; its only constructor needs all three.
     */
    public static class ResidentNotification {

        private String name;
        private String game_id;
        private String type;

        public ResidentNotification(String name, String game_id, String type) {
            this.name = name;
            this.game_id = game_id;
            this.type = type;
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

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}

/*
 * A singleton whose three volatile fields are replaced whole; until loadConfig runs, the getters
 * return the built-in defaults. Afterwards updateIfDue or requestConfig ask the server, and each
 * success runs apply, which swaps the field and saves its JSON through AppPreferences. Only the
 * app and notification modules are requested; the game config changes only when an answer carries
 * one.
 */
package com.garvera.winner.config;

import android.content.Context;
import android.content.pm.PackageManager;

import com.garvera.winner.common.bean.AppConfig;
import com.garvera.winner.common.bean.ConfigBean;
import com.garvera.winner.common.bean.GameConfig;
import com.garvera.winner.common.bean.NotificationConfig;
import com.garvera.winner.common.bean.TokenBean;
import com.garvera.winner.common.http.ApiClient;
import com.garvera.winner.common.http.ApiException;
import com.garvera.winner.common.utils.AppPreferences;
import com.garvera.winner.common.utils.LogUtils;
import com.google.gson.Gson;

import java.util.WeakHashMap;

/**
 * The remote app, notification and game configs. Each starts as its built-in defaults, is replaced
 * by the copy kept in preferences (JSON under the module's fileName) by loadConfig, and by the
 * server's copy when requestConfig gets a newer one (code 9029 means no change). Getters never
 * return null.
 */
public class ConfigManager {
    /**
     * Unlike the other two, which are stored under their own fileName, the game config uses this
     * fixed key.
     */
    private static final String GAME_CONFIG_KEY = "game_config.json";
    /**
     * Followed by module_id; the stored value is the time, in epoch milliseconds, of the last
     * answered request for that module.
     */
    private static final String LAST_UPDATE_PREFIX = "config_last_update_";
    /**
     * A server code counted as an answered request with nothing to apply.
     */
    private static final int NO_CHANGE = 9029;

    private final Gson gson = new Gson();
    /**
     * Volatile so a swap made in a callback is seen by readers on other threads without locking.
     */
    private volatile AppConfig appConfig = new AppConfig();
    private volatile NotificationConfig notificationConfig = new NotificationConfig();
    private volatile GameConfig gameConfig = new GameConfig();

    private ConfigManager() {
    }

    /**
     * The holder class defers creating the instance until the first getInstance, and class
     * initialisation makes that creation thread-safe.
     */
    private static class InstanceHolder {
        private static final ConfigManager INSTANCE = new ConfigManager();
    }

    public static ConfigManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public AppConfig getAppConfig() {
        return appConfig;
    }

    public NotificationConfig getNotificationConfig() {
        return notificationConfig;
    }

    public GameConfig getGameConfig() {
        return gameConfig;
    }

    /**
     * Reads the kept copies. A missing or unreadable copy leaves the defaults.
     */
    public void loadConfig() {
        AppConfig app = read(new AppConfig().fileName, AppConfig.class);
        if (app != null) {
            appConfig = app;
        }
        NotificationConfig notification = read(new NotificationConfig().fileName, NotificationConfig.class);
        if (notification != null) {
            notificationConfig = notification;
        }
        GameConfig game = read(GAME_CONFIG_KEY, GameConfig.class);
        // A saved game config without a games list is ignored and the defaults stay.
        if (game != null && game.games != null) {
            gameConfig = game;
        }
    }

    /**
     * Asks the server for each module whose update_interval has passed since it was last asked.
     */
    public void updateIfDue(Context context) {
        long now = System.currentTimeMillis();
        for (ConfigBean.BaseConfig config : new ConfigBean.BaseConfig[]{appConfig, notificationConfig}) {
            long last = AppPreferences.getInstance().getLong(LAST_UPDATE_PREFIX + config.module_id, 0);
            // update_interval is in seconds: 3600 makes a module due once 3,600,000 ms have
            // passed, and a module never asked reads 0 and is due at once.
            if (now - last >= config.update_interval * 1000L) {
                requestConfig(context, config);
            }
        }
    }

    public void requestConfig(Context context) {
        requestConfig(context, appConfig);
        requestConfig(context, notificationConfig);
    }

    private void requestConfig(Context context, ConfigBean.BaseConfig current) {
        WeakHashMap<String, Object> map = new WeakHashMap<>();
        map.put("module_id", current.module_id);
        map.put("pkg_ver", versionCode(context));
        map.put("file_version", current.file_version);
        map.put("config_version", current.config_version);
        map.put("user_id", userId());
        final int moduleId = current.module_id;
        ApiClient.getApiService().getAppConfig(map)
                .onSuccess(bean -> {
                    // The timestamp is written only after apply succeeds, so a failed request is
                    // retried by the next updateIfDue.
                    apply(bean);
                    AppPreferences.getInstance().putLong(LAST_UPDATE_PREFIX + moduleId, System.currentTimeMillis());
                })
                .onError(e -> onError(moduleId, e))
                .execute();
    }

    /**
     * Takes the modules present in a server answer and keeps them.
     */
    public void apply(ConfigBean bean) {
        if (bean == null) {
            return;
        }
        if (bean.app_config != null) {
            // The server copy is given the current fileName, so it is saved under the same key
            // that loadConfig reads.
            bean.app_config.fileName = appConfig.fileName;
            appConfig = bean.app_config;
            write(appConfig.fileName, appConfig);
        }
        if (bean.notification_config != null) {
            bean.notification_config.fileName = notificationConfig.fileName;
            notificationConfig = bean.notification_config;
            write(notificationConfig.fileName, notificationConfig);
        }
        // As in loadConfig, a game config without games is not taken.
        if (bean.game_config != null && bean.game_config.games != null) {
            gameConfig = bean.game_config;
            write(GAME_CONFIG_KEY, gameConfig);
        }
    }

    private void onError(int moduleId, ApiException e) {
        // No change still restarts the interval, so the module is not asked again until
        // update_interval passes.
        if (e.getCode() == NO_CHANGE) {
            AppPreferences.getInstance().putLong(LAST_UPDATE_PREFIX + moduleId, System.currentTimeMillis());
            LogUtils.debug("config " + moduleId + ": no change");
        } else {
            LogUtils.error("config " + moduleId + " update failed: " + e.getCode() + " " + e.getMsg());
        }
    }

    /**
     * Returns null for an empty or missing value and for JSON that fails to parse, so callers keep
     * what they had.
     */
    private <T> T read(String key, Class<T> type) {
        try {
            String json = AppPreferences.getInstance().getString(key, "");
            if (json == null || json.isEmpty()) {
                return null;
            }
            return gson.fromJson(json, type);
        } catch (Exception e) {
            LogUtils.error("config " + key + " unreadable: " + e);
            return null;
        }
    }

    private void write(String key, Object config) {
        AppPreferences.getInstance().putString(key, gson.toJson(config));
    }

    private static int versionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            // 0 is sent as pkg_ver when the version cannot be read.
            return 0;
        }
    }

    private static long userId() {
        try {
            TokenBean token = AppPreferences.getInstance().getToken();
            // No token, or a user id that is not a number, sends 0.
            return token == null ? 0 : Long.parseLong(token.getUser_id());
        } catch (Exception e) {
            return 0;
        }
    }
}

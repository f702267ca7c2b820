package com.garvera.winner.common.bean;

/**
 * Answer of the remote-config request (same endpoint as the ad config). Each module comes in its
 * own field, and only when the server has a newer file_version than the one sent; a module left
 * out stays as it is on the device.
 */
public class ConfigBean {
    public AppConfig app_config;
    public NotificationConfig notification_config;
    public GameConfig game_config;

    /**
     * The version fields every config module carries. fileName is where the device keeps it and
     * is not part of the JSON.
     */
    public static class BaseConfig {
        public long file_version;
        public int config_version;
        public long update_interval;//秒
        public int module_id;
        public transient String fileName;
    }
}

package com.garvera.winner.common.bean;

/**
 * Update prompt: type 3 is a forced update; new_app points to another app to install instead.
 */
public class UpdateBean {
    private int type;
    private int version_code;
    private String subject;
    private String content;
    private NewApp new_app;

    public int getType() {
        return type;
    }

    public int getVersion_code() {
        return version_code;
    }

    public String getSubject() {
        return subject;
    }

    public String getContent() {
        return content;
    }

    public NewApp getNew_app() {
        return new_app;
    }

    public static class NewApp {
        public String app_name;
        public String app_icon_url;
        public String app_package_url;
        public String content;
    }
}

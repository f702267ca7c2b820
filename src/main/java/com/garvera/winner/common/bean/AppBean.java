/*
 * Holds an app version and its package URL, plus full and incremental resource versions with their
 * URLs, as six nullable strings behind plain getter and setter pairs.
 */
package com.garvera.winner.common.bean;

/**
 * Every use draws a compiler deprecation warning. All fields start null, and no setter rejects
 * null or empty values.
 */
@Deprecated
public class AppBean {

    private String version;
    private String apk_url;
    private String resource_version;
    private String resource_url;
    private String incre_resource_version;
    private String incre_resource_url;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getApk_url() {
        return apk_url;
    }

    public void setApk_url(String apk_url) {
        this.apk_url = apk_url;
    }

    public String getResource_version() {
        return resource_version;
    }

    public void setResource_version(String resource_version) {
        this.resource_version = resource_version;
    }

    public String getResource_url() {
        return resource_url;
    }

    public void setResource_url(String resource_url) {
        this.resource_url = resource_url;
    }

    public String getIncre_resource_version() {
        return incre_resource_version;
    }

    public void setIncre_resource_version(String incre_resource_version) {
        this.incre_resource_version = incre_resource_version;
    }

    public String getIncre_resource_url() {
        return incre_resource_url;
    }

    public void setIncre_resource_url(String incre_resource_url) {
        this.incre_resource_url = incre_resource_url;
    }

}

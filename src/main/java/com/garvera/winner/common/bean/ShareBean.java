/*
 * Holds the share fields for one platform: the title and text to post, an image, and the domain
 * the shared link points to.
 */
package com.garvera.winner.common.bean;

/**
 * Share content for one platform.
 */
public class ShareBean {
    private String share_title;
    private String share_text;
    private String share_pic;
    private String share_domain_url;

    public String getShare_title() {
        return share_title;
    }

    public String getShare_text() {
        return share_text;
    }

    public String getShare_pic() {
        return share_pic;
    }

    public String getShare_domain_url() {
        return share_domain_url;
    }
}

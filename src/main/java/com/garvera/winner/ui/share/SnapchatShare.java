package com.garvera.winner.ui.share;

import android.content.Context;
import android.content.Intent;

/**
 * Sends a link to Snapchat through a platform send intent.
 */
public class SnapchatShare {

    private static final String SNAPCHAT_PACKAGE = "com.snapchat.android";

    /**
     * Opens Snapchat's share screen with url as the text. Returns false when Snapchat is not
     * installed or url is empty.
     */
    public boolean shareLink(Context context, String url) {
        if (url == null || url.isEmpty()) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, url);
        intent.setPackage(SNAPCHAT_PACKAGE);
        return ShareTextHelper.start(context, intent);
    }
}

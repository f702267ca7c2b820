package com.garvera.winner.ui.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Shares text to WhatsApp through a platform send intent. When WhatsApp is not installed the
 * system share sheet is opened instead.
 */
public class ShareTextHelper {

    private static final String WHATSAPP_PACKAGE = "com.whatsapp";

    /**
     * Sends shareText to WhatsApp, with the image at imageUri attached when one is given. Without
     * WhatsApp, shareContent goes to the system share sheet. inviteType is the caller's share
     * source; the text share does not depend on it. Returns whether a share screen was opened.
     */
    public boolean share(Context context, String shareText, String shareContent, String imageUri, int inviteType) {
        Intent intent = buildIntent(shareText, imageUri);
        intent.setPackage(WHATSAPP_PACKAGE);
        if (start(context, intent)) {
            return true;
        }
        Intent fallback = buildIntent(shareContent, imageUri);
        return start(context, Intent.createChooser(fallback, "share"));
    }

    /**
     * Same as share: the text share used by the withdraw screen.
     */
    public boolean shareText(Context context, String shareText, String shareContent, String imageUri, int inviteType) {
        return share(context, shareText, shareContent, imageUri, inviteType);
    }

    private Intent buildIntent(String text, String imageUri) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, text == null ? "" : text);
        if (TextUtils.isEmpty(imageUri)) {
            intent.setType("text/plain");
        } else {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(imageUri));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        return intent;
    }

    /**
     * Starts the intent; false when no app takes it.
     */
    static boolean start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}

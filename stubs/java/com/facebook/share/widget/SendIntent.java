// Stand-in for Facebook SDK's share-dialog plumbing: turns shared content into the platform ACTION_SEND intent and starts it.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;

final class SendIntent {
    private SendIntent() {
    }

    /** Sends to {@code targetPackage} when it is installed, otherwise lets the user choose. */
    static void start(Activity activity, ShareContent content, String targetPackage) {
        StringBuilder text = new StringBuilder();
        String subject = null;
        Uri image = null;
        if (content instanceof ShareLinkContent) {
            ShareLinkContent link = (ShareLinkContent) content;
            subject = link.getContentTitle();
            append(text, link.getContentTitle());
            append(text, link.getContentDescription());
            image = link.getImageUrl();
        }
        if (content != null && content.getContentUrl() != null) append(text, content.getContentUrl().toString());

        Intent send = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, text.toString());
        if (!TextUtils.isEmpty(subject)) send.putExtra(Intent.EXTRA_SUBJECT, subject);
        // Only images that can be handed to another app are attached (not file:// or web addresses).
        if (image != null && (ContentResolver.SCHEME_CONTENT.equals(image.getScheme())
                || ContentResolver.SCHEME_ANDROID_RESOURCE.equals(image.getScheme()))) {
            send.setType("image/*").putExtra(Intent.EXTRA_STREAM, image).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            send.setType("text/plain");
        }
        Intent target = new Intent(send).setPackage(targetPackage);
        Intent intent = target.resolveActivity(activity.getPackageManager()) != null
                ? target : Intent.createChooser(send, null);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w("ShareDialog", "no app can share", e);
        }
    }

    private static void append(StringBuilder text, String part) {
        if (TextUtils.isEmpty(part)) return;
        if (text.length() > 0) text.append('\n');
        text.append(part);
    }
}

// Stand-in for Twitter Kit's TweetComposer: composes a tweet through the platform ACTION_SEND intent, to the Twitter app when it is installed.
package com.twitter.sdk.android.tweetcomposer;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.net.URL;

public final class TweetComposer {
    private TweetComposer() {
    }

    public static class Builder {
        private final Context context;
        private String text;
        private Uri image;
        private URL url;

        public Builder(Context context) {
            if (context == null) throw new IllegalArgumentException("Context must not be null.");
            this.context = context;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Builder image(Uri image) {
            this.image = image;
            return this;
        }

        public Builder url(URL url) {
            this.url = url;
            return this;
        }

        public void show() {
            StringBuilder body = new StringBuilder(TextUtils.isEmpty(text) ? "" : text);
            if (url != null) body.append(body.length() > 0 ? " " : "").append(url);
            Intent send = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, body.toString());
            if (image != null) {
                send.setType("image/*").putExtra(Intent.EXTRA_STREAM, image).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                send.setType("text/plain");
            }
            Intent twitter = new Intent(send).setPackage("com.twitter.android");
            // Without the Twitter app this opens the system share chooser, whereas the real
            // Twitter Kit falls back to its web tweet composer in a browser.
            Intent intent = twitter.resolveActivity(context.getPackageManager()) != null
                    ? twitter : Intent.createChooser(send, null);
            if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Log.w("TweetComposer", "no app can share", e);
            }
        }
    }
}

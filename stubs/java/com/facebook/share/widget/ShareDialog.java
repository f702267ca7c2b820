// Stand-in for Facebook SDK's ShareDialog: shares through the platform share intent, to the Facebook app when it is installed.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.share.model.ShareContent;

public class ShareDialog {
    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void show(ShareContent content) {
        SendIntent.start(activity, content, "com.facebook.katana");
    }
}

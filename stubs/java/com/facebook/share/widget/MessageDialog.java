// Stand-in for Facebook SDK's MessageDialog: shares through the platform share intent, to Messenger when it is installed.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.share.model.ShareContent;

public class MessageDialog {
    private final Activity activity;

    public MessageDialog(Activity activity) {
        this.activity = activity;
    }

    public void show(ShareContent content) {
        SendIntent.start(activity, content, "com.facebook.orca");
    }
}

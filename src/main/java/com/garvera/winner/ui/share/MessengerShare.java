/*
 * Shares a titled link with a description and an image to Messenger through the given dialog, but
 * only after checking that the Messenger app is installed. When it is missing, the method shows a
 * toast, logs an error and returns false.
 */
package com.garvera.winner.ui.share;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;

import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.MessageDialog;
import com.garvera.winner.R;
import com.garvera.winner.common.utils.ToastUtils;
import com.garvera.winner.common.datetime.EventTracker;

public class MessengerShare {

    /**
     * 分享信息到messenger
     * @param messageDialog
     * @param activity
     * @param title
     * @param fbUrl
     * @param content
     * @param writerImage "http://www.example.com/1.jpg"
     * @return
     */
    public boolean shareMessage(MessageDialog messageDialog,
                                Activity activity,
                                String title,
                                String fbUrl,
                                String content,
                                String writerImage) {
        // The check is by the package name com.facebook.orca; no content is built when it fails.
        boolean found = EventTracker.isPackageInstalled("com.facebook.orca");
        if(!found){
            ToastUtils.showToastShort(R.string.install_facebook_messenger);
            Log.e("messenger", "messenger 没有安装");
            return false;
        }
        // The image is parsed straight from the writerImage string (SharePopup passes share_pic),
        // not taken from ShareImageCache as on the Facebook path.
        ShareContent shareContent = new ShareLinkContent.Builder()
                .setContentTitle(title)
                .setContentDescription(content)
                .setImageUrl(Uri.parse(writerImage))
                .setContentUrl(Uri.parse(fbUrl))
                .build();
        messageDialog.show(shareContent);
        // true means the dialog was shown, not that a message was sent.
        return true;
    }
}

/*
 * Shares a link to Facebook through the given ShareDialog. shareText becomes the title, fbUrl the
 * link, and the cover image is chosen by type from ShareImageCache.
 */
package com.garvera.winner.ui.share;

import android.net.Uri;

import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.garvera.winner.R;

public class FacebookShare {

    /**
     * 分享连接
     * @param shareDialog
     * @param shareImageUrl
     * @param fbUrl
     * @param shareText
     * @param type
     * @return
     */
    public boolean shareLink(ShareDialog shareDialog,
                             String shareImageUrl,
                             String fbUrl,
                             String shareText,
                             int type
    ) {
        Uri uri;
        // Types 7 and 8 each get their own bundled picture, and any other value falls back to the
        // default card; the URI is null if the cache could not write its file.
        if(7 == type){
            uri = ShareImageCache.getInstance().getImageUri(R.mipmap.ic_invite_facebook);
        }else if(8 == type){
            uri = ShareImageCache.getInstance().getImageUri(R.mipmap.ic_shaidan_facebook);
        }else{
            uri = ShareImageCache.getInstance().getImageUri(R.mipmap.share_card_01);
        }

        ShareContent shareContent = new ShareLinkContent.Builder()
                .setContentTitle(shareText)
                .setContentUrl(Uri.parse(fbUrl))
                .setImageUrl(uri)
                .build();

        shareDialog.show(shareContent);
        // true only means the dialog was shown; a user who cancels is not reported.
        return true;
    }

}

/*
 * Opens a tweet composer prefilled with text, a link and a bundled image chosen by invite type.
 * The three branches differ only in the resource path used for the image. The link string must
 * parse as a URL; otherwise nothing is shown and false is returned.
 */
package com.garvera.winner.ui.share;

import android.content.Context;
import android.net.Uri;

import com.garvera.winner.common.AppGlobals;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import java.net.MalformedURLException;
import java.net.URL;

public class TwitterShare {
    /*
    分享连接
    * @param context
    * @param shareText
    * @param fbUrl
    * @param shareContext
    * @param bannerImage
    * @return
    * */
    public boolean shareTweet(Context context,
                              String shareText,//desc
                              String fbUrl,
                              String shareContext,
                              String bannerImage,
                              int inviteType) {
        try {
            TweetComposer.Builder builder;
            if(7 == inviteType){
                builder = new TweetComposer.Builder(context)
                        .text(shareText)
                        .image(Uri.parse("android.resource://" + AppGlobals.getApplication().getPackageName() + "/2131558545"))
                        .url(new URL(fbUrl));

            }else if(8 == inviteType){
                builder = new TweetComposer.Builder(context)
                        .text(shareText)
                        .image(Uri.parse("android.resource://" + AppGlobals.getApplication().getPackageName() + "/2131558579"))
                        .url(new URL(fbUrl));

            }else{
                builder = new TweetComposer.Builder(context)
                        .text(shareText)
                        .image(Uri.parse("android.resource://" + AppGlobals.getApplication().getPackageName() + "/2131558700"))
                        .url(new URL(fbUrl));

            }
            // Showing the composer counts as success; the user may still abandon the tweet.
            builder.show();
            return true;
        } catch (MalformedURLException e) {
            // Raised by new URL when fbUrl is not a valid URL; the composer is never shown in that
            // case.
            e.printStackTrace();
            return false;
        }
    }
}

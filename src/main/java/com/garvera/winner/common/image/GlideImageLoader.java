/*
 * Glide-backed ImageLoader that loads a URL into an ImageView using the context it is given.
 */
package com.garvera.winner.common.image;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class GlideImageLoader implements ImageLoader {

    /**
     * The placeholder shows both while loading and after a failure; skipMemoryCache(false) keeps
     * Glide's memory cache in use.
     */
    @Override
    public void load(Context context, String url, ImageView view, int placeHolder) {
        Glide.with(context)
                .load(url)
                .placeholder(placeHolder)
                .error(placeHolder)
                .skipMemoryCache(false)
                .into(view);
    }

    @Override
    public void load(Context context, String url, ImageView view) {
        Glide.with(context)
                .load(url)
                .into(view);
    }
}

/*
 * Loads an image from a URL into an ImageView, with or without a placeholder resource.
 */
package com.garvera.winner.common.image;

import android.content.Context;
import android.widget.ImageView;

public interface ImageLoader {

    void load(Context context, String url, ImageView view, int placeHolder);

    void load(Context context, String url, ImageView view);
}

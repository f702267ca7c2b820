/*
 * Host-supplied hook, stored by init, that loads a URL into an ImageView.
 */
package com.cmcm.cmgame;

import android.content.Context;
import android.widget.ImageView;

public interface ImageLoader {

    void loadImage(Context context, String url, ImageView imageView, int placeHolder);
}

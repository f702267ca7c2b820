/*
 * Singleton entry point for image loading; each call clears the view's tag and passes the view's
 * own context to a GlideImageLoader.
 */
package com.garvera.winner.common.image;

import android.widget.ImageView;

public class ImageManager {

    private static ImageManager instance;
    private ImageLoader imageLoader = new GlideImageLoader();

    /**
     * Double-checked: the lock is taken only while no instance exists yet.
     */
    public static ImageManager getInstance() {
        if (instance == null) {
            synchronized (ImageManager.class) {
                if (instance == null) {
                    instance = new ImageManager();
                }
            }
        }
        return instance;
    }

    private ImageManager() { }

    public void load(String url, ImageView view, int placeHolder) {
        // Any plain tag on the view is dropped before the load starts.
        view.setTag(null);
        imageLoader.load(view.getContext(), url, view, placeHolder);
    }

    public void load(String url, ImageView view) {
        view.setTag(null);
        imageLoader.load(view.getContext(), url, view);
    }
}

package com.garvera.winner;

import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * Glide entry for views inside lists: the request follows the lifecycle of the view's host
 * (fragment or activity), so it stops when that host goes away.
 */
public class LuckyGlide {

    public static RequestManager luckyGlideWith(View view) {
        return Glide.with(view);
    }
}

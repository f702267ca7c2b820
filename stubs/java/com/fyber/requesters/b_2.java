// Stand-in for Fyber offerwall's offer wall requester (obfuscated names as the app calls them): a(callback) [create], a(context) [request]; a request always offers the (empty) offer wall screen on the main thread.
package com.fyber.requesters;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.fyber.OfferWallActivity;

public class b_2 {
    private final c_2 callback;

    private b_2(c_2 callback) {
        this.callback = callback;
    }

    public static b_2 a(c_2 callback) {
        return new b_2(callback);
    }

    public void a(Context context) {
        Intent intent = new Intent(context, OfferWallActivity.class);
        new Handler(Looper.getMainLooper()).post(() -> callback.a(intent));
    }
}

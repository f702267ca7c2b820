// Stand-in for Fyber offerwall's Fyber (obfuscated names as the app calls them): a(appId, activity) [with], a(userId) [withUserId], a() [start]; starting succeeds and does nothing else.
package com.fyber;

import android.app.Activity;

public class Fyber {
    private Fyber() {
    }

    public static Fyber a(String appId, Activity activity) {
        return new Fyber();
    }

    public Fyber a(String userId) {
        return this;
    }

    public void a() {
    }
}

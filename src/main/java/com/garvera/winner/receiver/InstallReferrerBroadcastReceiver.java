/*
 * Forwards install-referrer broadcasts to ReceiverManager, choosing a path from the installed Play
 * Store's version code. Below a fixed threshold the "referrer" string extra is read from the
 * broadcast and handed over; at or above it ReceiverManager is only told that the store is ready.
 */
package com.garvera.winner.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;

public class InstallReferrerBroadcastReceiver extends BroadcastReceiver {
    private Context context;
    private Intent intent;
    @Override
    public void onReceive(Context context, Intent intent) {
        // A store that is missing or unreadable gives -1, so it takes the referrer path: -1 <
        // 80837300 calls reportReferrer().
        int playStoreVersoin = getPlayStoreVersionCode(context);
        this.context = context;
        // The intent is stored before either branch runs because reportReferrer() reads it from
        // the field rather than from a parameter.
        this.intent = intent;
        if (playStoreVersoin < 80837300) {
            reportReferrer();
        } else {
            ReceiverManager.getInstance().onPlayStoreReady(context);
        }
    }

    private void reportReferrer() {
        Bundle bundle = intent.getExtras();
        // Broadcasts with no extras are dropped. A bundle without "referrer" still forwards a null
        // string.
        if( bundle != null ){
            String referrer = bundle.getString("referrer");
            ReceiverManager.getInstance().onReferrer(referrer);
        }
    }

    public static int getPlayStoreVersionCode(Context context) {
        try {
            // Any failure, such as NameNotFoundException when the package is absent, is caught
            // below and turned into -1.
            PackageInfo pi = context.getPackageManager().getPackageInfo("com.android.vending", 0);
            return pi.versionCode;
        } catch (Throwable e) {
            e.printStackTrace();
            return -1;
        }
    }
}

/*
 * Broadcast receiver that listens for connectivity changes while registered. register and
 * unregister keep one static receiver and the application context it was registered on, both
 * guarded by the class lock, so repeated calls do nothing. When a broadcast arrives and the
 * network is available, it pokes the upload scheduler.
 */
package com.sylelix.innocommon.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.sylelix.innocommon.utils.upload.UploadScheduler;

/**
 * On reconnect, asks the scheduler to resend the events kept in SQLite.
 */
public class NetworkConnectChangedReceiver extends BroadcastReceiver {
    /**
     * Non-null only between register and unregister; it doubles as the "already registered" flag.
     */
    private static NetworkConnectChangedReceiver registered;
    private static Context registeredContext;

    public static synchronized void register(Context context) {
        // A second register call is ignored, so the receiver is never registered twice.
        if (registered != null) return;
        // Registering on the application context ties the receiver to the process, not to an
        // activity that may be destroyed.
        registeredContext = context.getApplicationContext();
        registered = new NetworkConnectChangedReceiver();
        registeredContext.registerReceiver(registered, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static synchronized void unregister() {
        if (registered == null) return;
        try {
            // A failing unregister is discarded so the static state below is still cleared.
            registeredContext.unregisterReceiver(registered);
        } catch (Exception e) {
            CommonUtils.discard(e);
        }
        // Clearing both fields lets a later register call register again.
        registered = null;
        registeredContext = null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts that report a lost connection trigger nothing; only an available network
        // triggers the resend.
        if (CommonUtils.isNetworkAvailable(context)) {
            // An empty request queues nothing, but makes the scheduler resend stored events.
            UploadScheduler.getInstance().enqueue(null);
        }
    }
}

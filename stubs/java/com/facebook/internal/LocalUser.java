// Stand-in for the Facebook account behind login and Graph: a local user whose id is stored once per install and whose name comes from the device.
package com.facebook.internal;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.security.SecureRandom;

public final class LocalUser {
    private static final String PREFS = "facebook_stand_in_user";
    private static volatile LocalUser known;

    public final String id;
    public final String name;

    private LocalUser(String id, String name) {
        this.id = id;
        this.name = name;
    }

    /** Loads the stored user, creating its id on first use. */
    public static synchronized LocalUser get(Context context) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString("id", null);
        if (id == null) {
            // A positive 15-digit number, the shape of a numeric user id.
            long value = 100000000000000L + (new SecureRandom().nextLong() & Long.MAX_VALUE) % 900000000000000L;
            id = String.valueOf(value);
            prefs.edit().putString("id", id).apply();
        }
        known = new LocalUser(id, deviceName(context));
        return known;
    }

    /** The user loaded by the last {@link #get}, if its id is {@code id}. */
    public static LocalUser find(String id) {
        LocalUser user = known;
        return user != null && user.id.equals(id) ? user : null;
    }

    private static String deviceName(Context context) {
        String name = Settings.Global.getString(context.getContentResolver(), Settings.Global.DEVICE_NAME);
        if (TextUtils.isEmpty(name)) {
            name = Build.MODEL;
            if (!TextUtils.isEmpty(Build.MANUFACTURER) && !name.toLowerCase().startsWith(Build.MANUFACTURER.toLowerCase())) {
                name = Build.MANUFACTURER + " " + name;
            }
        }
        return TextUtils.isEmpty(name) ? "Android user" : name;
    }
}

package com.garvera.winner.common.http;

import android.content.Context;

import okhttp3.Dns;

/**
 * DNS for the API client: the system resolver.
 */
public class HostDnsProvider {
    private HostDnsProvider() {
    }

    public static Dns create(Context context) {
        return Dns.SYSTEM;
    }
}

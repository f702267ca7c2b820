package com.garvera.winner.common.http;

import android.content.Context;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Dns;

/**
 * DNS for the API client: the system resolver, with the last good answer per host kept for this
 * process, so a host that resolved once keeps working through a short resolver outage.
 */
public class HostDnsProvider {
    private HostDnsProvider() {
    }

    public static Dns create(Context context) {
        return new CachingDns(Dns.SYSTEM);
    }

    static class CachingDns implements Dns {
        private final Dns delegate;
        private final Map<String, List<InetAddress>> lastGood = new ConcurrentHashMap<>();

        CachingDns(Dns delegate) {
            this.delegate = delegate;
        }

        @Override
        public List<InetAddress> lookup(String hostname) throws UnknownHostException {
            try {
                List<InetAddress> result = delegate.lookup(hostname);
                if (result != null && !result.isEmpty()) {
                    lastGood.put(hostname, result);
                }
                return result;
            } catch (UnknownHostException e) {
                List<InetAddress> cached = lastGood.get(hostname);
                if (cached != null) {
                    return cached;
                }
                throw e;
            }
        }
    }
}

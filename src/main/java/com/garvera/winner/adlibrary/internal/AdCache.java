/*
 * Process-wide map from string key to object. FacebookNativeAdapter and
 * FacebookRewardedNativeAdapter use it to park themselves under their placement id before
 * launching their display activity; a put with an existing key replaces the earlier value.
 */
package com.garvera.winner.adlibrary.internal;

import java.util.HashMap;

public class AdCache {
    private HashMap<String, Object> cache = new HashMap<>();

    private AdCache() {
    }

    private static class InstanceHolder {
        private static AdCache INSTANCE = new AdCache();
    }

    public static AdCache getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void put(String key, Object value) {
        cache.put(key, value);
    }

    public Object get(String key) {
        return cache.get(key);
    }

    public void remove(String key) {
        cache.remove(key);
    }
}

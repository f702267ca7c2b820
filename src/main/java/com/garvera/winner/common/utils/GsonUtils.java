/*
 * Converts objects to and from JSON with two Gson instances built once at class load: one writes
 * null fields and the other omits them. toJson(Object) writes nulls. fromJson always uses the
 * null-writing instance, and the two instances differ only when serializing.
 */
package com.garvera.winner.common.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public final class GsonUtils {

    private static final Gson gsonWithNulls = createGson(true);

    private static final Gson gson = createGson(false);

    public static String toJson(Object body){
        return toJson(body, true);
    }

    public static String toJson(Object body, boolean serializeNulls) {
        Gson gson = serializeNulls ? gsonWithNulls : GsonUtils.gson;
        return gson.toJson(body);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return gsonWithNulls.fromJson(json, clazz);
    }

    private static Gson createGson(boolean serializeNulls) {
        GsonBuilder gsonBuilder = new GsonBuilder();
        if (serializeNulls) {
            gsonBuilder.serializeNulls();
        }
        return gsonBuilder.create();
    }
}

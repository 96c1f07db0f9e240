/*
 * Maps JSON text to a class through one shared Gson, which is thread-safe.
 */
package com.kevin.core.utils;

import com.google.gson.Gson;

/** JSON text to objects. */
public class GsonUtil {
    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }
}

/*
 * Serializes any object to JSON text through one shared Gson instance.
 */
package com.norvarel.framework.core.utils;

import com.google.gson.Gson;

/** JSON text of objects, for logs. */
public class JSONUtils {
    private static final Gson GSON = new Gson();

    public static String toJSON(Object object) {
        return GSON.toJson(object);
    }
}

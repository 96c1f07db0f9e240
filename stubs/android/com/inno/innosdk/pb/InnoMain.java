package com.inno.innosdk.pb;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Stand-in for the Inno device SDK (not to be had): keeps the values it is given. */
public class InnoMain {
    public static final Map<String, Object> VALUES = new ConcurrentHashMap<>();

    public static void changeValueMap(Map<String, Object> values) {
        VALUES.putAll(values);
    }
}

/*
 * Serializes any object to JSON through one shared Gson instance.
 */
package com.baijiayun.livecore.utils;

import com.google.gson.Gson;

public class LPJsonUtils {
    private static final Gson GSON = new Gson();

    public static String toString(Object o) { return GSON.toJson(o); }
}

/*
 * Wraps one shared Gson instance that the request and response beans use to convert objects to
 * JSON and back.
 */
package com.ralvalor.initvhsm.utils;

import com.google.gson.Gson;

public class GsonUtil {

    private static final Gson GSON = new Gson();

    public static String toString(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T toBean(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }
}

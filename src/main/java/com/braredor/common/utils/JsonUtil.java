/*
 * Wraps one shared Gson instance that turns objects into JSON and turns JSON text back into a bean
 * of a given class. Blank or malformed input gives null instead of an exception.
 */
package com.braredor.common.utils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * JSON 转换（Gson）
 */
public class JsonUtil {

    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    /** 解析失败或空串返回 null */
    public static <T> T parseJsonToBean(String json, Class<T> clazz) {
        if (json == null || json.trim().isEmpty()) return null;
        try {
            return GSON.fromJson(json, clazz);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }
}

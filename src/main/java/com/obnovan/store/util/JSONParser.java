/*
 * Parses a response string into the requested class with one shared Gson instance.
 */
package com.obnovan.store.util;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * 把服务器返回的整段 JSON 解析成返回类（Gson），解析失败返回 null
 */
public class JSONParser {

    private static final Gson gson = new Gson();

    public static <T> T getT(String json, Class<T> cls) throws Exception {
        try {
            return gson.fromJson(json, cls);
        } catch (JsonParseException e) {
            Log.e("JSONParser", "解析 " + cls.getName() + " 失败", e);
            return null;
        }
    }
}

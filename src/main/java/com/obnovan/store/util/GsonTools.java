/*
 * Turns any object into a JSON string with one shared Gson instance.
 */
package com.obnovan.store.util;

import com.google.gson.Gson;
import com.obnovan.store.exception.AppException;

/**
 * 请求对象转 JSON（Gson：写出全部字段，包括父类和私有字段，null 字段不写）
 */
public class GsonTools {

    private static final Gson gson = new Gson();

    public static String creatJsonString(Object value) throws AppException {
        try {
            return gson.toJson(value);
        } catch (Exception e) {
            // Any serialization failure is rethrown wrapped in AppException, so callers handle one
            // checked exception type.
            throw new AppException(e);
        }
    }
}

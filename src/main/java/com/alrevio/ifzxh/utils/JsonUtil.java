/*
 * Turns a map of request parameters into a JSONObject, recursing into map values so that nested
 * maps become nested objects.
 */
package com.alrevio.ifzxh.utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * 把请求参数封装成 JSON（嵌套的 Map 变成 JSON 对象）
 */
public class JsonUtil {
    public static JSONObject jsonEnclose(Map<?, ?> map) {
        JSONObject jsonObject = new JSONObject();
        try {
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                Object value = entry.getValue();
                // Keys pass through String.valueOf and other values through JSONObject.wrap, and a
                // JSONException from put is rethrown unchecked.
                jsonObject.put(String.valueOf(entry.getKey()),
                        value instanceof Map ? jsonEnclose((Map<?, ?>) value) : JSONObject.wrap(value));
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return jsonObject;
    }
}

package com.zenratra.utils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.Map;

/**
 * Serialises public fields to JSON, keyed by the Java field names.
 */
public class JsonUtils {

    /** JSON object text of obj's public non-static fields (inherited ones included); null fields are left out. */
    public static String toJSON(Object obj) {
        try {
            return toJSONObject(obj).toString();
        } catch (Exception e) {
            LogUtils.e("toJSON error: " + e.getMessage());
            return "{}";
        }
    }

    private static JSONObject toJSONObject(Object obj) throws Exception {
        JSONObject json = new JSONObject();
        for (Field field : obj.getClass().getFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                json.putOpt(field.getName(), wrap(field.get(obj)));
            }
        }
        return json;
    }

    private static Object wrap(Object value) throws Exception {
        if (value == null || value instanceof String || value instanceof Number
                || value instanceof Boolean || value instanceof Character) {
            return value;
        }
        if (value instanceof Enum) {
            return value.toString();
        }
        if (value instanceof Collection) {
            JSONArray array = new JSONArray();
            for (Object item : (Collection<?>) value) {
                array.put(wrap(item));
            }
            return array;
        }
        if (value.getClass().isArray()) {
            JSONArray array = new JSONArray();
            for (int i = 0; i < Array.getLength(value); i++) {
                array.put(wrap(Array.get(value, i)));
            }
            return array;
        }
        if (value instanceof Map) {
            JSONObject json = new JSONObject();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                json.putOpt(String.valueOf(entry.getKey()), wrap(entry.getValue()));
            }
            return json;
        }
        return toJSONObject(value);
    }
}

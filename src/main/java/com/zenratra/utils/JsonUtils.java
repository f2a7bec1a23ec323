package com.zenratra.utils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;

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
        if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean) {
            return value;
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
        return toJSONObject(value);
    }
}

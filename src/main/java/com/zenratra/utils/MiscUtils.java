package com.zenratra.utils;

/**
 * Reflection helpers.
 */
public class MiscUtils {

    /** Is the class on the class path? */
    public static boolean checkClass(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /** Value of a public static String field, or null when the class or field is missing. */
    public static String getStringFieldValue(String className, String fieldName) {
        try {
            return (String) Class.forName(className).getField(fieldName).get(null);
        } catch (Throwable e) {
            LogUtils.d("getStringFieldValue " + className + "." + fieldName + " failed: " + e);
            return null;
        }
    }
}

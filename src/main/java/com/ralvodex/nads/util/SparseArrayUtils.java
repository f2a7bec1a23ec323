/*
 * Null-tolerant lookups on SparseArrayCompat, where a null or empty array counts as containing
 * nothing.
 */
package com.ralvodex.nads.util;

import androidx.collection.SparseArrayCompat;

import com.zenratra.utils.LogUtils;

public class SparseArrayUtils {
    public static boolean containsKey(SparseArrayCompat sparseArray, int key) {
        if(isEmpty(sparseArray)){
            return false;
        }
        try {
            // Any exception from the lookup is logged and reported as absent.
            return sparseArray.indexOfKey(key) > -1;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(e.getMessage());
        }
        return false;
    }

    public static boolean containsValue(SparseArrayCompat sparseArray, Object value) {
        if(isEmpty(sparseArray)){
            return false;
        }
        // indexOfValue compares by reference (==), not equals, so an equal but distinct object is
        // reported as absent.
        return  sparseArray.indexOfValue(value) > -1;

    }


    public static boolean isEmpty(SparseArrayCompat sparseArray) {
        if (sparseArray == null || sparseArray.size() == 0) {
            return true;
        }
        return false;
    }
}

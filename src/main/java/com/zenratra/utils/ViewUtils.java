package com.zenratra.utils;

import android.view.View;

/**
 * Thin wrappers over the View transform setters.
 */
public class ViewUtils {

    public static void setTranslationX(View view, float value) {
        view.setTranslationX(value);
    }

    public static void setTranslationY(View view, float value) {
        view.setTranslationY(value);
    }

    public static void setScaleX(View view, float value) {
        view.setScaleX(value);
    }

    public static void setScaleY(View view, float value) {
        view.setScaleY(value);
    }

    public static void setRotation(View view, float value) {
        view.setRotation(value);
    }
}

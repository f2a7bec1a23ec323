/*
 * Checked exception carrying a message and an optional cause.
 */
package com.zenratra.analytics.utils;

public class YiException extends Exception {

    public YiException(String message) {
        super(message);

    }

    public YiException(String message, Throwable cause) {
        super(message, cause);
    }
}

/*
 * Unchecked counterpart that callers need not declare, carrying a message and an optional cause.
 */
package com.zenratra.analytics.utils;

public class YiRuntimeException extends RuntimeException {


    public YiRuntimeException(String detailMessage) {
        super(detailMessage);

    }

    public YiRuntimeException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}

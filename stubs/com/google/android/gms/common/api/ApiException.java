package com.google.android.gms.common.api;

/** Stand-in for Play services' ApiException: a failure with a status code. */
public class ApiException extends Exception {

    private final int statusCode;

    /**
     * The SDK's constructor takes a Status instead.
     */
    public ApiException(int statusCode, String message) {
        super(message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}

// Stand-in for the PubMatic OpenWrap SDK: only what the project calls; no network.
package com.pubmatic.sdk.common;

public class POBError {
    private final int code;
    private final String message;

    public POBError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getErrorCode() {
        return code;
    }

    public String getErrorMessage() {
        return message;
    }
}

/*
 * Fixed set of ad failure values handed to listeners, each carrying a readable message; the
 * private constructor keeps the three constants the only instances.
 */
package com.ralvodex.adboost;

import android.text.TextUtils;

public class AdError {

    public static final AdError NETWORK_ERROR = new AdError("Network Error");
    public static final AdError NO_FILL = new AdError("No Fill");
    public static final AdError INTERNAL_ERROR = new AdError("Internal Error");

    private final String errorMessage;

    private AdError(String errorMessage) {
        this.errorMessage = TextUtils.isEmpty(errorMessage) ? "unknown error" : errorMessage;
    }

    public String getErrorMessage() {
        return this.errorMessage;
    }
}

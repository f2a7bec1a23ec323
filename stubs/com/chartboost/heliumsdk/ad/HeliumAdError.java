// Stand-in for the Helium SDK: no network; loads answer on the main looper.
package com.chartboost.heliumsdk.ad;

public class HeliumAdError {
    private final String message;

    public HeliumAdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}

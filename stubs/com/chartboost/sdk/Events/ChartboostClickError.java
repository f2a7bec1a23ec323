// Stand-in for the Chartboost SDK: no network; loads answer on the main looper.
package com.chartboost.sdk.Events;

public class ChartboostClickError {
    public final String code;

    public ChartboostClickError(String code) {
        this.code = code;
    }
}

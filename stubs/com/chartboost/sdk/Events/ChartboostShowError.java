// Stand-in for the Chartboost SDK: no network; loads answer on the main looper.
package com.chartboost.sdk.Events;

public class ChartboostShowError {
    public final String code;

    public ChartboostShowError(String code) {
        this.code = code;
    }
}

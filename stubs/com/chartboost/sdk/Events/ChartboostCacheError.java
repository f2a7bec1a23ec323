// Stand-in for the Chartboost SDK: no network; loads answer on the main looper.
package com.chartboost.sdk.Events;

public class ChartboostCacheError {
    public final String code;

    public ChartboostCacheError(String code) {
        this.code = code;
    }
}

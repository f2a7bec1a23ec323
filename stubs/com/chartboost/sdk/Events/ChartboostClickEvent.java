// Stand-in for the Chartboost SDK: no network; loads answer on the main looper.
package com.chartboost.sdk.Events;

public class ChartboostClickEvent {
    public final String location;

    public ChartboostClickEvent(String location) {
        this.location = location;
    }
}

// Stand-in for the Chartboost SDK: no network; loads answer on the main looper.
package com.chartboost.sdk.Model;

public class CBError {
    /**
     * Only two of the real SDK's impression errors are defined here.
     */
    public enum CBImpressionError {
        NO_AD_FOUND, NO_HOST_ACTIVITY
    }

    /** The stand-in's ads take no clicks, so no click fails. */
    public enum CBClickError {
    }
}

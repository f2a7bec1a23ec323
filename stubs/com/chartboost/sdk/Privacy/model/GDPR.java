// Stand-in for the Chartboost SDK: no network; loads answer on the main looper.
package com.chartboost.sdk.Privacy.model;

public class GDPR {
    private final GDPR_CONSENT consent;

    public GDPR(GDPR_CONSENT consent) {
        this.consent = consent;
    }

    public enum GDPR_CONSENT {
        BEHAVIORAL
    }
}

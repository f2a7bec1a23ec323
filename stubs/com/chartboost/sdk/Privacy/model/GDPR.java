// Stand-in for the Chartboost SDK: no network; loads answer on the main looper.
package com.chartboost.sdk.Privacy.model;

public class GDPR {
    /**
     * The consent passed in is ignored in this stub, whereas the real GDPR object holds it for the
     * SDK.
     */
    public GDPR(GDPR_CONSENT consent) {
    }

    public enum GDPR_CONSENT {
        BEHAVIORAL
    }
}

// Stand-in for the InMobi SDK: only what the project calls; no network.
package com.inmobi.sdk;

public interface SdkInitializationListener {
    /** error is null on success. */
    void onInitializationComplete(Error error);
}

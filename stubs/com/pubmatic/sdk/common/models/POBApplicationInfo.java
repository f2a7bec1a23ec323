// Stand-in for the PubMatic OpenWrap SDK: only what the project calls; no network.
package com.pubmatic.sdk.common.models;

import java.net.URL;

public class POBApplicationInfo {
    /**
     * The URL is dropped here; OpenWrap's class keeps it.
     */
    public void setStoreURL(URL url) {
    }
}

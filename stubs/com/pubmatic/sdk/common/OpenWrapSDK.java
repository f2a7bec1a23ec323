// Stand-in for the PubMatic OpenWrap SDK: only what the project calls; no network.
package com.pubmatic.sdk.common;

import com.pubmatic.sdk.common.models.POBApplicationInfo;

public class OpenWrapSDK {
    /**
     * Ignored here; OpenWrap sends this info with its bid requests.
     */
    public static void setApplicationInfo(POBApplicationInfo info) {
    }
}

// Stand-in for the Mintegral SDK: only what the project calls; no network.
package com.mbridge.msdk;

import android.content.Context;

import com.mbridge.msdk.out.SDKInitStatusListener;

import java.util.HashMap;
import java.util.Map;

import standin.StandIn;

public class MBridgeSDK {
    /**
     * Ignored here; the real SDK records the user's privacy consent setting.
     */
    public void setUserPrivateInfoType(Context context, String key, int status) {
    }

    public Map<String, String> getMBConfigurationMap(String appId, String appKey) {
        Map<String, String> map = new HashMap<>();
        map.put("appId", appId);
        map.put("appKey", appKey);
        return map;
    }

    /** Always succeeds, on the main looper. */
    public void init(Map<String, String> config, Context context, SDKInitStatusListener listener) {
        StandIn.post(listener::onInitSuccess);
    }
}

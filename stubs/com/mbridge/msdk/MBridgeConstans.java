// Stand-in for the Mintegral SDK: only what the project calls; no network.
package com.mbridge.msdk;

public class MBridgeConstans {
    public static boolean IS_DOWANLOAD_FINSH_PLAY;
}

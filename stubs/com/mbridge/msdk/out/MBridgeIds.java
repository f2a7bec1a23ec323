// Stand-in for the Mintegral SDK: only what the project calls; no network.
package com.mbridge.msdk.out;

/** The ids of the ad that a callback is about (the project only receives it). */
public class MBridgeIds {
}

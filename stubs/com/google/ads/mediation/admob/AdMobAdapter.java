// Stand-in for the Google Mobile Ads SDK: no network; loads answer on the main looper.
package com.google.ads.mediation.admob;

/** Only its class names the network extras of a request. */
public final class AdMobAdapter {
}

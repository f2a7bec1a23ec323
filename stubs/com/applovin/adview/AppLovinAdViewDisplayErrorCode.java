// Stand-in for the AppLovin SDK: no network; loads answer on the main looper.
package com.applovin.adview;

/** The stand-in's banner never fails to display, so it names no error. */
public enum AppLovinAdViewDisplayErrorCode {
}

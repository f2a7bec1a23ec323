// Stand-in for the Google Mobile Ads SDK: no network; loads answer on the main looper.
package com.google.android.gms.ads;

public interface MediaContent {
    VideoController getVideoController();
}

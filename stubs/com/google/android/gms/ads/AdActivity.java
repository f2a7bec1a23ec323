// Stand-in for the Google Mobile Ads SDK: no network; loads answer on the main looper.
package com.google.android.gms.ads;

import android.app.Activity;

/** Only probed by name: its presence tells that the SDK is linked. */
public class AdActivity extends Activity {
}

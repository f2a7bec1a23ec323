/*
 * init reads density and screen width and picks a banner width bucket; until it runs, the fields
 * keep 1.0 and the 320 bucket. getOrientation prefers the direction set in Constant and otherwise
 * asks the current configuration.
 */
package com.ralvodex.ads.common;

import android.app.Activity;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

import com.zenratra.core.plugin.AppStart;
import com.zenratra.core.plugin.BaseAgent;

/**
 * 屏幕密度和 banner 尺寸档位（宽度 dp：728 以上、468 以上、其余 320）
 */
public class AdSize {

    public enum AdSizeUnit {
        ADSIZE_UNIT_320, ADSIZE_UNIT_468, ADSIZE_UNIT_728
    }

    public static float density = 1.0f;
    public static AdSizeUnit adSize = AdSizeUnit.ADSIZE_UNIT_320;

    public static void init(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        density = metrics.density;
        // Example: 1080 px at density 2.625 is about 411 dp, the 320 bucket; 1536 px at 2.0 is 768
        // dp, the 728 bucket. The width is that of the current orientation, so landscape can give
        // a larger bucket.
        float widthDp = metrics.widthPixels / density;
        if (widthDp >= 728) {
            adSize = AdSizeUnit.ADSIZE_UNIT_728;
        } else if (widthDp >= 468) {
            adSize = AdSizeUnit.ADSIZE_UNIT_468;
        } else {
            adSize = AdSizeUnit.ADSIZE_UNIT_320;
        }
    }

    /** SDKAgent 设置的屏幕方向，未设置时为当前方向 */
    public static int getOrientation() {
        if (Constant.screenDirection != Configuration.ORIENTATION_UNDEFINED) {
            return Constant.screenDirection;
        }
        Activity activity = BaseAgent.currentActivity;
        // Without a current activity, the application's configuration is used.
        return (activity != null ? activity : AppStart.mApp).getResources().getConfiguration().orientation;
    }
}

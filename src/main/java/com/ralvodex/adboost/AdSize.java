/*
 * Named banner sizes in dp that convert themselves to pixels for the current screen; the smart
 * size asks for full width and picks its height from the screen's shorter side.
 */
package com.ralvodex.adboost;

import android.content.Context;
import android.util.DisplayMetrics;

import com.zenratra.utils.DeviceUtils;

public final class AdSize {
    public static final AdSize BANNER = new AdSize(320,50);
    /**
     * Width -1 and height -2 are markers checked by the pixel getters below, not real dimensions.
     */
    public static final AdSize SMART_BANNER = new AdSize(-1,-2);
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(320,250);
    private final int width;
    private final int height;

    private AdSize(int width, int height){
        this.width = width;
        this.height = height;
    }

    private static int getSmartBannerHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Uses the shorter pixel side so the choice is the same in portrait and landscape; e.g.
        // 1080x1920 at density 3 gives 360 dp, so 50 dp, returned as 150 px.
        float screenWidthDp = (float)metrics.widthPixels < (float)metrics.heightPixels?(float)metrics.widthPixels:(float)metrics.heightPixels;
        screenWidthDp /= metrics.density;
        byte smartHeight;
        if((double)screenWidthDp >= 320.0D && (double)screenWidthDp < 468.0D) {
            smartHeight = 50;
        } else if((double)screenWidthDp >= 468.0D && (double)screenWidthDp < 728.0D) {
            smartHeight = 60;
        } else if((double)screenWidthDp >= 728.0D) {
            smartHeight = 90;
        } else {
            smartHeight = 50;
        }

        return (int)((float)smartHeight * metrics.density);
    }

    public static int getOrientation(Context con) {
        return con.getResources().getConfiguration().orientation;
    }

    public int getHeightInPixels(Context context) {
        return this.height != -2?(int)((float)this.height * DeviceUtils.getDensity(context)):getSmartBannerHeight(context);
    }

    public int getWidthInPixels(Context context) {
        // -1 is returned as is; used as a LayoutParams width it means MATCH_PARENT.
        return this.width != -1?(int)((float)this.width * DeviceUtils.getDensity(context)):-1;
    }
}

/*
 * Process-wide ad settings are kept as public static fields with starting values, and any code can
 * change them at run time.
 */
package com.ralvodex.ads.common;

import android.content.res.Configuration;

public final class Constant {

    public static boolean isOpenFbiddingDebugBuild = false;
    public static boolean homeShowInterstitial = true; // 是否首页展示插屏广告
    public static boolean fullscreenCtrl = false;
    /**
     * admobTestId, fbTestId and admobMaxRating start as null.
     */
    public static String admobTestId;
    public static String fbTestId;
    public static String mobvistaRewardID = "";
    public static boolean checkVersionEnable = true;// 是否检查版本更新（ 默认：true ）
    /**
     * Stays ORIENTATION_UNDEFINED until something sets portrait or landscape.
     */
    public static int screenDirection = Configuration.ORIENTATION_UNDEFINED; // 横竖屏方向
    public static String admobMaxRating;
    public static boolean childDirected = false;
    /**
     * !true evaluates to false.
     */
    public static boolean noActivity = !true;
    public static boolean transparentNavBar = false; //是否开启透明导航栏
    // Native 广告背景颜色
    public static int nativeBackgroundColor;
    public static String ADREVENUE_URL = "https://adrevenue.example/receive";
}

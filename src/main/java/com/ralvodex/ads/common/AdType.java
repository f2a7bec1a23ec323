/*
 * String constants name ad types and page locations. Some types also have a precomputed
 * String.hashCode, so callers can compare ints instead of strings.
 */
package com.ralvodex.ads.common;

public class AdType {
    //广告类型
    public static final String TYPE_DEFAULT = "default";
    /**
     * Each _HASH field hashes its own copy of the literal, so changing a type string needs the
     * matching hash literal changed as well.
     */
    public static final String TYPE_BANNER = "banner";
    public static final int TYPE_BANNER_HASH = "banner".hashCode();
    public static final String TYPE_INTERSTITIAL = "interstitial";
    public static final int TYPE_INTERSTITIAL_HASH = "interstitial".hashCode();
    public static final String TYPE_NATIVE = "native";
    public static final int TYPE_NATIVE_HASH = "native".hashCode();
    /**
     * TYPE_DEFAULT, selfnative, autodown, icon, task, more, offer and push have no hash constant.
     */
    public static final String TYPE_SELFNATIVE = "selfnative";
    public static final String TYPE_REWARDED_INTERSTITIAL = "rewarded_interstitial";
    public static final int TYPE_REWARDED_INTERSTITIAL_HASH = "rewarded_interstitial".hashCode();
    public static final String TYPE_SPLASH = "splash";
    public static final int TYPE_SPLASH_HASH = "splash".hashCode();
    public static final String TYPE_VIDEO = "video";
    public static final int TYPE_VIDEO_HASH = "video".hashCode();
    public static final String TYPE_GIFT = "gift";
    public static final int TYPE_GIFT_HASH = "gift".hashCode();
    public static final String TYPE_AUTODOWN = "autodown";
    public static final String TYPE_ICON = "icon";
    public static final String TYPE_TASK = "task";
    public static final String TYPE_MORE = "more";
    public static final String TYPE_OFFER = "offer";
    public static final String TYPE_PUSH = "push";

    // 页面
    public static final String PAGE_APPOUT = "appout";
    public static final String PAGE_EXIT = "exit";
    public static final String PAGE_FAIL = "failed";
    /**
     * Same value as TYPE_GIFT, so the string alone cannot tell a gift page from a gift ad type.
     */
    public static final String PAGE_GIFT = "gift";
    public static final String PAGE_HOME = "home";
    public static final String PAGE_LOADING = "loading";
    public static final String PAGE_MAIN = "main";
    public static final String PAGE_OTHER = "other";
    public static final String PAGE_PASS = "pass";
    public static final String PAGE_PAUSE = "pause";
    public static final String PAGE_SUCCESS = "success";
    public static final String PAGE_SWITCHIN = "switchin";
}

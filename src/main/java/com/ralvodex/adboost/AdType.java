/*
 * String keys naming ad kinds and placements, plus two task kinds; the ad classes return them from
 * getPlacementId and pass them as placement keys, for example MORE to DataAdapter.hasSelfAd.
 */
package com.ralvodex.adboost;

public class AdType {

    public final static String PUSH = "push";
    public final static String BANNER = "banner";
    public final static String INTERSTITIAL = "interstitial";
    public final static String INTERSTITIAL_VIDEO = "interstitial_video";
    public final static String VIDEO = "video";
    public final static String NATIVE = "native";
    public final static String SELFNATIVE = "selfnative";
    public static final String MORE = "more";
    public static final String ICON = "icon";
    public static final String OFFER = "offer";
    public static final String PAGE_EXIT = "exit";

    public static final String FINEADBOOST = "fineadboost";
    public static final String ADBOOST = "adboost";



    public static final String TASK_TYPE_FOLLOW = "follow";
    public static final String TASK_TYPE_INSTALL = "install";

}

/*
 * Answers whether an ad platform's SDK is present by mapping each platform name constant to one
 * probe class and trying to load it with Class.forName. The outcome is cached in a static int per
 * probe: 0 means not yet checked, 1 present, -1 absent. A probe that resolves to 1 or -1 is never
 * tried again. Some names share a cache field, so checking one also settles the others.
 */
package com.ralvodex.nads;

public class AdPlatform {
    /**
     * Tri-state caches written by isPlatformSdkIn: 0 until first checked, then 1 if the probe
     * class loaded or -1 if it did not; nothing here resets them.
     */
    private static int hasTouTiao = 0;
    private static int hasIronSource = 0;
    private static int hasFacebook = 0;
    private static int hasApplovin = 0;
    private static int hasHelium = 0;
    private static int hasUnity = 0;
    private static int hasAdmob = 0;
    private static int hasVungle = 0;
    private static int hasChartBoost = 0;
    private static int hasmobvista = 0;

    private static int hasInMoBi = 0;

    // 自研
    private static int hasDataModule = 0;
    private static int hasAdBoostModule = 0;
    private static int hasSmaato = 0;
    private static int haspubmatic = 0;
    private static int hashybid = 0;
    /**
     * Cache for NAME_FBIDDING, kept apart from hasFacebook because it probes a different class.
     */
    private static int hasbidding = 0;
    /**
     * Cache for NAME_APPLOVINGBIDDING, separate from hasApplovin, so one SDK can be found without
     * the other.
     */
    private static int hasapplovinbidding = 0;
    private static int hastapjoybidding = 0;
    private static int hasmobvistabidding = 0;
    private static int hasFyber = 0;
    /**
     * Platform names accepted by isPlatformSdkIn; matching is exact and case-sensitive, since the
     * String switch compares with equals.
     */
    public static final String NAME_A4G           = "a4g";
    public static final String NAME_ADBOOST       = "fineadboost";
    public static final String NAME_ADMOB         = "admob";
    public static final String NAME_CHARTBOOST    = "chartboost";
    public static final String NAME_DATA          = "fine_data";
    public static final String NAME_FACEBOOK      = "facebook";
    public static final String NAME_HELIUM        = "helium";
    public static final String NAME_APPLOVIN = "applovin";
    public static final String NAME_UNITY = "unityads";
    public static final String NAME_MOBVISTA = "mobvista";
    public static final String NAME_INMOBI = "inmobi";
    public static final String NAME_INMOBIBIDDING = "inmobibidding";
    public static final String NAME_FYBER         = "fyber";
    public static final String NAME_IRONSOURCE    = "ironsrc";
    public static final String NAME_NVUNGLE = "nvungle";
    public static final String NAME_SMAATO = "smaato";
    public static final String NAME_PUBMATIC  = "pubmatic";
    public static final String NAME_HYBID  = "hybid";
    public static final String NAME_VUNGLE     = "vungle";
    public static final String NAME_ADNATIVE = "adnative";
    public static final String NAME_FBIDDING = "fbidding";


    public static final String NAME_APPLOVINGBIDDING = "applovinbidding";

    // reklamup 和 adnative 不分
    public static final String NAME_REKLAMUP = "reklamup";

    public static final String NAME_TAPJOYBIDDING = "tapjoybidding";

    public static final String NAME_TOUTIAO = "toutiao";

    public static final String NAME_MOBVISTABIDDING = "mobvistabidding";

    public static final int NAME_ADBOOST_HASH    = -235455898;
    /**
     * Reports whether the SDK class for platformName can be loaded. Names without a case return
     * false. A null name throws NullPointerException from the String switch.
     */
    public static boolean isPlatformSdkIn(String platformName) {
        // Each case fills its cache on first use and afterwards returns cache == 1. Example: with
        // the probe class absent, the first call for NAME_UNITY sets hasUnity to -1 and returns
        // false, and later calls return false without calling checkClass.
        switch (platformName) {
            // Both names fall through to one probe and share hasVungle, so a result for one
            // answers the other.
            case NAME_NVUNGLE:
            case NAME_VUNGLE:
                // 判断自身
                if(hasVungle == 0) {
                    hasVungle = checkClass("com.vungle.warren.Vungle") ? 1 : -1;
                }
                return hasVungle == 1;
            case NAME_FACEBOOK:
                // 判断自身
                if(hasFacebook == 0) {
                    hasFacebook = checkClass("com.facebook.ads.Ad") ? 1 : -1;
                }
                return hasFacebook == 1;
            // Four names share hasAdmob: whichever is checked first decides the cached answer for
            // all four.
            case NAME_ADNATIVE:
            case NAME_ADMOB:
            case NAME_REKLAMUP:
            case NAME_A4G:
                // 判断自身
                if(hasAdmob == 0) {
                    hasAdmob = checkClass("com.google.android.gms.ads.AdActivity") ? 1 : -1;
                }
                return hasAdmob == 1;
            case NAME_CHARTBOOST:
                // 判断自身
                if(hasChartBoost == 0) {
                    hasChartBoost = checkClass("com.chartboost.sdk.Chartboost") ? 1 : -1;
                }
                return hasChartBoost == 1;
            // The data and adboost cases probe classes under the same com.ralvodex root as this
            // class rather than an outside SDK.
            case NAME_DATA:
                // 判断自身
                if(hasDataModule == 0) {
                    hasDataModule = checkClass("com.ralvodex.data.DataAgent") ? 1 : -1;
                }
                return hasDataModule == 1;
            case NAME_ADBOOST:
                if(hasAdBoostModule == 0) {
                    hasAdBoostModule = checkClass("com.ralvodex.adboost.SelfAgent") ? 1 : -1;
                }
                return hasAdBoostModule == 1;
            case NAME_HELIUM:
                // 判断自身
                if(hasHelium == 0) {
                    hasHelium = checkClass("com.chartboost.heliumsdk.HeliumSdk") ? 1 : -1;
                }
                return hasHelium == 1;
            case NAME_APPLOVIN:
                // 判断自身
                if(hasApplovin == 0) {
                    hasApplovin = checkClass("com.applovin.sdk.AppLovinSdk") ? 1 : -1;
                }
                return hasApplovin == 1;
            case NAME_UNITY:
                // 判断自身
                if(hasUnity == 0) {
                    hasUnity = checkClass("com.unity3d.ads.UnityAds") ? 1 : -1;
                }
                return hasUnity == 1;
            case NAME_MOBVISTA:
                // 判断自身
                if(hasmobvista == 0) {
                    hasmobvista = checkClass("com.mbridge.msdk.MBridgeSDK") ? 1 : -1;
                }
                return hasmobvista == 1;
            // NAME_INMOBI and NAME_INMOBIBIDDING share hasInMoBi and one probe class.
            case NAME_INMOBI:
            case NAME_INMOBIBIDDING:
                // 判断自身
                if(hasInMoBi == 0) {
                    hasInMoBi = checkClass("com.inmobi.sdk.InMobiSdk") ? 1 : -1;
                }
                return hasInMoBi == 1;
            case NAME_IRONSOURCE:
                // 判断自身
                if(hasIronSource == 0) {
                    hasIronSource = checkClass("com.ironsource.adapters.supersonicads.SupersonicConfig") ? 1 : -1;
                }
                return hasIronSource == 1;
                case NAME_SMAATO:
                // 判断自身
                if(hasSmaato == 0) {
                    hasSmaato = checkClass("com.smaato.sdk.core.SmaatoSdk") ? 1 : -1;
                }
                return hasSmaato == 1;
            case NAME_PUBMATIC:
                if(haspubmatic == 0){
                    haspubmatic = checkClass("com.pubmatic.sdk.common.models.POBApplicationInfo") ? 1 : -1;
                }        
                return haspubmatic == 1;    
            case NAME_HYBID:
                if(hashybid == 0){
                    hashybid = checkClass("net.pubnative.lite.sdk.HyBid") ? 1 : -1;
                }        
                return hashybid == 1;   
            case NAME_TAPJOYBIDDING:
                // This probe is cached only in hastapjoybidding; no other case uses that class or
                // field.
                if(hastapjoybidding == 0){
                    hastapjoybidding = checkClass("com.tapjoy.TJPlacement") ? 1 : -1;
                }        
                return hastapjoybidding == 1;                                       
            // Uses hasbidding, not hasFacebook, so NAME_FACEBOOK and NAME_FBIDDING can give
            // different answers when only one library is bundled.
            case NAME_FBIDDING:
                if(hasbidding == 0){
                    hasbidding = checkClass("com.facebook.biddingkit.gen.FacebookAdBidFormat") ? 1 : -1;
                }        
                return hasbidding == 1; 
            // Probes a different class than NAME_APPLOVIN and caches the result in
            // hasapplovinbidding.
            case NAME_APPLOVINGBIDDING:
                if(hasapplovinbidding == 0){
                    hasapplovinbidding = checkClass("com.applovin.sdk.AppLovinAdService") ? 1 : -1;
                }        
                return hasapplovinbidding == 1;
            // Probes a bid class apart from NAME_MOBVISTA's, with its own cache
            // hasmobvistabidding.
            case NAME_MOBVISTABIDDING:
                if(hasmobvistabidding == 0){
                    hasmobvistabidding = checkClass("com.mbridge.msdk.mbbid.out.BidManager") ? 1 : -1;
                }        
                return hasmobvistabidding == 1;
            case NAME_TOUTIAO:
                // 判断自身
                if(hasTouTiao == 0) {
                    hasTouTiao = checkClass("com.bytedance.sdk.openadsdk.TTAdSdk") ? 1 : -1;
                }
                return hasTouTiao == 1;
            case NAME_FYBER:
                if (hasFyber == 0) {
                    hasFyber = checkClass("com.fyber.inneractive.sdk.external.InneractiveAdManager") ? 1 : -1;
                }
                return hasFyber == 1;
        }
        // Reached only for a name that matches no case; no cache changes then, so an unknown name
        // costs one switch and returns false each time.
        return  false;
    }


    /**
     * Returns true if Class.forName finds the class. Class.forName also initializes it, so the
     * probe class's static initializer runs on this first check.
     */
    private static boolean checkClass(String classname) {

        try {
            Class.forName(classname);
        }catch (Exception e) {
            // Only Exception subclasses such as ClassNotFoundException give false here; an Error
            // thrown while linking or initializing, like NoClassDefFoundError, passes through
            // checkClass and isPlatformSdkIn, leaving the cache at 0 so the next call tries again.
            return false;
        }
        return true;
    }
}

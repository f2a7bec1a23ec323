/*
 * Maps a platform name and an ad type to the constructor of that platform's adapter class. Both
 * public methods go through adapterOf, which returns a Supplier instead of an adapter, so
 * hasThisPlatform can tell whether a pair is supported without constructing anything.
 * createAdAdapter builds a new, separate adapter on every call; an unknown pair gives null, which
 * callers must handle.
 */
package com.ralvodex.nads.ad;

import com.ralvodex.ads.model.AdBase;
import com.ralvodex.nads.ad.a4g.A4GBanner;
import com.ralvodex.nads.ad.a4g.A4GInterstitial;
import com.ralvodex.nads.ad.a4g.A4GNative;
import com.ralvodex.nads.ad.a4g.A4GVideo;
import com.ralvodex.nads.ad.admob.AdMobBanner;
import com.ralvodex.nads.ad.admob.AdMobInterstitial;
import com.ralvodex.nads.ad.admob.AdMobNative;
import com.ralvodex.nads.ad.admob.AdMobSplash;
import com.ralvodex.nads.ad.admob.AdMobVideo;
import com.ralvodex.nads.ad.admob.AdNative;
import com.ralvodex.nads.ad.admob.AdNativeBanner;
import com.ralvodex.nads.ad.admob.AdNativeInterstitial;
import com.ralvodex.nads.ad.admob.AdmobRewardedInterstitial;
import com.ralvodex.nads.ad.applovin.AppLovinBanner;
import com.ralvodex.nads.ad.applovin.AppLovinInterstitial;
import com.ralvodex.nads.ad.applovin.AppLovinVideo;
import com.ralvodex.nads.ad.chartboost.ChartBoostBanner;
import com.ralvodex.nads.ad.chartboost.ChartBoostInterstitial;
import com.ralvodex.nads.ad.chartboost.ChartBoostVideo;
import com.ralvodex.nads.ad.facebook.FacebookBanner;
import com.ralvodex.nads.ad.facebook.FacebookInterstitial;
import com.ralvodex.nads.ad.facebook.FacebookVideo;
import com.ralvodex.nads.ad.fyber.FyberInterstitial;
import com.ralvodex.nads.ad.fyber.FyberVideo;
import com.ralvodex.nads.ad.helium.HeliumInterstital;
import com.ralvodex.nads.ad.helium.HeliumVideo;
import com.ralvodex.nads.ad.inmobi.InMoBiAdBanner;
import com.ralvodex.nads.ad.inmobi.InMoBiAdInterstitial;
import com.ralvodex.nads.ad.inmobi.InMoBiAdNative;
import com.ralvodex.nads.ad.inmobi.InMoBiAdVideo;
import com.ralvodex.nads.ad.ironsource.IronSourceInterstitial;
import com.ralvodex.nads.ad.ironsource.IronSourceVideo;
import com.ralvodex.nads.ad.mobvista.MobvistaBanner;
import com.ralvodex.nads.ad.mobvista.MobvistaInterstitial;
import com.ralvodex.nads.ad.mobvista.MobvistaVideo;
import com.ralvodex.nads.ad.reklamup.ReklamupBanner;
import com.ralvodex.nads.ad.reklamup.ReklamupInterstitial;
import com.ralvodex.nads.ad.reklamup.ReklamupNative;
import com.ralvodex.nads.ad.reklamup.ReklamupVideo;
import com.ralvodex.nads.ad.smaato.SmaatoBanner;
import com.ralvodex.nads.ad.smaato.SmaatoInterstital;
import com.ralvodex.nads.ad.toutiao.TouTiaoInterstitial;
import com.ralvodex.nads.ad.toutiao.TouTiaoVideo;
import com.ralvodex.nads.ad.unity.UnityInterstitial;
import com.ralvodex.nads.ad.unity.UnityVideo;
import com.ralvodex.nads.ad.vungle.VungleBanner;
import com.ralvodex.nads.ad.vungle.VungleInterstitial;
import com.ralvodex.nads.ad.vungle.VungleVideo;
import com.ralvodex.nads.model.AdsData;

import java.util.function.Supplier;

/**
 * 按配置的平台名和广告类型创建适配器。自有广告（fineadboost）和竞价平台不在这里创建
 */
public class AdAdapterFactory {

    public static AdAdapter createAdAdapter(AdsData data) {
        // Example: name "admob" and type "video" give the key "admob/video", whose Supplier builds
        // an AdMobVideo.
        Supplier<AdAdapter> adapter = adapterOf(data.name, data.type);
        // A null Supplier means the pair is not supported, and no adapter is built.
        return adapter == null ? null : adapter.get();
    }

    /** createAdAdapter 能否为这个平台和类型创建适配器 */
    public static boolean hasThisPlatform(AdBase ad) {
        // A null ad counts as unsupported; the Supplier found is never called, so no adapter
        // object is made.
        return ad != null && adapterOf(ad.name, ad.type) != null;
    }

    private static Supplier<AdAdapter> adapterOf(String name, String type) {
        // A missing name or type is unsupported rather than turned into a key such as
        // "null/banner".
        if (name == null || type == null) {
            return null;
        }
        // Keys are "name/type" matched exactly and case-sensitively, so "AdMob/banner" or a type
        // with extra spaces gives null.
        switch (name + "/" + type) {
            // Each case returns a constructor reference; the switch only chooses, it builds
            // nothing.
            case "admob/banner": return AdMobBanner::new;
            case "admob/interstitial": return AdMobInterstitial::new;
            case "admob/video": return AdMobVideo::new;
            case "admob/native": return AdMobNative::new;
            // splash and rewarded_interstitial exist only for admob.
            case "admob/splash": return AdMobSplash::new;
            case "admob/rewarded_interstitial": return AdmobRewardedInterstitial::new;
            // The adnative keys build classes from the admob package under a separate name.
            case "adnative/banner": return AdNativeBanner::new;
            case "adnative/interstitial": return AdNativeInterstitial::new;
            case "adnative/native": return AdNative::new;
            case "a4g/banner": return A4GBanner::new;
            case "a4g/interstitial": return A4GInterstitial::new;
            case "a4g/video": return A4GVideo::new;
            case "a4g/native": return A4GNative::new;
            // a4g and reklamup cover the same four types: banner, interstitial, video and native.
            case "reklamup/banner": return ReklamupBanner::new;
            case "reklamup/interstitial": return ReklamupInterstitial::new;
            case "reklamup/video": return ReklamupVideo::new;
            case "reklamup/native": return ReklamupNative::new;
            // applovin, chartboost, facebook, mobvista and vungle each have banner, interstitial
            // and video but no native.
            case "applovin/banner": return AppLovinBanner::new;
            case "applovin/interstitial": return AppLovinInterstitial::new;
            case "applovin/video": return AppLovinVideo::new;
            case "chartboost/banner": return ChartBoostBanner::new;
            case "chartboost/interstitial": return ChartBoostInterstitial::new;
            case "chartboost/video": return ChartBoostVideo::new;
            case "facebook/banner": return FacebookBanner::new;
            case "facebook/interstitial": return FacebookInterstitial::new;
            case "facebook/video": return FacebookVideo::new;
            // helium, ironsrc, toutiao, unityads and fyber have only interstitial and video keys,
            // so a banner or native config for them gives null.
            case "helium/interstitial": return HeliumInterstital::new;
            case "helium/video": return HeliumVideo::new;
            // inmobi covers banner, interstitial, video and native.
            case "inmobi/banner": return InMoBiAdBanner::new;
            case "inmobi/interstitial": return InMoBiAdInterstitial::new;
            case "inmobi/video": return InMoBiAdVideo::new;
            case "inmobi/native": return InMoBiAdNative::new;
            case "ironsrc/interstitial": return IronSourceInterstitial::new;
            case "ironsrc/video": return IronSourceVideo::new;
            case "mobvista/banner": return MobvistaBanner::new;
            case "mobvista/interstitial": return MobvistaInterstitial::new;
            case "mobvista/video": return MobvistaVideo::new;
            // smaato has banner and interstitial only.
            case "smaato/banner": return SmaatoBanner::new;
            case "smaato/interstitial": return SmaatoInterstital::new;
            case "toutiao/interstitial": return TouTiaoInterstitial::new;
            case "toutiao/video": return TouTiaoVideo::new;
            case "unityads/interstitial": return UnityInterstitial::new;
            case "unityads/video": return UnityVideo::new;
            case "vungle/banner": return VungleBanner::new;
            case "vungle/interstitial": return VungleInterstitial::new;
            case "vungle/video": return VungleVideo::new;
            case "fyber/interstitial": return FyberInterstitial::new;
            case "fyber/video": return FyberVideo::new;
            // Any other pair, including a type a listed platform lacks, is unsupported.
            default: return null;
        }
    }
}

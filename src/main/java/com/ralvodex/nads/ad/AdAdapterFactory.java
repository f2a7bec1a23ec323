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

/**
 * 按配置的平台名和广告类型创建适配器。自有广告（fineadboost）和竞价平台不在这里创建
 */
public class AdAdapterFactory {

    public static AdAdapter createAdAdapter(AdsData data) {
        return create(data.name, data.type);
    }

    /** createAdAdapter 能否为这个平台和类型创建适配器 */
    public static boolean hasThisPlatform(AdBase ad) {
        return ad != null && create(ad.name, ad.type) != null;
    }

    private static AdAdapter create(String name, String type) {
        if (name == null || type == null) {
            return null;
        }
        switch (name + "/" + type) {
            case "admob/banner": return new AdMobBanner();
            case "admob/interstitial": return new AdMobInterstitial();
            case "admob/video": return new AdMobVideo();
            case "admob/native": return new AdMobNative();
            case "admob/splash": return new AdMobSplash();
            case "admob/rewarded_interstitial": return new AdmobRewardedInterstitial();
            case "adnative/banner": return new AdNativeBanner();
            case "adnative/interstitial": return new AdNativeInterstitial();
            case "adnative/native": return new AdNative();
            case "a4g/banner": return new A4GBanner();
            case "a4g/interstitial": return new A4GInterstitial();
            case "a4g/video": return new A4GVideo();
            case "a4g/native": return new A4GNative();
            case "reklamup/banner": return new ReklamupBanner();
            case "reklamup/interstitial": return new ReklamupInterstitial();
            case "reklamup/video": return new ReklamupVideo();
            case "reklamup/native": return new ReklamupNative();
            case "applovin/banner": return new AppLovinBanner();
            case "applovin/interstitial": return new AppLovinInterstitial();
            case "applovin/video": return new AppLovinVideo();
            case "chartboost/banner": return new ChartBoostBanner();
            case "chartboost/interstitial": return new ChartBoostInterstitial();
            case "chartboost/video": return new ChartBoostVideo();
            case "facebook/banner": return new FacebookBanner();
            case "facebook/interstitial": return new FacebookInterstitial();
            case "facebook/video": return new FacebookVideo();
            case "helium/interstitial": return new HeliumInterstital();
            case "helium/video": return new HeliumVideo();
            case "inmobi/banner": return new InMoBiAdBanner();
            case "inmobi/interstitial": return new InMoBiAdInterstitial();
            case "inmobi/video": return new InMoBiAdVideo();
            case "inmobi/native": return new InMoBiAdNative();
            case "ironsrc/interstitial": return new IronSourceInterstitial();
            case "ironsrc/video": return new IronSourceVideo();
            case "mobvista/banner": return new MobvistaBanner();
            case "mobvista/interstitial": return new MobvistaInterstitial();
            case "mobvista/video": return new MobvistaVideo();
            case "smaato/banner": return new SmaatoBanner();
            case "smaato/interstitial": return new SmaatoInterstital();
            case "toutiao/interstitial": return new TouTiaoInterstitial();
            case "toutiao/video": return new TouTiaoVideo();
            case "unityads/interstitial": return new UnityInterstitial();
            case "unityads/video": return new UnityVideo();
            case "vungle/banner": return new VungleBanner();
            case "vungle/interstitial": return new VungleInterstitial();
            case "vungle/video": return new VungleVideo();
            case "fyber/interstitial": return new FyberInterstitial();
            case "fyber/video": return new FyberVideo();
            default: return null;
        }
    }
}

/*
 * Builds an AppLovin banner view and passes its load, click and display events on to adsListener.
 * loadAd creates a new AppLovinAdView from the application context, attaches four listeners and
 * asks for the next ad. getBannerView returns that view for the caller to place. The ready flag
 * turns true when an ad arrives and false on load failure, hide or display failure, and isReady
 * reports only that flag.
 */
package com.ralvodex.nads.ad.applovin;

import android.view.View;

import com.applovin.adview.AppLovinAdView;
import com.applovin.adview.AppLovinAdViewDisplayErrorCode;
import com.applovin.adview.AppLovinAdViewEventListener;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.zenratra.core.plugin.AppStart;
import com.zenratra.utils.LogUtils;
import com.ralvodex.nads.ad.BannerAdAdapter;

public class AppLovinBanner  extends BannerAdAdapter
{
	private AppLovinAdView mAppLovinAdView;
	private AppLovinAd currentAd;

	@Override
	public String getName() {
		return "applovin";
	}

	@Override
	public void loadAd(){
		try {
			// The AppLovin SDK is started lazily, the first time any banner loads.
			if(!ApplovinSDK.ApplovinSDKInitialized) {
				ApplovinSDK.initAd();
			}
			// A new view replaces the previous one on every call, so getBannerView returns null
			// until loadAd has run and afterwards returns the newest view.
			mAppLovinAdView = new AppLovinAdView(AppLovinAdSize.BANNER, AppStart.mApp);
			mAppLovinAdView.setAdLoadListener(mAppLovinAdLoadListener);

			mAppLovinAdView.setAdDisplayListener(mAppLovinAdDisplayListener);
			mAppLovinAdView.setAdClickListener(mAppLovinAdClickListener);
			mAppLovinAdView.setAdViewEventListener(mAppLovinAdViewEventListener);
            // The start is reported just before loadNextAd, and the result comes back through
            // mAppLovinAdLoadListener.
            adsListener.onAdStartLoad(adData);
			mAppLovinAdView.loadNextAd();
		} catch(Exception e) {
			e.printStackTrace();
			LogUtils.e( " is Exception: " + e.getMessage());
		}
	}

	@Override
	public View getBannerView() {
		return mAppLovinAdView;
	}

	@Override
	public boolean isReady() {
		return ready;
	}

	private AppLovinAdLoadListener mAppLovinAdLoadListener = new AppLovinAdLoadListener() {

		@Override
		public void adReceived(AppLovinAd ad) {
			currentAd = ad;
			ready = true;
			loading = false;
			adsListener.onAdLoadSucceeded(adData);
		}

		@Override
		public void failedToReceiveAd(int errorCode) {
			ready = false;
			loading = false;
			// The numeric code is sent as its decimal string, so -1 becomes "-1".
			adsListener.onAdError(adData, String.valueOf(errorCode), null);
		}
	};

	private AppLovinAdDisplayListener mAppLovinAdDisplayListener = new AppLovinAdDisplayListener() {

		@Override
		public void adDisplayed(AppLovinAd ad) {
			LogUtils.d("adDisplayed.");
		}

		@Override
		public void adHidden(AppLovinAd ad) {
			// Hiding resets the flags but sends no onAdClosed, unlike the interstitial adapters.
			ready = false;
			loading = false;
			LogUtils.d("adHidden.");
		}
	};

	private AppLovinAdClickListener mAppLovinAdClickListener = new AppLovinAdClickListener() {
		@Override
		public void adClicked(AppLovinAd ad) {
			adsListener.onAdClicked(adData);
		}
	};

	/**
	 * Of these view events, only adFailedToDisplay changes state or notifies adsListener; the
	 * others just log.
	 */
	private AppLovinAdViewEventListener mAppLovinAdViewEventListener = new AppLovinAdViewEventListener() {

		@Override
		public void adOpenedFullscreen(AppLovinAd ad, AppLovinAdView adView) {
			LogUtils.d("adOpenedFullscreen.");
		}

		@Override
		public void adClosedFullscreen(AppLovinAd ad, AppLovinAdView adView) {
			LogUtils.d("adClosedFullscreen.");
		}

		@Override
		public void adLeftApplication(AppLovinAd ad, AppLovinAdView adView) {
			LogUtils.d("adLeftApplication.");
		}

		@Override
		public void adFailedToDisplay(AppLovinAd ad, AppLovinAdView adView, AppLovinAdViewDisplayErrorCode code) {
			ready = false;
			loading = false;
            // The error text is the display error code's toString() value.
            adsListener.onAdError(adData, code.toString(), null);
			LogUtils.d("adFailedToDisplay.");
		}
	};
}

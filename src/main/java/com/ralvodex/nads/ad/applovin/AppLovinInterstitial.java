/*
 * Loads an AppLovin interstitial for a zone id and shows it in a dialog, passing its events on to
 * adsListener. loadAd asks the shared SDK ad service for the next ad in the zone, and the load
 * listener keeps the ad in currentAd and sets ready. show builds a new dialog each time, attaches
 * fresh display, click and playback listeners, then renders currentAd. The ready flag becomes true
 * when the ad arrives and false on load failure or when the dialog is hidden.
 */
package com.ralvodex.nads.ad.applovin;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.zenratra.core.plugin.AppStart;
import com.zenratra.utils.LogUtils;
import com.ralvodex.nads.ad.InterstitialAdAdapter;

/************************************************************************************
 * Description:  全屏插屏广告
 ***********************************************************************************/
public class AppLovinInterstitial  extends InterstitialAdAdapter
{

	private AppLovinAd currentAd;

	@Override
	public String getName() {
		return "applovin";
	}

	@Override
	public void loadAd(){
		try{
			if(!ApplovinSDK.ApplovinSDKInitialized) {
				ApplovinSDK.initAd();
			}
			// The zone id comes from adData on each load, so a changed adData.adId takes effect on
			// the next call.
			adId = adData.adId;
			AppLovinSdk.getInstance( AppStart.mApp.getApplicationContext() ).getAdService().loadNextAdForZoneId(adId, createListener());
			// Here onAdStartLoad fires after the load request is made, not before it as in the
			// banner adapter.
			adsListener.onAdStartLoad(adData);
		}catch(Exception e) {
			e.printStackTrace();
			LogUtils.e("Exception: " + e.getMessage());
		}
	}

	private AppLovinAdLoadListener createListener() {
		return new AppLovinAdLoadListener()
		{
			@Override
			public void adReceived(AppLovinAd ad)
			{
				currentAd = ad;
				ready = true;
				loading = false;
				adsListener.onAdLoadSucceeded(adData);
			}

			@Override
			public void failedToReceiveAd(int errorCode)
			{
				ready = false;
				loading = false;
				adsListener.onAdError(adData, String.valueOf(errorCode), null);
			}
		};
	}

	private AppLovinAdClickListener createClickListener() {
		return new AppLovinAdClickListener()
		{
			@Override
			public void adClicked(AppLovinAd ad)
			{
				adsListener.onAdClicked(adData);
			}
		};
	}

	private AppLovinAdVideoPlaybackListener createVideoPlaybackListener() {
		return new AppLovinAdVideoPlaybackListener()
		{
			@Override
			public void videoPlaybackBegan(AppLovinAd ad)
			{
				// Video playback start and end are reported as onAdView and onAdViewEnd.
				adsListener.onAdView(adData);
			}

			@Override
			public void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched)
			{
				adsListener.onAdViewEnd(adData);
			}
		};
	}

	private AppLovinAdDisplayListener createDisplayListener() {
		return new AppLovinAdDisplayListener()
		{
			@Override
			public void adDisplayed(final AppLovinAd ad)
			{
				adsListener.onAdShow(adData);
			}

			@Override
			public void adHidden(final AppLovinAd ad)
			{
				// Hiding ends the cycle: both flags reset and the close is reported.
				ready = false;
				loading = false;
				adsListener.onAdClosed(adData);
			}

		};
	}

	@Override
	public boolean isReady() {
		// Only the flag is checked; currentAd is never cleared in this class, so show can still
		// render the last received ad after it has been hidden.
		return ready;
	}

	@Override
	public void show(String page) {
		try {
			// The page is written into adData before rendering, so every event the dialog raises
			// carries it.
			adData.page = page;
			// The dialog is built from the application context rather than an activity.
			AppLovinInterstitialAdDialog theDialog = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(AppStart.mApp.getApplicationContext()), AppStart.mApp.getApplicationContext());
			theDialog.setAdDisplayListener(createDisplayListener());
			theDialog.setAdClickListener(createClickListener());
			theDialog.setAdVideoPlaybackListener(createVideoPlaybackListener());

			if(currentAd != null) {
				theDialog.showAndRender(currentAd);
			}else {
				// A missing ad is only logged; adsListener gets no error callback.
				LogUtils.d( " currentAd is null." );
			}
		} catch (Exception e) {
			// Exceptions are logged without notifying adsListener.
			LogUtils.e(" Exception: "+e.getMessage());
		}
	}
}

/*
 * Loads one Mobvista banner view on the application context and passes its load, click and failure
 * events to adsListener. loadAd takes the placement and unit ids from adData.adId and refuses to
 * load until MobvistaSDK has recorded a successful init. Only then does it build the view and
 * start the request. The SDK listener sets the ready and loading fields, and getBannerView hands
 * the view out while clearing ready.
 */
package com.ralvodex.nads.ad.mobvista;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.zenratra.core.plugin.AppStart;
import com.zenratra.utils.LogUtils;
import com.mbridge.msdk.out.BannerAdListener;
import com.mbridge.msdk.out.BannerSize;
import com.mbridge.msdk.out.MBBannerView;
import com.mbridge.msdk.out.MBridgeIds;
import com.ralvodex.ads.common.AdSize;
import com.ralvodex.nads.ad.BannerAdAdapter;

public class MobvistaBanner extends BannerAdAdapter {
    private MBBannerView mtgBannerView;
    private String mBannerPlacementId;
    private String mBannerUnitId;

    @Override
    public void loadAd() {
        try {
            adId = adData.adId;
            if (!TextUtils.isEmpty(adId)){
                // The id must have three underscore-separated parts: "x_123_456" gives placement
                // "123" and unit "456". String.split drops trailing empty parts, so "x_123_" has
                // length 2 and is rejected. If adId is empty, this block is skipped and the ids
                // from any earlier load are kept.
                String[] info = adId.split("_");
                if (info.length != 3){
                    LogUtils.e("加载广告获取广告位id失败: " + adId);
                    adsListener.onAdError(adData,"adId is error,please check your adId. " + adId,null);
                    return;
                }
                mBannerPlacementId = info[1];
                mBannerUnitId = info[2];
                LogUtils.d("加载广告获取placementId： " + mBannerPlacementId + " unitId： " + mBannerUnitId);
            }
            //如果初始化没有结果时，等待并跳过此次广告加载
            if (!MobvistaSDK.isMobvistaInitialized){
                ready = false;
                loading = false;
                adsListener.onAdError(adData," init did not get results,Please load later. " + adId,null);
                return;
            }
            loadBanner();

        }catch (Exception e){
            e.printStackTrace();
            LogUtils.e(e.getMessage());
        }
    }

    private void loadBanner() {
        mtgBannerView = new MBBannerView(AppStart.mApp);
        // The size is 320 by 50 dp converted to pixels, so at density 2.0 that is 640 by 100.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams((int)(AdSize.density*320.0F), (int)(AdSize.density*50.0F));
        mtgBannerView.setLayoutParams(layoutParams);
        mtgBannerView.init(new BannerSize(4, 320, 50),mBannerPlacementId,mBannerUnitId);
        // Start-load is reported before the listener is attached and load is called.
        adsListener.onAdStartLoad(adData);
        mtgBannerView.setBannerAdListener(createListener());
        mtgBannerView.load();
    }

    private BannerAdListener createListener() {
        return new BannerAdListener() {
            @Override
            public void onLoadFailed(MBridgeIds mBridgeIds, String s) {
                ready = false;
                loading = false;
                adsListener.onAdError(adData,s,null);
            }

            @Override
            public void onLoadSuccessed(MBridgeIds mBridgeIds) {
                ready = true;
                loading = false;
                adsListener.onAdLoadSucceeded(adData);
            }

            @Override
            public void onClick(MBridgeIds mBridgeIds) {
                adsListener.onAdClicked(adData);
            }

            @Override
            public void closeFullScreen(MBridgeIds mBridgeIds) {

            }

            @Override
            public void onCloseBanner(MBridgeIds mBridgeIds) {

            }

            @Override
            public void onLeaveApp(MBridgeIds mBridgeIds) {

            }

            @Override
            public void onLogImpression(MBridgeIds mBridgeIds) {

            }

            @Override
            public void showFullScreen(MBridgeIds mBridgeIds) {

            }
        };
    }

    @Override
    public boolean isReady(){
        return ready;
    }

    @Override
    public View getBannerView() {
        // Clearing ready makes isReady report false once the view has been taken, until a later
        // load succeeds.
        ready = false;
        return mtgBannerView;
    }

    @Override
    public String getName() {
        return "mobvista";
    }
}

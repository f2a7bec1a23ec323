/*
 * Single lazily built wrapper for the more placement, which starts loading through its MoreAdapter
 * with AppStart.mApp as soon as it is created. Adapter callbacks are relayed to the AdListener
 * present when they fire, and a close triggers destroy before onAdClosed is reported. show and
 * destroy log exceptions instead of passing them on.
 */
package com.ralvodex.adboost;

import com.zenratra.core.plugin.AppStart;
import com.zenratra.utils.LogUtils;
import com.ralvodex.adboost.adapter.AdAdapter;
import com.ralvodex.adboost.adapter.AdAdapterListener;
import com.ralvodex.adboost.adapter.MoreAdapter;
import com.ralvodex.adboost.listener.AdListener;
import com.ralvodex.adboost.model.DataAdapter;

public class MoreAd implements Ad{

    private AdListener adListener;
    private final MoreAdapter moreAdapter;

    public static MoreAd getInstance() {
        return MoreAd.SingletonHolder.instance;
    }

    /**
     * The holder defers creation, and so the first load, until getInstance is first called.
     */
    private static class SingletonHolder {
        private static final MoreAd instance = new MoreAd();
    }

    private MoreAd() {
        moreAdapter = new MoreAdapter();
        loadAd();
    }

    public void loadAd() {
        moreAdapter.setAdAdapterListener(new AdAdapterListener() {
            @Override
            public void onAdClicked(AdAdapter adapter) {
                if (adListener != null) {
                    adListener.onAdClicked();
                }
            }

            @Override
            public void onAdLoaded(AdAdapter adapter) {
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }

            @Override
            public void onAdError(AdAdapter adapter, AdError error) {
                if (adListener != null && error != null) {
                    adListener.onAdError(error.toString());
                }
            }

            @Override
            public void onAdClose(AdAdapter adapter) {
                // Adapter cleanup happens before the listener is told the ad closed.
                destroy();
                if (adListener != null) {
                    adListener.onAdClosed();
                }

            }

        });
        moreAdapter.loadMoreAd(AppStart.mApp);
    }


    public boolean hasMore(){
        // Both must hold: DataAdapter.hasSelfAd for MORE with a null second argument, and
        // MoreAdapter.hasMore; the second check is skipped when the first is false.
        return DataAdapter.hasSelfAd(AdType.MORE,null) && MoreAdapter.hasMore();
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Exceptions from the adapter's show are logged, not rethrown.
     */
    public void show() {
        try {
            if (null != moreAdapter) {
                moreAdapter.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(e.getMessage());
        }
    }

    public void destroy() {
        try {
            if (null != moreAdapter) {
                moreAdapter.onDestroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(e.getMessage());
        }
    }

    @Override
    public String getPlacementId() {
        return AdType.MORE;
    }
}

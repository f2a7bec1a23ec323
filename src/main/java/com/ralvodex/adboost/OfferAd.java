/*
 * Wraps one OfferAdapter in a process-wide singleton that is built on the first getInstance call.
 * The constructor registers callbacks on the adapter and starts loading offers at once, so getting
 * the instance also triggers the load. Adapter events are forwarded to the single AdListener given
 * to setAdListener, and a close event also tears the adapter down. The show, showTask and destroy
 * methods catch any exception and log it instead of passing it to the caller.
 */
package com.ralvodex.adboost;

import com.zenratra.core.plugin.AppStart;
import com.zenratra.utils.LogUtils;
import com.ralvodex.adboost.adapter.AdAdapter;
import com.ralvodex.adboost.adapter.AdAdapterListener;
import com.ralvodex.adboost.adapter.OfferAdapter;
import com.ralvodex.adboost.listener.AdListener;

public class OfferAd implements Ad {

    /**
     * Created once per instance; calling loadAd again reuses this adapter and replaces its
     * listener.
     */
    private final OfferAdapter offerAdapter;
    /**
     * May be null; every callback checks it first, so events that arrive before setAdListener is
     * called are dropped, not queued.
     */
    private AdListener adListener;

    /**
     * Because loadAd runs here, the load starts before any caller can obtain the instance and set
     * a listener.
     */
    private OfferAd() {
        offerAdapter = new OfferAdapter();
        loadAd();
    }

    public static OfferAd getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * The JVM initialises this holder class only on the first read of instance, which gives lazy,
     * thread-safe creation of exactly one OfferAd.
     */
    private static class SingletonHolder {
        private static final OfferAd instance = new OfferAd();
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    @Override
    public void loadAd() {
        // A new anonymous listener is installed on each loadAd call, and it replaces the previous
        // one.
        offerAdapter.setAdAdapterListener(new AdAdapterListener() {

            @Override
            public void onAdClicked(AdAdapter adAdapter) {
                if (adListener != null) {
                    adListener.onAdClicked();
                }
            }

            @Override
            public void onAdLoaded(AdAdapter adAdapter) {
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }

            @Override
            public void onAdError(AdAdapter adAdapter, AdError adError) {
                // Only the error's message string reaches the listener, and a null error produces
                // no callback at all.
                if (adListener != null && adError != null) {
                    adListener.onAdError(adError.getErrorMessage());
                }
            }

            @Override
            public void onAdClose(AdAdapter adAdapter) {
                // The adapter is destroyed before onAdClosed fires, and nothing here reloads it
                // afterwards.
                destroy();
                if (adListener != null) {
                    adListener.onAdClosed();
                }
            }
        });
        // The application-wide context is used, so the load does not depend on any Activity.
        offerAdapter.loadOfferAd(AppStart.mApp);
    }

    public boolean hasOffer(int taskType) {
        // Calls a static check on OfferAdapter, so the answer does not depend on this instance's
        // adapter state.
        return OfferAdapter.hasOffer(taskType);
    }

    public void show(int taskType) {
        try {
            if (offerAdapter != null) {
                offerAdapter.show(taskType);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(e.getMessage());
        }
    }

    public void showTask(int taskType) {
        try {
            if (offerAdapter != null) {
                offerAdapter.showTask(taskType);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(e.getMessage());
        }
    }

    @Override
    public void destroy() {
        try {
            if (offerAdapter != null) {
                offerAdapter.onDestroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(e.getMessage());
        }
    }

    @Override
    public String getPlacementId() {
        // Returns the same "offer" type string that SelfAgent passes to its adCtrl gate for
        // offers.
        return "offer";
    }
}

/*
 * Supplies a self-promotion icon as a clickable ImageView, along with static helpers that check
 * for icon data and open an icon ad with no view. loadIconAd checks the network and data
 * availability, then initView builds the image and posts it to the listener on BaseAgent.HANDLER.
 * A click, from the view or from adIconClick, opens AdActivity with the ad data when
 * ConditionUtils.iconTemplate() holds; otherwise it runs the ad's action directly through the
 * current activity.
 */
package com.ralvodex.adboost.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenratra.core.plugin.AppStart;
import com.zenratra.core.plugin.BaseAgent;
import com.zenratra.core.utils.ConditionUtils;
import com.zenratra.utils.DeviceUtils;
import com.zenratra.utils.ImgLoader;
import com.zenratra.utils.LogUtils;
import com.ralvodex.adboost.AdActivity;
import com.ralvodex.adboost.AdError;
import com.ralvodex.adboost.model.DataAdapter;
import com.ralvodex.adboost.model.SelfAdData;
import com.ralvodex.adboost.utils.ActionUtils;

public class IconAdapter implements AdAdapter {
    private ImageView adIconImageView;
    private SelfAdData selfAdData;
    private AdAdapterListener adAdapterListener;
    private Context context;

    /**
     * Static, so it needs no load. It fetches its own next icon ad, returns quietly when none
     * exists, and logs any exception instead of throwing.
     */
    public static void adIconClick() {
        try {
            SelfAdData selfAdData = DataAdapter.getNextSelfAdData("icon");
            if (selfAdData == null)
                return;
            if (ConditionUtils.iconTemplate()) {
                Intent intent = new Intent(AppStart.mApp, AdActivity.class);
                intent.putExtra("view_type", 1);
                intent.putExtra("icon_show", true);
                // Needed because the application context is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The whole ad object travels in the intent, so SelfAdData has to be Parcelable or
                // Serializable for this putExtra overload to compile.
                intent.putExtra("icon_data", selfAdData);
                AppStart.mApp.startActivity(intent);
            } else {
                selfAdData.res = selfAdData.icon;
                ActionUtils.gotoAction(BaseAgent.currentActivity, selfAdData, "icon");
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(" adIconClick Exception: " + e.getMessage());
        }
    }

    /**
     * True when any icon ad data exists; loadIconAd uses it as a precheck before building a view.
     */
    public static boolean hasIcon() {
        boolean showAd = DataAdapter.hasSelfAd("icon", null);
        return showAd;
    }

    public void setAdAdapterListener(AdAdapterListener adAdapterListener) {
        this.adAdapterListener = adAdapterListener;
    }

    public void loadIconAd(Context context) {
        this.context = context;
        // With no network, NETWORK_ERROR is reported before the data is even checked.
        if (!DeviceUtils.isNetworkAvailable(AppStart.mApp)) {
            if (adAdapterListener != null)
                adAdapterListener.onAdError(this, AdError.NETWORK_ERROR);
            return;
        }

        // hasIcon and the fetch inside initView are separate queries, so initView still checks for
        // null.
        if (!hasIcon()) {
            if (adAdapterListener != null)
                adAdapterListener.onAdError(this, AdError.NO_FILL);
            return;
        }
        initView();
    }

    private void initView() {
        try {
            // The view is built from the load context before the data is fetched, so a no-fill
            // discards it.
            adIconImageView = new ImageView(this.context);

            selfAdData = DataAdapter.getNextSelfAdData("icon");

            if (selfAdData == null) {
                if (adAdapterListener != null)
                    adAdapterListener.onAdError(this, AdError.NO_FILL);
                return;
            }

            if (adIconImageView != null) {
                selfAdData.res = selfAdData.icon;
                ImgLoader.getInstance().loadImg(selfAdData.iconurl, adIconImageView);
            }


            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            adIconImageView.setLayoutParams(layoutParams);
            adIconImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    adClick();
                }
            });

            // Delivery is posted, so onAdLoaded runs after loadIconAd returns; without a listener
            // nothing is posted.
            if (adAdapterListener != null) {
                BaseAgent.HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        ViewGroup parent = (ViewGroup) adIconImageView.getParent();
                        if (parent != null)
                            parent.removeView(adIconImageView);
                        // selfAdData is read again when the runnable runs, so if a later load sets
                        // it to null first, this callback is skipped.
                        if (selfAdData != null) {
                            try {
                                adAdapterListener.onAdLoaded(IconAdapter.this, adIconImageView);
                            } catch (Exception e) {
                                e.printStackTrace();
                                LogUtils.e("initView Exception: " + e.getMessage());
                            }
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("initView Exception: " + e.getMessage());
        }
    }


    /**
     * Reports the click on both branches, after opening the ad. Any exception, including one from
     * the listener, is logged and swallowed.
     */
    private void adClick() {
        try {
            if (selfAdData != null) {
                // res is set before the branch so that both the activity and the direct action see
                // the icon field.
                selfAdData.res = selfAdData.icon;
                if (ConditionUtils.iconTemplate()) {
                    if (selfAdData != null) {
                        Intent intent = new Intent(AppStart.mApp, AdActivity.class);
                        intent.putExtra("view_type", 1);
                        intent.putExtra("icon_show", true);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("icon_data", selfAdData);
                        AppStart.mApp.startActivity(intent);
                    }
                } else {
                    ActionUtils.gotoAction(BaseAgent.currentActivity, selfAdData, "icon");
                }
                if (adAdapterListener != null) {
                    adAdapterListener.onAdClicked(IconAdapter.this);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(" adClick Exception: " + e.getMessage());
        }
    }

    @Override
    public void onDestroy() {

    }
}

/*
 * Builds a native ad view from locally held self-ad data and hands it to an AdAdapterListener.
 * loadNativeAd checks network and ad availability, then initView chooses a layout, picks the next
 * ad and one of its "l" images, binds text, image, button label and colour, and wires clicks to
 * adClick. Errors reach the listener synchronously, while the finished view is delivered later
 * through BaseAgent.HANDLER. selfAdData and selfImageInfo are set in initView and read afterwards
 * by showAd and adClick, so those two only act after a successful load.
 */
package com.ralvodex.adboost.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenratra.core.plugin.AppStart;
import com.zenratra.core.plugin.BaseAgent;
import com.zenratra.core.plugin.Constant;
import com.zenratra.utils.DeviceUtils;
import com.zenratra.utils.ImgLoader;
import com.zenratra.utils.LogUtils;
import com.ralvodex.adboost.AdError;
import com.ralvodex.adboost.R;
import com.ralvodex.adboost.SelfConstant;
import com.ralvodex.adboost.model.AdConfig;
import com.ralvodex.adboost.model.ConditionStyle;
import com.ralvodex.adboost.model.DataAdapter;
import com.ralvodex.adboost.model.SelfAdData;
import com.ralvodex.adboost.model.SelfImageInfo;
import com.ralvodex.adboost.utils.ActionUtils;

import java.util.Random;

public class NativeAdapter implements AdAdapter {

    private AdAdapterListener adAdapterListener;
    private SelfAdData selfAdData;
    private SelfImageInfo selfImageInfo;
    private View adView;

    public NativeAdapter() {
    }

    /**
     * True when DataAdapter reports stored data of type "native"; loadNativeAd uses it to report
     * NO_FILL before any view is inflated.
     */
    public static boolean hasNative() {
        return DataAdapter.hasAdDataByType("native");
    }

    public void setAdAdapterListener(AdAdapterListener adListener) {
        this.adAdapterListener = adListener;
    }

    /**
     * Checks run cheapest first: no network gives NETWORK_ERROR, no native data gives NO_FILL, and
     * only then is a view built. Each error path returns at once, so the listener gets that one
     * error and no view.
     */
    public void loadNativeAd() {
        if (!DeviceUtils.isNetworkAvailable(AppStart.mApp)) {
            if (adAdapterListener != null) {
                adAdapterListener.onAdError(NativeAdapter.this, AdError.NETWORK_ERROR);
            }
            return;
        }
        if (!hasNative()) {
            if (adAdapterListener != null) {
                adAdapterListener.onAdError(NativeAdapter.this, AdError.NO_FILL);
            }
            return;
        }
        initView();
    }

    /**
     * init view
     */
    private void initView() {
        ConditionStyle conditionStyle = AdConfig.getInstance().getConditionStyleByName("native");
        // -1 means no template matched; the "n1" case, any other template number and a missing
        // style all end up with ralvodex_native_1.
        int nativeViewId = -1;
        if (conditionStyle != null) {
            String templateNumber = conditionStyle.getTemplateNumber();
            switch (templateNumber) {
                case "n1":
                    nativeViewId = R.layout.ralvodex_native_1;
                default:
                    break;
            }
        }
        if (nativeViewId == -1) {
            nativeViewId = R.layout.ralvodex_native_1;
        }
        LayoutInflater inflater = (LayoutInflater) AppStart.mApp.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater == null) {
            return;
        }
        // Inflating with a null root drops the layout root's own parameters, so MATCH_PARENT
        // parameters are set explicitly on the next lines.
        adView = inflater.inflate(nativeViewId, null);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        adView.setLayoutParams(layoutParams);
        // The ad must have at least one image of type "l"; an ad without one is treated the same
        // as no ad and reported as NO_FILL.
        selfAdData = DataAdapter.getNextSelfAdData("native");
        boolean hasSelfAd = false;
        if (selfAdData != null) {
            selfImageInfo = selfAdData.getRandomImageByType("l");
            hasSelfAd = selfImageInfo != null;
        }
        if (!hasSelfAd) {
            if (adAdapterListener != null) {
                adAdapterListener.onAdError(NativeAdapter.this, AdError.NO_FILL);
            }
            return;
        }
        TextView adTitle = adView.findViewById(R.id.ralvodex_adTitle);
        TextView adDesc = adView.findViewById(R.id.ralvodex_adDesc);
        final ImageView adMedia = adView.findViewById(R.id.ralvodex_adMedia);
        TextView adAction = adView.findViewById(R.id.ralvodex_adAction);
        if (adTitle != null) {
            adTitle.setText(selfAdData.title);
        }
        if (adDesc != null) {
            adDesc.setText(selfAdData.sdesc);
        }
        if (adMedia != null && selfAdData != null && selfImageInfo != null) {
            // res records the image URL actually shown; showAd and adClick write the same value
            // again.
            selfAdData.res = selfImageInfo.imgurl;
            ImgLoader.getInstance().loadImg(Constant.getUrlResource(Constant.currentDomain, selfImageInfo.imgurl), adMedia);
        }
        if (adAction != null) {
            // nextInt(2) returns 0 or 1, so each label appears about half the time.
            Random random = new Random();
            if (random.nextInt(2) == 0) {
                adAction.setText(R.string.ralvodex_play_now);
            } else {
                adAction.setText(R.string.ralvodex_start_now);
            }

            adAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adClick();
                }
            });

            // The config holds the colour without a leading '#', e.g. "FF5722" becomes "#FF5722";
            // a value parseColor rejects is logged and the default #4CBE99 stays.
            int btnColor = Color.parseColor("#4CBE99");
            try {
                if (!TextUtils.isEmpty(AdConfig.getInstance().native_btn_color)) {
                    btnColor = Color.parseColor("#" + AdConfig.getInstance().native_btn_color);
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.e("initView Exception: " + e.getMessage());
            }
            adAction.setBackgroundColor(btnColor);
        }
        // Both the whole view and the action button lead to adClick, so a click anywhere on the ad
        // counts.
        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adClick();
            }
        });
        if (adAdapterListener != null) {
            // Posting defers delivery to the handler's thread; the view is first detached from any
            // previous parent, because Android refuses to add a view that already has one. Without
            // a listener nothing is posted.
            BaseAgent.HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    ViewGroup viewGroup = (ViewGroup) adView.getParent();
                    if (viewGroup != null) {
                        viewGroup.removeView(adView);
                    }
                    adAdapterListener.onAdLoaded(NativeAdapter.this, adView);
                }
            });
        }
    }

    /**
     * Only updates res, and only when SelfConstant.hasDataAgent is set; any exception is logged
     * rather than thrown.
     */
    public void showAd() {
        if (selfAdData != null) {
            try {
                if (SelfConstant.hasDataAgent) {
                    selfAdData.res = selfImageInfo.imgurl;
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.e("showAd Exception: " + e.getMessage());
            }
        }
    }

    @Override
    public void onDestroy() {
    }

    /**
     * ad click
     */
    private void adClick() {
        // Runs the ad's action through ActionUtils with the placement "native", then notifies
        // onAdClicked; an exception from these steps is logged and not rethrown.
        try {
            if (selfAdData != null) {
                ActionUtils.gotoAction(AppStart.mApp, selfAdData, "native");
                if (adAdapterListener != null) {
                    adAdapterListener.onAdClicked(NativeAdapter.this);
                }
                selfAdData.res = selfImageInfo.imgurl;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("adClick Exception: " + e.getMessage());
        }
    }
}

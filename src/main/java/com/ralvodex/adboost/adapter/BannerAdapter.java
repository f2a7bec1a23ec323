/*
 * Builds a self-promotion banner or medium-rectangle view from locally held ad data and passes it
 * to a listener. Callers set the size and listener, then call loadBannerAd, which stores the
 * context and runs initView at once. initView picks its path by size, fills the title,
 * description, image and a randomly chosen action label, and wires both the action text and the
 * whole view to adClick. A missing ad reports NO_FILL right away on the calling thread, while a
 * built view is delivered later through a runnable posted on BaseAgent.HANDLER.
 */
package com.ralvodex.adboost.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenratra.core.plugin.AppStart;
import com.zenratra.core.plugin.BaseAgent;
import com.zenratra.core.plugin.Constant;
import com.zenratra.utils.ImgLoader;
import com.zenratra.utils.LogUtils;
import com.ralvodex.adboost.AdError;
import com.ralvodex.adboost.AdSize;
import com.ralvodex.adboost.R;
import com.ralvodex.adboost.model.AdConfig;
import com.ralvodex.adboost.model.ConditionStyle;
import com.ralvodex.adboost.model.DataAdapter;
import com.ralvodex.adboost.model.SelfAdData;
import com.ralvodex.adboost.model.SelfImageInfo;
import com.ralvodex.adboost.utils.ActionUtils;

import java.util.Random;

public class BannerAdapter implements AdAdapter {

    private Context context;
    private View adView;
    private SelfAdData selfAdData;
    /**
     * Must be set before loading: MEDIUM_RECTANGLE selects the native layout and pool, and any
     * other size takes the banner path, which reads this size's pixel height.
     */
    private AdSize adSize;
    private AdAdapterListener adAdapterListener;

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdAdapterListener(AdAdapterListener adAdapterListener) {
        this.adAdapterListener = adAdapterListener;
    }

    /**
     * The size and listener must already be set, because initView reads both right away and
     * reports only to a non-null listener.
     */
    public void loadBannerAd(Context context) {
        this.context = context;
        initView();
    }

    private void initView() {

        if (adSize == AdSize.MEDIUM_RECTANGLE) {
            //模板id
            int layoutId = -1;
            ConditionStyle keyNativeTemplate = AdConfig.getInstance().getConditionStyleByName("native");
            if (keyNativeTemplate != null) {
                String templateNumber = keyNativeTemplate.getTemplateNumber();
                // Only the template number n1 maps to a layout. Any other value leaves -1, and the
                // fallback below replaces it with that same layout.
                switch (templateNumber) {
                    case "n1":
                        layoutId = R.layout.ralvodex_native_1;
                        break;
                }
            }
            if (layoutId == -1) {
                layoutId = R.layout.ralvodex_native_1;
            }

            // Uses the application-wide inflater rather than the passed context. If the service is
            // missing, the method returns before any listener callback.
            LayoutInflater inflater = (LayoutInflater) AppStart.mApp.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater == null)
                return;

            // Inflating with no parent drops the root's own layout params, so match-parent params
            // are set explicitly.
            adView = inflater.inflate(layoutId, null);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            adView.setLayoutParams(layoutParams);

            // The data is fetched after inflation, so on a no-fill the inflated view is simply
            // dropped.
            selfAdData = DataAdapter.getNextSelfAdData("native");
            SelfImageInfo selfImageInfo = null;
            if (selfAdData != null) {
                selfImageInfo = selfAdData.getRandomImageByType("l");
            }

            // an ad without a large image cannot be shown in this layout
            if (selfImageInfo == null) {
                if (adAdapterListener != null) {
                    adAdapterListener.onAdError(this, AdError.NO_FILL);
                }
                return;
            }

            TextView adTitleTextView = (TextView) adView.findViewById(R.id.ralvodex_adTitle);
            TextView adDecTextView = (TextView) adView.findViewById(R.id.ralvodex_adDesc);
            ImageView adIconImageView = (ImageView) adView.findViewById(R.id.ralvodex_adMedia);
            TextView actionTextView = (TextView) adView.findViewById(R.id.ralvodex_adAction);

            if (adTitleTextView != null) {
                adTitleTextView.setText(selfAdData.title);
            }

            if (adDecTextView != null) {
                adDecTextView.setText(selfAdData.sdesc);
            }

            // Records the chosen image URL in res. The URL is resolved against
            // Constant.currentDomain, whereas the banner path loads iconurl as it is.
            if (adIconImageView != null && selfAdData != null) {
                selfAdData.res = selfImageInfo.imgurl;
                ImgLoader.getInstance().loadImg(Constant.getUrlResource(Constant.currentDomain, selfImageInfo.imgurl), adIconImageView);
            }

            if (actionTextView != null) {
                // nextInt(2) returns 0 or 1, so each of the two action labels has about even odds
                // on every load.
                int index = new Random().nextInt(2);
                if (index == 0) {
                    actionTextView.setText(R.string.ralvodex_play_now);
                } else {
                    actionTextView.setText(R.string.ralvodex_start_now);
                }

                actionTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        adClick();
                    }
                });
            }

            // Both the action text and the whole view go to adClick, so a tap anywhere on the ad
            // opens it.
            adView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    adClick();
                }
            });

        } else {

            // The banner path checks for data before inflating, so a no-fill does no layout work
            // here.
            selfAdData = DataAdapter.getNextSelfAdData("banner");
            if (selfAdData == null) {
                if (adAdapterListener != null) {
                    adAdapterListener.onAdError(this, AdError.NO_FILL);
                }
                return;
            }


            //模板id
            int layoutId = -1;
            ConditionStyle keyNativeTemplate = AdConfig.getInstance().getConditionStyleByName("banner");
            if (keyNativeTemplate != null) {
                String templateNumber = keyNativeTemplate.getTemplateNumber();
                // Same pattern as the native branch: only b1 is recognised, and the fallback gives
                // the same layout.
                switch (templateNumber) {
                    case "b1":
                        layoutId = R.layout.ralvodex_banner_1;
                        break;
                }
            }
            if (layoutId == -1) {
                layoutId = R.layout.ralvodex_banner_1;
            }

            // Inflated with the caller's context here, not the application one used for the medium
            // rectangle.
            adView = View.inflate(context, layoutId, null);

            ImageView iconImageView = (ImageView) adView.findViewById(R.id.ralvodex_adIcon);
            TextView titleTextView = (TextView) adView.findViewById(R.id.ralvodex_adTitle);
            TextView decTextView = (TextView) adView.findViewById(R.id.ralvodex_adDesc);
            TextView actionTextView = (TextView) adView.findViewById(R.id.ralvodex_adAction);

            try {
                if (iconImageView != null) {
                    // res takes the icon field, while the image shown is loaded from iconurl.
                    selfAdData.res = selfAdData.icon;
                    ImgLoader.getInstance().loadImg(selfAdData.iconurl, iconImageView);

                    // The cast expects the icon's parent to be a LinearLayout. A different params
                    // type throws, the catch below takes it, and the remaining bindings are
                    // skipped.
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) iconImageView.getLayoutParams();
                    if (layoutParams != null) {
                        // The icon is a square at 80% of the banner height, with the other 20%
                        // split into equal margins. For a 100 px height, dw is 20, each side is 80
                        // px and each margin is 10 px, so the icon fills the height exactly.
                        int w_h = adSize.getHeightInPixels(context);
                        int dw = (int) (w_h * 0.2);
                        layoutParams.width = layoutParams.height = (w_h - dw);
                        int pl = dw / 2;
                        layoutParams.setMargins(pl, pl, pl, pl);
                    }
                }

                if (titleTextView != null) {
                    titleTextView.setText(selfAdData.title);
                }

                if (decTextView != null) {
                    decTextView.setText(selfAdData.sdesc);
                }

                if (actionTextView != null) {
                    int index = new Random().nextInt(2);
                    if (index == 0) {
                        actionTextView.setText(R.string.ralvodex_play_now);
                    } else {
                        actionTextView.setText(R.string.ralvodex_start_now);
                    }

                    actionTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            adClick();
                        }
                    });
                }
                adView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        adClick();
                    }
                });
            } catch (Exception e) {
                // A binding failure is only logged, and the method still goes on to the success
                // callback with a partly filled view.
                e.printStackTrace();
                LogUtils.e(" initView  Exception:  " + e.getMessage());
            }
        }

        // Nothing is delivered without a listener. Posting to the handler means onAdLoaded runs
        // after loadBannerAd returns, on that handler's thread.
        if (adAdapterListener != null) {
            BaseAgent.HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    // Detaches the view from any earlier parent so the receiver can add it again
                    // without Android's already-has-parent error.
                    ViewGroup parent = (ViewGroup) adView.getParent();
                    if (parent != null)
                        parent.removeView(adView);
                    adAdapterListener.onAdLoaded(BannerAdapter.this, adView);
                }
            });
        }
    }

    /**
     * Only resets res to the icon field; it neither attaches the view nor calls onAdShow. The null
     * check covers a call made before any successful load.
     */
    public void showAd() {
        try {
            if (selfAdData != null) {
                selfAdData.res = selfAdData.icon;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(" showAd Exception: " + e.getMessage());
        }
    }

    /**
     * Does nothing until ad data has loaded. It then opens the ad's action tagged banner, even on
     * the medium-rectangle path, and reports the click.
     */
    private void adClick() {
        if (selfAdData != null) {
            ActionUtils.gotoAction(context, selfAdData, "banner");
            if (adAdapterListener != null) {
                adAdapterListener.onAdClicked(BannerAdapter.this);
            }
        }
    }

    @Override
    public void onDestroy() {
    }
}

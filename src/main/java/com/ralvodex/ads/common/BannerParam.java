/*
 * Sizes a banner's container, its icon and its two text views from the global banner style and the
 * screen's ad size class. setParam replaces params with new LayoutParams but changes paramIcon in
 * place, so paramIcon and both text views must already be set before the call. Pixel sizes are dp
 * values times AdSize.density.
 */
package com.ralvodex.ads.common;

import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvodex.nads.service.AdConfigService;

public class BannerParam {
    public RelativeLayout.LayoutParams params;
    public ViewGroup.LayoutParams paramIcon;
    public TextView adTitleTextView;
    public TextView adDescTextView;

    public static void setParam(BannerParam bannerParam) {
        // Style 0 uses a fixed 320x50 dp box whatever AdSize.adSize is; other styles fill the
        // parent's width. At density 2.0 the box is 640x100 px.
        if (AdConfigService.banner_style == 0) {
            bannerParam.params = new RelativeLayout.LayoutParams((int) (320 * AdSize.density), (int) (50 * AdSize.density));
            bannerParam.paramIcon.height = (int) (42 * AdSize.density);
            bannerParam.paramIcon.width = (int) (42 * AdSize.density);

            // setTextSize with one argument takes scaled pixels, so text sizes are not multiplied
            // by density.
            bannerParam.adTitleTextView.setTextSize(12);
            bannerParam.adDescTextView.setTextSize(10);
        } else {
            // 468 units get a 60 dp height with 52 dp icons, and 728 units 90 dp with 82 dp icons.
            // Any other size uses the same 50 dp height and 42 dp icon as style 0.
            switch (AdSize.adSize) {

                case ADSIZE_UNIT_468:
                    bannerParam.params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (60 * AdSize.density));
                    bannerParam.paramIcon.height = (int) (52 * AdSize.density);
                    bannerParam.paramIcon.width = (int) (52 * AdSize.density);
                    bannerParam.adTitleTextView.setTextSize(14);
                    bannerParam.adDescTextView.setTextSize(12);

                    break;
                case ADSIZE_UNIT_728:
                    bannerParam.params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (90 * AdSize.density));
                    bannerParam.paramIcon.height = (int) (82 * AdSize.density);
                    bannerParam.paramIcon.width = (int) (82 * AdSize.density);
                    bannerParam.adTitleTextView.setTextSize(16);
                    bannerParam.adDescTextView.setTextSize(14);

                    break;
                default:
                    bannerParam.params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (50 * AdSize.density));
                    bannerParam.paramIcon.height = (int) (42 * AdSize.density);
                    bannerParam.paramIcon.width = (int) (42 * AdSize.density);
                    bannerParam.adTitleTextView.setTextSize(12);
                    bannerParam.adDescTextView.setTextSize(10);

                    break;
            }
        }

    }
}

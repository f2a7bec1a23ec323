/*
 * Wraps one SelfAdData chosen for a native placement and exposes its title, descriptions, icon
 * URL, coin value and a randomly chosen "l" image URL for display. getImageUrl remembers the image
 * it picked, and adClick writes that image's path into the ad's res field before opening the ad's
 * action. The click therefore reports the image last returned by getImageUrl.
 */
package com.ralvodex.adboost.model;

import android.content.Context;
import android.widget.ImageView;

import com.zenratra.core.plugin.Constant;
import com.zenratra.utils.ImgLoader;
import com.zenratra.utils.LogUtils;
import com.ralvodex.adboost.SelfConstant;
import com.ralvodex.adboost.utils.ActionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class NativeAdData {
    private SelfAdData selfAdData;
    private String adtype;
    private SelfImageInfo imageInfo;

    /**
     * Coins scaled by SelfConstant.exchange; setSelfAdData must have been called first.
     */
    public float getCoins() {
        return selfAdData.coins * SelfConstant.exchange;
    }

    /**
     * Without a prior getImageUrl call, res keeps whatever value it already had. Exceptions from
     * gotoAction are logged, not thrown.
     */
    public void adClick(Context context) {
        if (selfAdData == null) {
            return;
        }
        if (imageInfo != null) {
            selfAdData.res = imageInfo.imgurl;
        }
        try {
            ActionUtils.gotoAction(context, selfAdData, "native");
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("adClick Exception: " + e.getMessage());
        }
    }

    /**
     * Records the full URL passed in as res, whereas adClick records the raw image path from
     * imageInfo.
     */
    public void loadImage(ImageView imageview , String url) {
        if (selfAdData != null) {
            selfAdData.res = url;
        }
        ImgLoader.getInstance().loadImg(url, imageview);
    }

    public String getImageUrl() {
       return getImageUrl("l");
    }

    /**
     * Each call picks again at random, so two calls may return different images, and adClick
     * reports the last pick. Returns null when no image of that type exists.
     */
    private String getImageUrl(String imgtype) {
        imageInfo = getRandomImageByNative(imgtype);
        if (imageInfo != null) {
            return Constant.getUrlResource(Constant.currentDomain, imageInfo.imgurl);
        }
        return null;
    }

    public String getTitle() {
        if (selfAdData != null)
            return selfAdData.title;
        return null;
    }

    public String getLDesc() {
        if (selfAdData != null)
            return selfAdData.ldesc;

        return null;
    }

    public String getSDesc() {
        if (selfAdData != null)
            return selfAdData.sdesc;

        return null;
    }

    public String getIconUrl() {
        if (selfAdData != null)
            return selfAdData.iconurl;
        return null;
    }

    public void setSelfAdData(SelfAdData selfAdData, String adtype) {
        this.selfAdData = selfAdData;
        this.adtype = adtype;
    }

    /**
     * Makes a uniform random pick among the ad's images that have the given imgtype.
     */
    private SelfImageInfo getRandomImageByNative(String imgtype) {
        if (selfAdData == null) {
            return null;
        }
        List<SelfImageInfo> selfimglist = new ArrayList<>();
        if (selfAdData.img != null && selfAdData.img.size() > 0) {
            for (SelfImageInfo img: selfAdData.img) {
                if (imgtype.equals(img.imgtype)) {
                    selfimglist.add(img);
                }
            }
        }
        int count = selfimglist.size();
        if (count > 0) {
            int index = new Random().nextInt(count);
            return selfimglist.get(index);
        }
        return null;
    }

}

/*
 * Ad entry that adds ranking data to AdBase: priorities, impression caps, a score and the
 * currently active priority.
 */
package com.ralvodex.nads.model;

import com.ralvodex.ads.model.AdBase;

import java.util.ArrayList;

public class AdsData extends AdBase {
    /**
     * Combined with score by AdsSort to order ads.
     */
    public int current_priority = 1;

    public ArrayList<Priority> priorityList = new ArrayList<>();
    public ArrayList<AdMaxImpressions> maxImpressionsList = new ArrayList<AdMaxImpressions>(1);
    public double score = 0;
    public AdMaxImpressions current_impressions;

    public String condition = "";

    public AdsData(String name, String adId) {
        super(name, adId);
    }

    /**
     * @param adBase
     * @return 两个广告是否表示同一个广告(若name，adId,type三项都相等即为相同广告)
     */
    public boolean isSameOne(AdBase adBase) {
        // Any exception, such as a null name, adId or type, makes the result false instead of
        // propagating.
        try {
            if (null == adBase) {
                return false;
            }
            if (this == adBase) {
                return true;
            }
            if (!name.equals(adBase.name) || !adId.equals(adBase.adId)) {
                return false;
            }
            if (!type.equals(adBase.type)) {
                return false;
            }
        } catch (Exception e){
            return false;
        }
        return true;
    }
}

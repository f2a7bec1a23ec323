/*
 * Gates ad display by elapsed time and by a "start:N,len:M" count pattern, keeping all counters on
 * AdConfigService: adLastShowTimeMap is read by checkGap, while showStartMap and showFrequencyMap
 * are written by checkFrequency and zeroed by resetShowFrequency. frequencyList decides whether
 * counters are kept per ad type or per type plus ad id.
 */
package com.ralvodex.nads.service;

import android.text.TextUtils;

import com.zenratra.core.plugin.Constant;
import com.zenratra.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class AdFrequencyHelper {
    private AdFrequencyHelper() {
    }

    private static class SingletonHolder {
        private static final AdFrequencyHelper instance = new AdFrequencyHelper();
    }


    public static AdFrequencyHelper getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * check GapSeconds
     */
    public boolean checkGap(int gapSeconds,String adType) {
        long lastShowTime=0;
        if (AdConfigService.getInstance().adLastShowTimeMap.containsKey(adType)) {
            lastShowTime = AdConfigService.getInstance().adLastShowTimeMap.get(adType);
        }
        // A missing or zero last-show time falls back to Constant.appStartTime, so the gap is
        // measured from app start.
        if(lastShowTime==0){
            lastShowTime=Constant.appStartTime;
        }

        long currentTime = System.currentTimeMillis();
        long gap = currentTime - lastShowTime;
        // Returns true while still inside the gap window: with gapSeconds 30 and a last show 10 s
        // ago, 10000 < 30000 gives true; a negative gap gives false.
        return gap > 0 && gap < (gapSeconds * 1000);
    }


    /**
     * Entries are "type_adId"; while one is present, checkFrequency and resetShowFrequency use
     * that combined key instead of the type alone.
     */
    public List<String> frequencyList= new ArrayList<>(3);
    /**
     * check showFrequency
     */
    public boolean checkFrequency(String frequency, String adType, String adId,boolean isShow) {
        if (TextUtils.isEmpty(frequency)) {
            return false;
        }
        int start = 0;
        int len = 0;
        try {
            // Only a two-part value is parsed; any other shape leaves start and len at 0, and the
            // check at the next test returns false.
            String[] strArray = frequency.split(",");
            if (strArray.length == 2) {
                String strStart = strArray[0].replace("start:", "");
                String strLen = strArray[1].replace("len:", "");
                start = Integer.parseInt(strStart);
                len = Integer.parseInt(strLen);
            }

        } catch (NumberFormatException e) {
            e.printStackTrace();
            LogUtils.e(e.getMessage());
        }
        if (start <= 0 && len <= 0) {
            return false;
        }
        String key = adType;
        if(frequencyList.contains(adType + "_" + adId)) {
            key = adType + "_" + adId;
        }
        // Counters are keyed by the key's hashCode, so two keys with equal hashes share counters.
        int keyInt = key.hashCode();
        int showStart = 0;

        if (AdConfigService.getInstance().showStartMap.get(keyInt)!=null) {
            showStart = AdConfigService.getInstance().showStartMap.get(keyInt);
        }
        showStart = showStart + 1;
        // A call with isShow false pins showStart to start, which makes the result false.
        if(!isShow){
            showStart = start;
        }
        AdConfigService.getInstance().showStartMap.put(keyInt, showStart);
        int showFrequency=0;

        if (AdConfigService.getInstance().showFrequencyMap.get(keyInt)!=null) {
            showFrequency = AdConfigService.getInstance().showFrequencyMap.get(keyInt);
        }
        showFrequency = showFrequency + 1;
        AdConfigService.getInstance().showFrequencyMap.put(keyInt, showFrequency);

        LogUtils.d("插屏频率控制showStart："+showStart +" ，start："+start+" ，len："+len+" ，showFrequency: "+showFrequency);
        // Trace with start 2, len 3 and fresh counters: call 1 gives showStart 1 and true; call 2
        // gives showStart 2 == start and false; call 3 gives 3 > 2 with frequency 3 == len, so
        // false; call 4 gives true.
        return showStart != start && (showStart <= start || len != showFrequency);

    }

    /**
     * Removing the combined entry makes later checks fall back to the type-only key; showStartMap
     * is left unchanged.
     */
    public void resetShowFrequency(String adType,String adId){
        if(frequencyList.contains(adType + "_" + adId)){
            frequencyList.remove(adType + "_" + adId);
            AdConfigService.getInstance().showFrequencyMap.put((adType+"_"+adId).hashCode(), 0);
        }else {
            AdConfigService.getInstance().showFrequencyMap.put(adType.hashCode(), 0);
        }

    }
}

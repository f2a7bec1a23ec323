/*
 * Decides, per ad type, whether an ad goes before and how long to delay it, reading string maps
 * keyed by ad type with a "default" fallback. hasBefore first uses up a startpos counter shared
 * through AdConfigService, then draws at random from a "before|after" weight pair. getDelayTime
 * reads either a "min-max" range or a single number.
 */
package com.ralvodex.nads.model;

import android.text.TextUtils;

import com.zenratra.utils.LocalUtils;
import com.zenratra.utils.LogUtils;
import com.ralvodex.nads.service.AdConfigService;

import java.util.HashMap;
import java.util.Random;

public class AdDelay {
    public HashMap<String, String> posweightMap;
    public HashMap<String, String> delaytypeMap;
    public HashMap<String, String> delaytimeMap;

    /**
     * The startpos counter is shared across all ad types, so the first startpos calls of any type
     * return isBefore. Missing, empty or malformed weights default to true.
     */
    public boolean hasBefore(String _adtype) {
        if (AdConfigService.getInstance().startpos > 0) {
            // while startpos is positive, use the configured isBefore value
            AdConfigService.getInstance().startpos--;
            return  AdConfigService.getInstance().isBefore;
        }

        if ((posweightMap != null)&& (!posweightMap.isEmpty())) {
            String weight = "";
            if (posweightMap.containsKey(_adtype)) {
                weight = posweightMap.get(_adtype);
            } else {
                weight = posweightMap.get("default");
            }
            if (TextUtils.isEmpty(weight)) {
                LogUtils.d(" weight String is empty, default before out.");
                return true;
            }
            LogUtils.d(" weight: " + weight);
            // Example "3|1": nextInt(4) gives 0 to 3, and values below 3 mean before, so before
            // wins three times in four.
            String[] arr = weight.split("\\|");
            if (arr.length != 2) {
                LogUtils.d(" weight config is error, default before out" + weight);
                return true;
            }
            try {
                int before_value = Integer.parseInt(arr[0]);
                int after_value = Integer.parseInt(arr[1]);
                boolean hasBefore = true;

                // nextInt throws IllegalArgumentException when the sum is not positive, such as
                // "0|0"; NumberFormatException from parsing is a subclass, so both cases return
                // true.
                int ret = new Random().nextInt(before_value+after_value);
                if(ret < before_value)
                    hasBefore = true;
                else
                    hasBefore = false;
                return hasBefore;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                LogUtils.e(e.getMessage());
            }
            return true;
        }

        LogUtils.d(" posweightMap is null, default before out.");
        return true;
    }

    /**
     * Returns 0 when the map is null or empty, the entry is missing or empty, or the text has more
     * than two parts or does not parse.
     */
    public int getDelayTime(String _adtype) {
        if ((delaytimeMap != null)&& (!delaytimeMap.isEmpty())) {
            String _delayTime = "";
            if (delaytimeMap.containsKey(_adtype)) {
                _delayTime = delaytimeMap.get(_adtype);
            } else {
                _delayTime = delaytimeMap.get("default");
            }
            if (TextUtils.isEmpty(_delayTime)) {
                LogUtils.d(" delayTime String is empty, DelayTime = 0");
                return 0;
            }
            LogUtils.d("_delayTime: " + _delayTime);
            String[] arr = _delayTime.split("-");
            if (arr.length == 2) {
                try {
                    int start_delay_time = Integer.parseInt(arr[0]);
                    int end_delay_time = Integer.parseInt(arr[1]);
                    // Example "2-5": the random value mod 4 gives 0 to 3, so the delay falls
                    // between 2 and 5, provided getRandomNumber returns a non-negative number.
                    int ret = LocalUtils.getRandomNumber(end_delay_time)%(end_delay_time - start_delay_time + 1);
                    return start_delay_time + ret;
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    LogUtils.e(e.getMessage());
                }
            } else if (arr.length == 1) {
                try {
                    return Integer.valueOf(arr[0]);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    LogUtils.e(e.getMessage());
                }
            }
        } else {
            LogUtils.d(" delaytimeMap is empty,DelayTime = 0");
        }
        return 0;
    }
}

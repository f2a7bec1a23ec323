/*
 * Turns per-location ad settings, held as strings in three public maps, into numbers or yes/no
 * choices. Callers must fill the maps first. Each lookup uses the location's own entry, or the
 * "default" entry when the key is absent. A null map or an empty value gives a fixed fallback.
 * Weighted "a|b|c" and "a|b" strings drive random picks with a new Random on each call.
 */
package com.ralvodex.ads.common;

import android.text.TextUtils;

import java.util.Map;
import java.util.Random;

public class AdClick {
    /**
     * Built eagerly, so its maps are null until someone assigns them.
     */
    private static AdClick instance = new AdClick();

    public Map<String, String> clickCtrlMap;
    public Map<String, String> actionMap;
    public Map<String, String> hideCloseMap;

    public static AdClick getInstance() {
        return instance;
    }


    /**
     * Any type other than interstitial or native, null included, gives 4.
     */
    public int clickCtrl(String location, String type) {
        if (AdType.TYPE_INTERSTITIAL.equals(type)) {
            return interstitialClickCtrl(location);
        } else if (AdType.TYPE_NATIVE.equals(type)) {
            return nativeClickCtrl(location);
        }
        return 4;
    }

    /**
     * 插屏点击控制值
     * 0 ～ 5，未配置或超出范围时为 4
     */
    private int interstitialClickCtrl(String key) {
        if (clickCtrlMap == null) {
            return 4;
        }
        // Because containsKey is checked, a key stored with a null value is used as is and gives
        // 4; the default entry is not consulted.
        String value = (clickCtrlMap.containsKey(key))
                ? clickCtrlMap.get(key) : clickCtrlMap.get("default");
        if (!TextUtils.isEmpty(value)) {
            int click = Integer.parseInt(value);
            if (click < 0 || click > 5) {
                click = 4;
            }
            return click;
        }
        return 4;
    }


    /**
     * Same lookup as the interstitial case, but a null map, an empty value or an out-of-range
     * number gives 0 instead of 4; for example "7" gives 0.
     */
    private int nativeClickCtrl(String key) {
        if (clickCtrlMap == null) {
            return 0;
        }
        String value = (clickCtrlMap.containsKey(key))
                ? clickCtrlMap.get(key) : clickCtrlMap.get("default");
        if (!TextUtils.isEmpty(value)) {
            int click = Integer.parseInt(value);
            if (click < 0 || click > 5) {
                click = 0;
            }
            return click;
        }
        return 0;
    }

    /**
     * @return 1 ～ 3，按配置的权重 a | b | c 随机选取；未配置时为 1
     */
    public int actionByName(String key) {
        if (actionMap == null) {
            return 1;
        }
        String value = (actionMap.containsKey(key))
                ? actionMap.get(key) : actionMap.get("default");
        if (TextUtils.isEmpty(value)) {
            return 1;
        }
        // Only a value with exactly three parts is weighted; anything else, such as "5", gives 1.
        String[] split = value.split("\\|");
        if (split.length == 3) {
            //取值      1 |  10 | 2
            //可能值    1、1/13;   2、10/13;  3、2/13
            int totalNum = 0;
            for (String aSplit : split) {
                totalNum += Integer.parseInt(aSplit);
            }
            if (totalNum <= 0) {
                return 1;
            }

            // Draws 0 to total-1 and walks the running sums. For 1|10|2 the total is 13: a draw of
            // 0 gives 1, 1 to 10 give 2, and 11 or 12 give 3. Weights of zero or less are skipped,
            // so they are never chosen.
            int random = new Random().nextInt(totalNum);
            int current_num = 0;
            for (int i = 0; i < split.length; i++) {
                int num = Integer.parseInt(split[i]);
                if (num <= 0) {
                    continue;
                }
                current_num += num;
                if (random < current_num) {
                    return i + 1;
                }
            }
        }
        return 1;
    }

    /**
     * @return true => 表示延迟显示关闭
     * 0 | 10 为延迟显示关闭的概率 : 0%
     * 2 | 8 为延迟显示关闭的概率 : 20%
     * 8 | 2  为延迟显示关闭的概率 : 80%
     */
    public boolean hasHideClose(String locKey) {
        if (hideCloseMap == null) {
            return false;
        }
        String value = (hideCloseMap.containsKey(locKey))
                ? hideCloseMap.get(locKey) : hideCloseMap.get("default");
        if (TextUtils.isEmpty(value)) {
            return false;
        }

        String[] split = value.split("\\|");
        if (split.length == 2) {

            //取值      1 |  2
            //概率      ( 1 / 3 )*100 => 33%

            //取值      0 | 10
            //概率      ( 0 / 10 )*100 => 0%

            //取值      9 | 1
            //概率      ( 9 / 10 )*100 => 90%
            int init_a = Integer.parseInt(split[0]);
            // init_b is the sum of both weights. For 2|8 the draw runs from 0 to 9, and only 0 or
            // 1 give true.
            int init_b = init_a + Integer.parseInt(split[1]);
            if (init_b <= 0) {
                return false;
            }
            int random = new Random().nextInt(init_b);
            if (init_a > random) {
                return true;
            }

        }
        return false;
    }

}

/*
 * Decides whether to treat the user as having refused the privacy policy. The is_eu flag is read
 * from AppStart.cache on the first call and kept afterwards.
 */
package com.zenratra.analytics.utils;

import com.zenratra.core.plugin.AppStart;
import com.zenratra.core.plugin.Constant;

public class GDPR {
    private static int iseu = -1;

    /**
     * 是否拒绝授权新隐私政策【欧盟】
     * @return true表示拒绝隐私政策
     */
    public static boolean disagreePolicy(){
        if (iseu == -1){
            iseu = AppStart.cache.getInt("is_eu");
        }
        switch (iseu){
            case 0:
                //非欧盟
                return false;
            case 1:
                //是欧盟
                if (Constant.iseu!=-1){
                    return !Constant.agreePolicy;
                }
                return !AppStart.cache.getBoolean("agree_policy");
            default:
                //未获取到isEU
                return true;
        }
    }
}

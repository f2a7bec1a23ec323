/*
 * Holds process-wide purchase settings in static fields: the verify time limit in milliseconds,
 * the auto-consume switch, the debug switch, the two SKU type strings and the library version.
 */
package com.ralvodex.sdk.purchase;

import com.ralvodex.sdk.purchase.util.DebugLog;

public class GIAPConfig {

    /** onVerify回调最大耗时 */
    private static int maxVerifyTime = 10 * 1000;

    public static String INAPP = "inapp";
    public static String SUBS = "subs";

    /** Auto consume the purchased non-consumable product. */
    private static boolean isAutoConsumeAsync = false;
    

    public static String getVersion(){
        return "5.1.2";
    }

    public static boolean canAutoConsume() {
        return isAutoConsumeAsync;
    }

    public static int getMaxVerifyTime() {
        return maxVerifyTime;
    }

    /**
     * Auto consume non-consumable product ,it is disabled by default
     */
    public static void setAutoConsumeAsync(boolean autoConsumeAsync) {
        isAutoConsumeAsync = autoConsumeAsync;
    }

    public static void setDebugAble(boolean b){
        DebugLog.setDebug(b);
    }

    /**
     * 最大onVerify耗时，单位秒，负数忽略
     * Default is 10 seconds
     */
    public static void setMaxVerifyTime(int maxVerifyTime) {
        if(maxVerifyTime >= 0){
            // Seconds are stored as milliseconds, so 15 becomes 15000; zero is accepted and stored
            // as 0, while a negative value leaves the previous limit in place.
            GIAPConfig.maxVerifyTime = maxVerifyTime * 1000;
        }
    }

}

/*
 * Reads per-slot SIM and network values by calling TelephonyManager and SubscriptionManager
 * methods through reflection with one int argument. Each slot getter first checks
 * getSimStateBySlotIdx, which passes the raw slot index to getSimState. It then maps the slot to a
 * subscription id with getSubidBySlotId and calls the named getter with that id, returning null
 * when no SIM is present. getSimByMethod swallows reflection failures and returns null, so a
 * missing method reads the same as no value. getNetworkName separately maps network type constants
 * to generation labels.
 */
package com.zenratra.analytics.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.zenratra.utils.LogUtils;

import java.lang.reflect.Method;

public class SimUtils {
    /**
     * TelephonyManager method names looked up by reflection; a method must exist with a single int
     * parameter for a value to come back.
     */
    private static final String SIM_IMEI = "getImei";
    private static final String SIM_LINE_NUMBER = "getLine1Number";
    private static final String SIM_NETWORK_TYPE = "getNetworkType";
    private static final String SIM_STATE = "getSimState";
    private static final String SIM_COUNTRY_ISO = "getSimCountryIso";
    private static final String SIM_OPERATOR = "getSimOperator";
    private static final String SIM_OPERATOR_NAME = "getSimOperatorName";
    private static final String NETWORK_COUNTRY_ISO = "getNetworkCountryIso";
    private static final String NETWORK_OPERATOR = "getNetworkOperator";
    private static final String NETWORK_OPERATOR_NAME = "getNetworkOperatorName";

    public static String getSimOperatorName(Context context,int slot){
        if (getSimStateBySlotIdx(context,slot)){
            // The state check takes the slot index, but the value query takes the subscription id,
            // which is -1 when getSubidBySlotId finds none.
            return (String) getSimByMethod(context,SIM_OPERATOR_NAME,getSubidBySlotId(context,slot));
        }else{
            return null;
        }
    }

    public static String getSimCountryIso(Context context,int slot){
        if (getSimStateBySlotIdx(context,slot)){
            return (String) getSimByMethod(context,SIM_COUNTRY_ISO,getSubidBySlotId(context,slot));
        }else{
            return null;
        }
    }

    public static String getSimOperator(Context context,int slot){
        if (getSimStateBySlotIdx(context,slot)){
            return (String) getSimByMethod(context,SIM_OPERATOR,getSubidBySlotId(context,slot));
        }else{
            return null;
        }
    }

    public static String getNetworkOperatorName(Context context,int slot){
        // Unlike the other getters, this one also catches exceptions, such as a ClassCastException
        // when the reflective result is not a String.
        try {
            if (getSimStateBySlotIdx(context,slot)){
                return (String) getSimByMethod(context,NETWORK_OPERATOR_NAME,getSubidBySlotId(context,slot));
            }else{
                return null;
            }
        }catch (Exception e){
            LogUtils.e(e.getMessage());
        }
        return null;

    }

    public static String getNetworkCountryIso(Context context,int slot){
        if (getSimStateBySlotIdx(context,slot)){
            return (String) getSimByMethod(context,NETWORK_COUNTRY_ISO,getSubidBySlotId(context,slot));
        }else{
            return null;
        }
    }

    public static String getNetworkOperator(Context context,int slot){
        if (getSimStateBySlotIdx(context,slot)){
            return (String) getSimByMethod(context,NETWORK_OPERATOR,getSubidBySlotId(context,slot));
        }else{
            return null;
        }
    }

    public static boolean getSimStateBySlotIdx(Context context, int slotIdx) {
        boolean isReady = false;
        //slot为SIM卡slot索引，从0开始
        Object simStateGemini = getSimByMethod(context, SIM_STATE, slotIdx);
        if (simStateGemini != null) {
            // The state is parsed from its string form. Any state other than absent or unknown,
            // such as ready or PIN required, counts as a present SIM.
            int simState = Integer.parseInt(simStateGemini.toString());
            if (simState != TelephonyManager.SIM_STATE_ABSENT && simState!=TelephonyManager.SIM_STATE_UNKNOWN) {
                isReady = true;
            }
        }
        return isReady;
    }


    /**
     * 反射调用 TelephonyManager 中带一个 int 参数的方法
     */
    public static Object getSimByMethod(Context context, String predictedMethodName, int slotID) {

        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        Object result = null;
        try {
            // Uses the runtime class of the service, so getMethod finds public methods declared
            // there as well as those it inherits.
            Class<?> telephonyClass = Class.forName(telephonyManager.getClass().getName());

            Method getSimID = telephonyClass.getMethod(predictedMethodName,int.class);

            Object ob_phone = getSimID.invoke(telephonyManager,slotID);

            // A null return is treated the same as a failed call, so callers cannot tell the two
            // apart.
            if (ob_phone != null) {
                result = ob_phone;
            }
        } catch (Exception e) {

        }

        return result;
    }

    /**
     * 获取 Sim卡 唯一标识SUB_ID
     * @param slotId sim卡Id , needs:0/1
     * @return 如果没有则返回-1。
     */
    public static int getSubidBySlotId(Context context, int slotId){
        int id = -1;
        try{
            // getSubId returns an int array, and its first entry is used. An empty array throws on
            // the index, which is logged, and -1 is returned.
            Object sm = context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
            //int[] getSubId(int slotIdx)
            Class<?> subscriptionManagerClass = Class.forName("android.telephony.SubscriptionManager");
            Method getSubidByID = subscriptionManagerClass.getMethod("getSubId",int.class);
            Object ob_phone = getSubidByID.invoke(sm,slotId);
            if (ob_phone != null){
                LogUtils.d( " slotId:" + slotId + ";" + ((int[])ob_phone)[0]  );
                return ((int[])ob_phone)[0];
            }
        }catch(Exception e){
            LogUtils.e(e.getMessage());
        }
        return id;
    }


    /**
     * Maps a network type to a generation label, for example LTE to "4G" and HSPAP to "3G". Types
     * not listed, including newer ones, return "UNKNOWN".
     */
    public static String getNetworkName(int type) {
        switch (type) {
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                return "UNKNOWN";
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_CDMA:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_EDGE:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_GPRS:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_HSPA:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
                return "3G";
        }
        return "UNKNOWN";
    }

}

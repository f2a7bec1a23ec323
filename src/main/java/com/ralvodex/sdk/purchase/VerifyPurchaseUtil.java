/*
 * Singleton entry point for checking Google Play purchases. build(context) initializes the shared
 * VerifyHelper, and the chained setters register listeners on it. Each verifyPurchase call looks
 * up the purchase's SkuDetails in GoogleBillingUtil's cache. If the cache is empty, it reloads the
 * cache and schedules one delayed retry. Otherwise it passes the price and order fields to the
 * helper for verification.
 */
package com.ralvodex.sdk.purchase;

import android.content.Context;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.ralvodex.sdk.purchase.util.DebugLog;
import com.ralvodex.sdk.purchase.util.TaskScheduler;

import java.util.ArrayList;
import java.util.List;

/**
 * Google支付验证工具类
 */
public class VerifyPurchaseUtil {

    /**
     * Created eagerly and the constructor is private, so every getInstance, build and setter call
     * returns this same object.
     */
    private static final VerifyPurchaseUtil instance = new VerifyPurchaseUtil();

    /**
     * Fetched once in the constructor; listener registration, order lookup and verification all go
     * through it.
     */
    private VerifyHelper helper;

    /**
     * Shared by all purchases. While it is set, calls that find the SKU cache empty return without
     * scheduling a retry of their own. It is cleared only after a call finds the cache loaded,
     * whether or not a match exists.
     */
    boolean retryScheduled = false;

    private VerifyPurchaseUtil(){
        helper = VerifyHelper.getInstance();
    }

    private void log(String s){
        DebugLog.log("SDK_YiFans_VerifyPurchase", s);
    }

    public static VerifyPurchaseUtil getInstance() {
        return instance;
    }

    /**
     * Initializes the shared helper with the given context and returns the singleton so the
     * setters can be chained.
     */
    public VerifyPurchaseUtil build(Context context){
        helper.init(context);
        return instance;
    }

    /**
     * 选择所有待校验的Google支付订单id
     *
     */
    public ArrayList<String> selectAllVerifyOrderid(){
        return helper.selectAllVerifyOrderid();
    }

    /**
     * Takes seconds. GIAPConfig turns them into milliseconds and ignores negative values.
     */
    public VerifyPurchaseUtil setMaxVerifyTime(int seconds) {
        GIAPConfig.setMaxVerifyTime(seconds);
        return instance;
    }

    public VerifyPurchaseUtil setOnCancelListener(OnCancelListener cancelListener){
        helper.setOnCancelListener(cancelListener);
        return instance;
    }

    public VerifyPurchaseUtil setOnRefundListener(OnRefundListener refundListener){
        helper.setOnRefundListener(refundListener);
        return instance;
    }

    public VerifyPurchaseUtil setOnRevokeListener(OnRevokeListener revokeListener){
        helper.setOnRevokeListener(revokeListener);
        return instance;
    }

    public VerifyPurchaseUtil setOnVerifyPurchaseListener(OnVerifyPurchaseListener verifyListener){
        helper.setOnVerifyPurchaseListener(verifyListener);
        return instance;
    }

    public void subscriptionCancel(String orderId, String purchaseToken){
        helper.subscriptionCancel(orderId, purchaseToken);
    }

    public void subscriptionRefund(String orderId, String purchaseToken){
        helper.subscriptionRefund(orderId, purchaseToken);
    }

    public void subscriptionRevoke(String orderId, String purchaseToken){
        helper.subscriptionRevoke(orderId, purchaseToken);
    }

    public void tryVerifyPurchase(){
        helper.tryVerSendTime();
    }

    public void verifyPurchase(int verifySource, Purchase purchase){
        verifyPurchase(verifySource, purchase, null);
    }

    public void verifyPurchase(int verifySource, final Purchase purchase, final String notes){
        SkuDetails skuDetails = null;
        /** 根据purchase.getSkus 从skuDetailsMap中找到正确的skuDetail */
        for(String sku : purchase.getSkus()){
            skuDetails = GoogleBillingUtil.getInstance().getSkuDetail(sku);
            if(skuDetails != null){ break; }
        }

        if(skuDetails == null){
            /** skuDetails尚未加载，重新查询 */
            if(GoogleBillingUtil.getInstance().skuDetailsMap == null || GoogleBillingUtil.getInstance().skuDetailsMap.isEmpty()){
                if(GoogleBillingUtil.getInstance().connectBillingClient()){
                    GoogleBillingUtil.getInstance().queryInventoryInApp();
                    GoogleBillingUtil.getInstance().queryInventorySubs();
                }

                log("[send] skuDetail is null, 3 seconds later will try verify of this order["+purchase.getPurchaseToken()+"] - sku["+purchase.getSkus().toString()+"] again");

                /** 3s后重发验证，同一时间只安排一次 */
                if(!retryScheduled){
                    retryScheduled=true;
                    TaskScheduler.getInstance().postDelayed(
                            new Runnable() {
                                @Override
                                public void run(){
                                    verifyPurchase(verifySource, purchase, notes);
                                }
                            },3000
                    );
                }
                return;
            }

            // The cache is loaded but holds no detail for any of this purchase's SKUs. The
            // purchase is logged and dropped with no retry.
            retryScheduled=false;
            log("[send] can not find the skuDetail of this order["+purchase.getPurchaseToken()+"] - sku["+purchase.getSkus().toString()+"]");
            return;
        }

        // Price fields come from the matched SkuDetails and order fields from the Purchase. The
        // notes argument is null when one of the shorter overloads was used.
        retryScheduled=false;
        String skuType = skuDetails.getType();
        String productId = skuDetails.getSku();
        String price = skuDetails.getPrice();
        long priceAmountMicros = skuDetails.getPriceAmountMicros();
        String priceCurrencyCode = skuDetails.getPriceCurrencyCode();

        String orderId = purchase.getOrderId();
        String purchaseToken = purchase.getPurchaseToken();
        long purchaseTime = purchase.getPurchaseTime();

        helper.verifyPurchase(verifySource, skuType, productId, price, priceAmountMicros, priceCurrencyCode, orderId, purchaseToken, purchaseTime, notes);
    }

    /**
     * google返回的订单
     */
    public void verifyPurchase(int verifySource, List<Purchase> purchases){
        verifyPurchase(verifySource, purchases, null);
    }

    public void verifyPurchase(int verifySource, final List<Purchase> purchases, final String notes){
        // A null or empty list is logged and ignored. Otherwise each purchase is handled on its
        // own, so a missing detail for one does not stop the others.
        if(purchases == null || purchases.isEmpty()){
            log("[verifyPurchase] Purchase list is empty, return" );
            return;
        }
        for (Purchase purchase : purchases) {
            verifyPurchase(verifySource, purchase, notes);
        }
    }

    /**
     * 订单退款回调接口
     */
    public interface OnRefundListener extends VerifyHelper.RefundListener{

    }

    /**
     * 订单撤销回调接口
     */
    public interface OnRevokeListener extends VerifyHelper.RevokeListener{

    }

    /**
     * 订单取消回调接口
     */
    public interface OnCancelListener extends VerifyHelper.CancelListener{

    }

    /**
     * 支付回调接口
     */
    public interface OnVerifyPurchaseListener extends VerifyHelper.VerifyPurchaseListener{

    }
}

/*
 * Verifies Google Play purchases with a backend and reports each result through listeners.
 * verifyPurchase puts the purchase in the in-memory orders list, saves it to the local
 * OrderDatabase if it is new, and send posts an encrypted summary of it. Every decoded reply goes
 * to updateOrderState, which finds the matching order by purchase token and either calls a
 * listener or, for a pending reply, schedules checkOrder; checkOrder resends through signResult
 * with the request token saved from that reply, and a failed signResult falls back to
 * retryVerifySend. A Timer started by tryVerSendTime replays unverified database orders, and three
 * further calls cancel, refund or revoke subscriptions. init must run first, because it sets
 * dbAdapter and the device fields that every request carries.
 */
package com.ralvodex.sdk.purchase;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.android.billingclient.api.Purchase;
import com.ralvodex.sdk.purchase.crypto.CryptoUtil;
import com.ralvodex.sdk.purchase.data.AppInfo;
import com.ralvodex.sdk.purchase.data.OrderDatabase;
import com.ralvodex.sdk.purchase.device.AppUtil;
import com.ralvodex.sdk.purchase.device.IdUtil;
import com.ralvodex.sdk.purchase.net.HttpCall;
import com.ralvodex.sdk.purchase.net.HttpCallback;
import com.ralvodex.sdk.purchase.net.HttpClient2;
import com.ralvodex.sdk.purchase.net.HttpResponse;
import com.ralvodex.sdk.purchase.util.DebugLog;
import com.ralvodex.sdk.purchase.util.TaskScheduler;
import com.ralvodex.sdk.purchase.utils.AdIdReader;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 谷歌订单验证
 */
public class VerifyHelper {

	/**
	 * Built eagerly and returned by getInstance; the constructor is private, so all callers share
	 * one orders list, one set of listeners and one replay timer.
	 */
	private static final VerifyHelper mVerifyHelper = new VerifyHelper();

	/**
	 * Billing response code that marks an order as taking part in verification: checkOrder and
	 * updateOrderState skip any order whose billingResponse differs, and the short verifyPurchase
	 * overload passes this value as the purchase code.
	 */
	public static int OK;
	
	/**
	 * Stamps localTime on new orders and parses it back in isNotMax, so both sides depend on this
	 * one pattern; the quoted 'Z' is a literal letter and the trailing Z adds the real zone
	 * offset, so text ends like "Z+0800" on a UTC+8 device.
	 */
	private SimpleDateFormat format = new SimpleDateFormat(
            "yyyy-MM-dd'T'HH:mm:ss'Z'Z");

	/**
	 * Set only by init; most methods call it without a null check, so they need init to have run
	 * first.
	 */
	private OrderDatabase dbAdapter;
	/**
	 * Each listener may be null; every call site checks for null first, so a result with no
	 * listener set is simply dropped.
	 */
	private VerifyPurchaseListener mVerifyPurchaseListener = null;
	private CancelListener mCancelListener = null;
	private RefundListener mRefundListener = null;
	private RevokeListener mRevokeListener = null;
	
	/**
	 * Orders being verified right now; verifyPurchase empties it on every call, so it holds only
	 * the latest purchase, and updateOrderState and checkOrder search it.
	 */
	private ArrayList<GooglePurchase> orders = null;
	
	/**
	 * Set by startCheckOrder and cleared by checkOrder, so at most one delayed check waits at a
	 * time.
	 */
	private boolean onCheckingOrder = false;
	
	private VerifyHelper() {

	}
	
	/**
	 * 重新向服务器查询验证中订单的结果
	 * */
	private void checkOrder() {

		// Runs on the TaskScheduler after startCheckOrder's delay and resends every taking-part
		// order that the server last answered with code 100, going through signResult so the
		// stored request token is sent back.
		log("[checkOrder] ");
		
		if(orders == null){
			
			log("[checkOrder] orders == null");
			
			return;
		}
		
		for (GooglePurchase order : orders) {

			if(order.billingResponse == OK){}else{
				continue;
			}
			
			// State 100 is written by updateOrderState when the server reply said verification is
			// still pending.
			if (order.state == 100) {
				
				log("[checkOrder] -> signResult - orderId: " + order.orderId);
				
				signResult(order);
			}
		}
		
		// Cleared as soon as the requests are queued, not when replies arrive; a reply that is
		// still 100 goes through updateOrderState and may call startCheckOrder again, which this
		// reset makes possible.
		onCheckingOrder = false;
	}
	
	/**
	 * Receives the outcome of subscriptionRefund; the error form gets either the server's code or
	 * 1000 for a network failure.
	 */
	public interface RefundListener{
		
		void onRefundFinish(String productId,String purchaseToken);
		
		void onRefundError(String productId,String purchaseToken,int responseCode);
	}
	
	/**
	 * Receives the outcome of subscriptionCancel; the error form gets either the server's code or
	 * 1000 for a network failure.
	 */
	public interface CancelListener{
		
		void onCancelFinish(String productId,String purchaseToken);
		
		void onCancelError(String productId,String purchaseToken,int responseCode);
	}
	
	/**
	 * Receives the outcome of subscriptionRevoke; the error form gets either the server's code or
	 * 1000 for a network failure.
	 */
	public interface RevokeListener{
		
		void onRevokeFinish(String productId,String purchaseToken);
		
		void onRevokeError(String productId,String purchaseToken,int responseCode);
	}
	
	/**
	 * Receives verification results. Besides the codes passed by updateOrderState, onVerifyError
	 * gets 203 when handling a reply threw, 204 when the retry request failed, and 305 when
	 * signResult found no stored request token.
	 */
	public interface VerifyPurchaseListener {
		public void onVerifyFinish(GooglePurchase order);
		
		public void onVerifyError(int errorCode,GooglePurchase order);
	}
	
	public interface VerCallBack {
		
		void onFailure();
		
		void onSucess();
	}
	
	private GooglePurchase getGooglePurchaseToJson(String json){
		
		GooglePurchase order = new GooglePurchase();
		
		JSONObject obj = new JSONObject();
		
		order.orderId = obj.optString("orderId", "");
		
		order.purchaseType = obj.optInt("purchaseType", -100);
		
		order.packageName = obj.optString("packageName", "");
		
		order.purchaseTime = obj.optLong("purchaseTime", -100);
		
		order.purchaseToken = obj.optString("purchaseToken", "");
		
		order.productId = obj.optString("productId", "");
		
		order.skuType = obj.optString("skuType", "");
		
		order.billingResponse = obj.optInt("billingResponse", -100);
		
		order.state = obj.optInt("state", -100);
		
		order.purchaseState = obj.optInt("purchaseState", -1);
		
		order.consumptionState = obj.optInt("consumptionState", 0);
		
		order.price = obj.optString("price", "");
		
		order.priceCurrencyCode = obj.optString("priceCurrencyCode", "");
		
		order.startTimeMillis = obj.optLong("startTimeMillis", -100);
		
		order.expiryTimeMillis = obj.optLong("expiryTimeMillis", -100);
		
		order.serverTimeMillis = obj.optLong("serverTimeMillis", -100);
		
		order.subPaymentState = obj.optInt("subPaymentState", -100);
		
		return order;
	}

	/** 生成订单JSON数据并保存到本地 */
	private void saveSign(GooglePurchase order) {
		// Builds Purchase-shaped JSON so the billing library's Purchase can wrap it; the database
		// row is then keyed by the order id and purchase time read back through that Purchase, and
		// the product id travels under "skus".
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("orderId", order.getOrderId());
			jsonObject.put("packageName", order.getPackageName());
			jsonObject.put("purchaseTime", order.getPurchaseTime());
			jsonObject.put("purchaseToken", order.getPurchaseToken());
			jsonObject.put("purchaseState", order.getPurchaseState());
			jsonObject.putOpt("originalJson", "originalJson");
			jsonObject.putOpt("skus", order.getProductId());
			jsonObject.putOpt("signature", "signature");
			jsonObject.putOpt("quantity", "quantity");
			jsonObject.putOpt("developerPayload", "developerPayload");
			jsonObject.putOpt("accountIdentifiers", "accountIdentifiers");
			
			
			// Reached only from verifyPurchase after hasOrder returned false, so one order id is
			// stored once even when the order is replayed.
			log("本地不存在此订单id，需要保存记录:" + jsonObject.toString());
			
			Purchase tempPurchase = new Purchase(jsonObject.toString(),
					"signature");
			dbAdapter.saveOrder(tempPurchase.getOrderId(),
					tempPurchase.getPurchaseTime(), tempPurchase);
			
		} catch (JSONException e) {
			// A JSON failure skips the save, but verifyPurchase still goes on to send the order.
			e.printStackTrace();
		}
	}

	/** 发送订单到服务器进行验证 */
	private void send(final GooglePurchase order) {
		// First submission of an order; a null order is ignored. The plain request JSON is
		// encrypted by CryptoUtil and posted as the single "sign" field, and the reply body is
		// decrypted the same way before it is parsed.
		if (order == null) {
			return;
		}
		try {
			JSONObject obj = new JSONObject();
			obj.put("orderId", order.orderId);
			obj.put("packageName", order.packageName);
			obj.put("purchaseTime", order.purchaseTime);
			obj.put("purchaseToken", order.purchaseToken);
			// In-app products send their id as productId; any other skuType sends it as
			// subscriptionId.
			if (GIAPConfig.INAPP.equals(order.skuType)) {
				obj.put("productId", order.productId);
			} else {
				// 订阅
				obj.put("subscriptionId", order.productId);
			}
			
			obj.put("billingResponse", order.billingResponse);
			
			// localTime is the formatted creation time from verifyPurchase, and notes hold at most
			// 50 characters.
			obj.put("localTime", order.localTime);
			obj.put("expandInfo", order.notes);
			obj.put("appVersion", AppInfo.appVersion);
			obj.put("sdkVersion", GIAPConfig.getVersion());
			
			
			obj.put("price", order.price);
			obj.put("priceAmountMicros", order.priceAmountMicros);
			obj.put("priceCurrencyCode", order.priceCurrencyCode);
			
			obj.put("platform", AppInfo.platform);
			obj.put("gaid", AppInfo.gaid);
			obj.put("appsflyerId", AppInfo.appsflyerId);
			obj.put("adjustId",IdUtil.getAdjustId());
			// This field is always sent empty.
			obj.put("zenratraId", "");
			obj.put("osv", AppInfo.osVersion);
			obj.put("model", AppInfo.model);
			obj.put("language", AppInfo.language);
			obj.put("country", AppInfo.country);

			String requestJson = obj.toString();
			log("--- send request: " + requestJson);
			
			String sign = CryptoUtil.encrypt(requestJson);

			JSONObject postObj = new JSONObject();
			postObj.put("sign", sign);

			try {
				// The order row is updated before the request goes out, so the database holds the
				// latest fields even if the post fails; a failing update is only logged and does
				// not stop the send.
				if (dbAdapter.updateOrder(order.orderId, order.skuType, order)) {
					log("send 更新订单信息成功");
				} else {
					log("send 更新订单信息失败");
				}
			} catch (Exception err) {
				err.printStackTrace();
			}

			String url = "https://api.example/iap/purchase/google/submit";
			
			// Subscriptions use the subscribe endpoint; every other skuType uses the purchase
			// endpoint.
			if (GIAPConfig.SUBS.equals(order.skuType)) {//订阅消费
				url = "https://api.example/iap/subscribe/google/submit";
			}
			
			log("[send] requestUrl==>" + url);
			
			HttpClient2.post(url,
					postObj.toString(), new HttpCallback() {

						// A network failure here is only logged; no listener is told.
						@Override
						public void onFailure(HttpCall call, IOException err) {
							err.printStackTrace();
							log("[onFailure]: " + err.getMessage());
						}

						@Override
						public void onResponse(HttpResponse response) {
							try {
								String respContent = new String(
										response.body, "utf-8");

								respContent = CryptoUtil
										.decrypt(respContent);
								
								log("[send] respContent==>" + respContent);
								

								JSONObject responseObject = new JSONObject(
										respContent);
								
								// The code drives the outcome: 200 is a final answer, 100 means
								// still verifying with a new request token in data, and anything
								// else is passed on as the order's state; a missing code reads as
								// 0.
								int code = responseObject.optInt("code");
								
								String orderId = order.orderId;
								String purchaseToken = order.purchaseToken;
								
								// Stays -1 unless a 200 reply carries data; updateOrderState
								// treats -1 as "no purchase state yet".
								int localState = -1;
								
								if (code == 200) {
									JSONObject data = responseObject
											.optJSONObject("data");

									if (data != null) {
										// Server values replace the local order id and token when
										// present, so the lookup in updateOrderState uses the
										// token the server returned.
										orderId = data.optString("orderId",orderId);

										purchaseToken = data.optString("purchaseToken", purchaseToken);
										localState = data.optInt("purchaseState");
										
										// Defaults to 2 when the reply has no purchaseType.
										order.purchaseType = data.optInt("purchaseType", 2);
										
										if(GIAPConfig.INAPP.equals(order.skuType)){
											//内购消费
											int defConsumeStatus = GIAPConfig.canAutoConsume()?1:0;
											order.consumptionState = data.optInt("consumptionState",defConsumeStatus);
										}else{
											//订阅消费
											long startTimeMillis = data.optLong("startTimeMillis");
											
											long expiryTimeMillis = data.optLong("expiryTimeMillis");
											
											long serverTimeMillis = data.optLong("serverTimeMillis");
											
											boolean autoRenewing = data.optBoolean("autoRenewing");
											
											order.startTimeMillis = startTimeMillis;
											order.expiryTimeMillis = expiryTimeMillis;
											order.serverTimeMillis = serverTimeMillis;
											order.autoRenewing = autoRenewing;
											
										}
										
										// A purchase state of 0 writes verify state 1 to the
										// database row for this order id; a failed write is only
										// logged.
										if (localState == 0) {

											if(dbAdapter.updateVerifyState(orderId,order,1)){
												
													log("send onResponse purchaseState==0 更新验证状态成功");
											}else{
												
												log("send onResponse purchaseState==0 更新验证状态失败");
											}
										}
									}
								}else if(code == 100){// 验证中
									
									// For code 100 data is a plain string token, not an object; it
									// is saved so signResult can send it back as requestToken. An
									// empty token leaves the stored one unchanged.
									String token = responseObject.optString("data");
									
									if(token == null || TextUtils.isEmpty(token)){
										
									}else{
										
										if(dbAdapter.updateRequestToken(orderId,token)){
											
											log("send onResponse 当前验证订单中 更新requestToken成功");
										}else{
											
											log("send onResponse 当前验证订单中 更新requestToken失败");
										}
										
										
									}

								}else{
									
									// Other codes are only logged here; updateOrderState then
									// reports them through the listener.
									String msg = responseObject.optString("msg");
									
									log("[onResponse] code==>" + code + " , msg==>"+msg+", next will check order again with google");
								}

								// Runs for every decoded reply whatever its code, with localState
								// still -1 unless a 200 reply carried data.
								updateOrderState(purchaseToken, code,localState);

							} catch (Exception err) {
								// Any failure after the reply arrived, such as a decryption or
								// JSON error, reports 203 and skips updateOrderState.
								err.printStackTrace();
								
								if(mVerifyPurchaseListener!=null)
									mVerifyPurchaseListener.onVerifyError(203, order);
							}
						}
					});
		} catch (Exception err) {
			err.printStackTrace();
		}
	}
	
	/**把本地订单信息发送到服务器验证结果和状态*/
	private void signResult(final GooglePurchase order) {
		// Follow-up request for an order the server said was pending. It needs the request token
		// saved from the 100 reply; with none stored the flow cannot go on, so the listener gets
		// 305 and nothing is sent.
		if (order == null) {
			return;
		}
		
		String requestToken = dbAdapter.getRequestToken(order.orderId);
		
		if(requestToken == null) {
			//本地没有保存订单requestToken = 流程异常了
			log("[signResult] - requestToken is null");
			
			if(mVerifyPurchaseListener!=null){
				mVerifyPurchaseListener.onVerifyError(305,order);
			}
			
			return;
		}
		
		try {
			JSONObject obj = new JSONObject();
			
			// The body matches send's plus requestToken, which lets the server tie this request to
			// the pending check.
			obj.put("requestToken", requestToken);
			
			obj.put("orderId", order.orderId);
			obj.put("packageName", order.packageName);
			obj.put("purchaseTime", order.purchaseTime);
			obj.put("purchaseToken", order.purchaseToken);
			
			if (GIAPConfig.INAPP.equals(order.skuType)) {
				obj.put("productId", order.productId);
			} else {
				// 订阅
				obj.put("subscriptionId", order.productId);
			}
			
			obj.put("billingResponse", order.billingResponse);
			
			obj.put("localTime", order.localTime);
			
			obj.put("expandInfo", order.notes);
			obj.put("appVersion", AppInfo.appVersion);
			obj.put("sdkVersion", GIAPConfig.getVersion());
			
			obj.put("price", order.price);
			obj.put("priceAmountMicros", order.priceAmountMicros);
			obj.put("priceCurrencyCode", order.priceCurrencyCode);
			
			obj.put("platform", AppInfo.platform);
			obj.put("gaid", AppInfo.gaid);
			obj.put("appsflyerId", AppInfo.appsflyerId);
			obj.put("adjustId",IdUtil.getAdjustId());
			obj.put("zenratraId", "");
			obj.put("osv", AppInfo.osVersion);
			obj.put("model", AppInfo.model);
			obj.put("language", AppInfo.language);
			obj.put("country", AppInfo.country);
			
			String requestJson = obj.toString();
			
			log("--- [signResult] request: " + requestJson);
			
			String sign = CryptoUtil.encrypt(requestJson);

			JSONObject dataObject = new JSONObject();
			dataObject.put("sign", sign);

			String url = "https://api.example/iap/purchase/google/result";

			// Subscriptions ask the subscribe result endpoint; every other skuType asks the
			// purchase result endpoint.
			if (GIAPConfig.SUBS.equals(order.skuType)) {
				//订阅消费
				url = "https://api.example/iap/subscribe/google/result";
			}
			
			log("[signResult] requestUrl==>" + url);
			
			HttpClient2.post(url,
					dataObject.toString(), new HttpCallback() {

						@Override
						public void onFailure(HttpCall call, IOException err) {
							err.printStackTrace();
							log("[onFailure]: " + err.getMessage());
							
							
							// On network failure the same encrypted body is posted once more
							// through retryVerifySend, which reports 204 if that also fails.
							retryVerifySend(order, dataObject.toString());
							
						}

						@Override
						public void onResponse(HttpResponse response) {
							try {
								String respContent = new String(
										response.body, "utf-8");

								respContent = CryptoUtil
										.decrypt(respContent);
								
								log("[signResult] respContent==>" + respContent);
								

								JSONObject responseObject = new JSONObject(
										respContent);
								
								// Reply handling is the same as in send: 200 brings the final
								// data, 100 brings a new request token, and any other code is
								// passed on as state.
								int code = responseObject.optInt("code");
								
								String orderId = order.orderId;
								String purchaseToken = order.purchaseToken;
								
								int localState = -1;
								
								if (code == 200) {
									JSONObject data = responseObject
											.optJSONObject("data");

									if (data != null) {
										orderId = data.optString("orderId",orderId);

										purchaseToken = data.optString("purchaseToken", purchaseToken);
										localState = data.optInt("purchaseState");
										
										order.purchaseType = data.optInt("purchaseType", 2);
										
										if(GIAPConfig.INAPP.equals(order.skuType)){
											//内购消费
											int defConsumeStatus = GIAPConfig.canAutoConsume()?1:0;
											order.consumptionState = data.optInt("consumptionState",defConsumeStatus);
										}else{
											//订阅消费
											long startTimeMillis = data.optLong("startTimeMillis");
											
											long expiryTimeMillis = data.optLong("expiryTimeMillis");
											
											long serverTimeMillis = data.optLong("serverTimeMillis");
											
											boolean autoRenewing = data.optBoolean("autoRenewing");
											
											order.startTimeMillis = startTimeMillis;
											order.expiryTimeMillis = expiryTimeMillis;
											order.serverTimeMillis = serverTimeMillis;
											order.autoRenewing = autoRenewing;
											
										}
										
										if (localState == 0) {

											if(dbAdapter.updateVerifyState(orderId,order,1)){
												
													log("[signResult] onResponse purchaseState==0 更新验证状态成功");
											}else{
												
												log("[signResult] onResponse purchaseState==0 更新验证状态失败");
											}
										}
									}
								}else if(code == 100){// 验证中
									
									String token = responseObject.optString("data");
									
									if(token == null || TextUtils.isEmpty(token)){
										
									}else{
										
										if(dbAdapter.updateRequestToken(orderId,token)){
											
											log("[signResult] onResponse 当前验证订单中 更新requestToken成功");
										}else{
											
											log("[signResult] onResponse 当前验证订单中 更新requestToken失败");
										}
										
									}

								}else{
									
									String msg = responseObject.optString("msg");
									
									log("[onResponse] code==>" + code + " , msg==>"+msg+", next will check order again with google");
								}

								updateOrderState(purchaseToken, code,localState);

							} catch (Exception err) {
								err.printStackTrace();
								
								if(mVerifyPurchaseListener!=null)
									mVerifyPurchaseListener.onVerifyError(203, order);
							}
						}
					});
		} catch (Exception err) {
			err.printStackTrace();
		}
	}
	
	/**延迟发起一次验证*/
	private void startCheckOrder() {

		// Only one delayed check may wait at a time; calls made while one is pending return at
		// once.
		if(onCheckingOrder){
			log("[startCheckOrder] onCheckingOrder is true, return");
			return;
		}
		onCheckingOrder = true;
		
		log("[startCheckOrder]");
		
		// checkOrder runs after 3000 ms, the same margin isNotMax adds when it decides whether
		// another wait still fits.
		TaskScheduler.getInstance().schedule(new Runnable() {
			
			@Override
			public void run() {
				log("[scheduleTask] to checkOrder -->");
				
				checkOrder();
			}
		}, 3000);
	}

	/** 验证订单 */
	public void verifyPurchase(int purchaseCode,String productType,
			String productId, String price, long priceAmountMicros,
			String priceCurrencyCode, String orderId, String purchaseToken,
			long purchaseTime, String notes) {

		// Entry point for a new purchase: it resets orders to hold only this one, fills it from
		// the arguments, AppInfo and the current time, stores it locally if the order id is new,
		// and submits it with send.
		log("[verifyPurchase] 发起订单验证purchaseCode: "+purchaseCode);
		
		// A list that has entries is emptied and reused, while a null or empty one is replaced, so
		// either way the list starts empty.
		if (orders != null && orders.size() != 0) {
			orders.clear();
		} else {
			orders = new ArrayList<GooglePurchase>();
		}

		GooglePurchase item = new GooglePurchase();
		item.skuType = productType;
		item.price = price;
		item.priceAmountMicros = priceAmountMicros;
		item.priceCurrencyCode = priceCurrencyCode;
		item.productId = productId;
		item.orderId = orderId;
		item.packageName = AppInfo.packageName;
		item.purchaseTime = purchaseTime;
		item.purchaseToken = purchaseToken;
		item.billingResponse = purchaseCode;
		// Written with the shared pattern so isNotMax can parse it and measure how long
		// verification has run.
		item.localTime = format.format(new Date());
		// Starting consumption state is 1 when auto-consume is on and 0 otherwise; a 200 reply may
		// override it.
		item.consumptionState = GIAPConfig.canAutoConsume()?1:0;
		
		// Notes longer than 50 characters are cut, so an 80-character note keeps its first 50;
		// null or empty notes leave item.notes unset.
		if(!TextUtils.isEmpty(notes)){
			if(notes.length() > 50){
				item.notes= notes.substring(0, 50);
			}else{
				item.notes= notes;
			}
		}
		
		orders.add(item);

		// A database error while checking or saving is ignored so the order is still sent.
		try {
			if(!dbAdapter.hasOrder(item.orderId)){
				log("本地不存在此订单id，需要保存记录");
                saveSign(item);
			}
			
		} catch (Exception e) {

		}

		send(item);
	}
	
	/** 验证订单 */
	public void verifyPurchase(String productType,
                               String productId, String price, long priceAmountMicros,
                               String priceCurrencyCode, String orderId, String purchaseToken,
                               long purchaseTime, String notes) {
		
		// Passes OK as the purchase code, so the order takes part in updateOrderState and
		// checkOrder.
		verifyPurchase(OK, productType,productId, price, priceAmountMicros,
				priceCurrencyCode, orderId, purchaseToken,purchaseTime,notes);
	}
	
	/** 取消订单 */
	public void subscriptionCancel(final String productId,
			final String purchaseToken){
		// Posts the package name, token and subscription id, encrypted into "sign", to
		// AppInfo.cancelUrl. A network failure reports 1000, code 200 calls onCancelFinish, and
		// any other code reaches onCancelError with that code; if decoding the reply throws, no
		// listener is called.
		try {
			JSONObject obj = new JSONObject();
			obj.put("packageName", AppInfo.packageName);
			obj.put("purchaseToken", purchaseToken);
			obj.put("subscriptionId", productId);
			
			String requestJson = obj.toString();
			
			String sign = CryptoUtil.encrypt(requestJson);
			
			JSONObject dataObject = new JSONObject();
			dataObject.put("sign", sign);

			String url = AppInfo.cancelUrl;
			
			log("--- send request url: "+url+"\n"+sign);
			
			HttpClient2.post(url,
					dataObject.toString(), new HttpCallback() {

						@Override
						public void onFailure(HttpCall call, IOException err) {
							log("[onFailure]: " + err.getMessage());
							
							if(mCancelListener!=null){
								mCancelListener.onCancelError(productId, purchaseToken, 1000);
							}
						}

						@Override
						public void onResponse(HttpResponse response) {
							try {
								String respContent = new String(
										response.body, "utf-8");
								
								respContent = CryptoUtil
										.decrypt(respContent);
								
								log("[send] respContent==>" + respContent);
								

								JSONObject responseObject = new JSONObject(
										respContent);
								
								int code = responseObject.optInt("code");
								
								if(code == 200){
									
									if(mCancelListener!=null){
										
										mCancelListener.onCancelFinish(productId, purchaseToken);
									}
									
								}else{
									
									String msg = responseObject.optString("msg");
									
									log("[onResponse] code==>" + code + " , msg==>"+msg+", next will check order again with google");
									
									if(mCancelListener!=null){
										mCancelListener.onCancelError(productId, purchaseToken,code);
									}
								}

							} catch (Exception err) {
								err.printStackTrace();
							}
						}
					});
			
		} catch (Exception err) {
			err.printStackTrace();
		}
	}
	
	/** 退款订单 */
	public void subscriptionRefund(final String productId,
			final String purchaseToken){
		// Same flow as subscriptionCancel, but posts to AppInfo.refundUrl and reports through
		// RefundListener, with 1000 for a network failure.
		try {
			JSONObject obj = new JSONObject();
			obj.put("packageName", AppInfo.packageName);
			obj.put("purchaseToken", purchaseToken);
			obj.put("subscriptionId", productId);
			
			String requestJson = obj.toString();
			
			String sign = CryptoUtil.encrypt(requestJson);
			
			JSONObject dataObject = new JSONObject();
			dataObject.put("sign", sign);

			String url = AppInfo.refundUrl;
			
			log("--- subscriptionRefund request url: "+url+"\n"+sign);
			
			HttpClient2.post(url,
					dataObject.toString(), new HttpCallback() {

						@Override
						public void onFailure(HttpCall call, IOException err) {
							log("[onFailure]: " + err.getMessage());
							
							if(mRefundListener!=null){
								mRefundListener.onRefundError(productId, purchaseToken, 1000);
							}
						}

						@Override
						public void onResponse(HttpResponse response) {
							try {
								String respContent = new String(
										response.body, "utf-8");
								
								respContent = CryptoUtil
										.decrypt(respContent);
								
								log("[subscriptionRefund] respContent==>" + respContent);
								

								JSONObject responseObject = new JSONObject(
										respContent);
								
								int code = responseObject.optInt("code");
								
								if(code == 200){
									
									if(mRefundListener!=null){
										
										mRefundListener.onRefundFinish(productId, purchaseToken);
									}
									
								}else{
									
									String msg = responseObject.optString("msg");
									
									log("[onResponse] code==>" + code + " , msg==>"+msg+", next will check order again with google");
									
									if(mRefundListener!=null){
										mRefundListener.onRefundError(productId, purchaseToken,code);
									}
								}

							} catch (Exception err) {
								err.printStackTrace();
							}
						}
					});
			
		} catch (Exception err) {
			err.printStackTrace();
		}
	}
	
	/** 吊销订单 */
	public void subscriptionRevoke(final String productId,
			final String purchaseToken){
		// Same flow as subscriptionCancel, but posts to AppInfo.revokeUrl and reports through
		// RevokeListener, with 1000 for a network failure.
		try {
			JSONObject obj = new JSONObject();
			obj.put("packageName", AppInfo.packageName);
			obj.put("purchaseToken", purchaseToken);
			obj.put("subscriptionId", productId);
			
			String requestJson = obj.toString();
			
			String sign = CryptoUtil.encrypt(requestJson);
			
			JSONObject dataObject = new JSONObject();
			dataObject.put("sign", sign);

			String url = AppInfo.revokeUrl;
			
			log("--- subscriptionRevoke request url: "+url+"\n"+sign);
			
			HttpClient2.post(url,
					dataObject.toString(), new HttpCallback() {

						@Override
						public void onFailure(HttpCall call, IOException err) {
							log("[onFailure]: " + err.getMessage());
							
							if(mRevokeListener!=null){
								mRevokeListener.onRevokeError(productId, purchaseToken, 1000);
							}
						}

						@Override
						public void onResponse(HttpResponse response) {
							try {
								String respContent = new String(
										response.body, "utf-8");
								
								respContent = CryptoUtil
										.decrypt(respContent);
								
								log("[subscriptionRevoke] respContent==>" + respContent);
								

								JSONObject responseObject = new JSONObject(
										respContent);
								
								int code = responseObject.optInt("code");
								
								if(code == 200){
									
									if(mRevokeListener!=null){
										
										mRevokeListener.onRevokeFinish(productId, purchaseToken);
									}
									
								}else{
									
									String msg = responseObject.optString("msg");
									
									log("[onResponse] code==>" + code + " , msg==>"+msg+", next will check order again with google");
									
									if(mRevokeListener!=null){
										mRevokeListener.onRevokeError(productId, purchaseToken,code);
									}
								}

							} catch (Exception err) {
								err.printStackTrace();
							}
						}
					});
			
		} catch (Exception err) {
			err.printStackTrace();
		}
	}

	public static VerifyHelper getInstance() {
		return mVerifyHelper;
	}

	public void init(Context context) {

		// Fills the static AppInfo fields that every request reads, then opens the order database;
		// platform is always "1" here.
		AppInfo.platform = "1";
		AppInfo.osVersion = Build.VERSION.RELEASE;
		AppInfo.language = Locale.getDefault().getLanguage();
		AppInfo.country = Locale.getDefault().getCountry();
		AppInfo.model = Build.MODEL;
		AppInfo.packageName = context.getPackageName();
		AppInfo.appVersion = AppUtil.getVersionName(context);
		AppInfo.appsflyerId = IdUtil.getAppsflyerId(context);

		dbAdapter = OrderDatabase.getInstance(context);
		
		try {
			// The advertising id arrives through a callback, so requests sent before it fires
			// carry whatever AppInfo.gaid held before; a failure to start the read is logged and
			// init still finishes.
			AdIdReader.read(context.getApplicationContext(),new AdIdReader.AdIdListener() {
						@Override
						public void onPlayAdIdRead(String adId) {
							AppInfo.gaid = adId;
						}
					});
		} catch (Exception e) {
			log(e.getLocalizedMessage());
		}
	}

	/** 更新订单状态并回调验证结果 */
	private void updateOrderState(String purchaseToken, int newState,int purchaseState) {

		// Applies one server reply: it walks orders, skips those whose billingResponse is not OK,
		// and matches by purchase token. The reply code becomes order.state, and only the first
		// reply that brings a purchase state fills purchaseState.
		log("[updateOrderState] purchaseToken: " + purchaseToken
				+ "; responseState: " + newState + "; purchaseState: "+purchaseState);
		if (orders == null) {
			log("[updateOrderState] orders == null");
			return;
		}
		
		for (GooglePurchase order : orders) {
			
			if(order.billingResponse == OK){}else{
				continue;
			}
			
			if (purchaseToken.equals(order.purchaseToken)) {
				order.state = newState;

				// -1 means no purchase state has been recorded yet; a 100 reply passes -1, so a
				// polled order keeps this flag true across polls.
				boolean hasNotChecked = order.purchaseState ==-1;
				
				if(hasNotChecked){
					order.purchaseState = purchaseState;
				}
				
				order.resultTime = System.currentTimeMillis();

				// With code 200 only an order not yet filled notifies: purchase state 0 calls
				// onVerifyFinish, any other value calls onVerifyError with state 200. For example
				// a 200 reply with purchaseState 0 reaches onVerifyFinish once, and a second 200
				// for the same order is skipped.
				if (newState == 200) {
					
					if(hasNotChecked){}else{
						
						log("[updateOrderState] hasNotChecked: " + hasNotChecked
								+" or mVerifyPurchaseListener == null");
						
						continue;
					}
					
					if(purchaseState==0){
						
						log("[updateOrderState] onVerifyFinish - "+order.orderId);
						
						if(mVerifyPurchaseListener!=null)
							mVerifyPurchaseListener.onVerifyFinish(order);
					}else{
						
						log("[updateOrderState] onVerifyError - "+order.orderId);
						
						if(mVerifyPurchaseListener!=null)
							mVerifyPurchaseListener.onVerifyError(order.state,order);
					}
					
				} else {

					// Code 100 keeps polling while isNotMax says another 3-second wait still fits;
					// once time runs out the order is forced to state 200 with purchaseState 2,
					// consumption is set to 1 for auto-consumed in-app items, and onVerifyFinish
					// reports it.
					if (newState == 100) {
						boolean isNotMax = isNotMax(order);
						
						log("[updateOrderState] hasNotChecked: " + hasNotChecked + "; maxVerifyTime= "+GIAPConfig.getMaxVerifyTime()+"; isNotMax= " + isNotMax);
						
						if(hasNotChecked){}else continue;
						
						if (isNotMax) {
							
							startCheckOrder();
						}else{
							
							log("[updateOrderState] verify purchase time out, finish verify action!");
							
							order.state = 200;
							order.purchaseState = 2;
							if (GIAPConfig.INAPP.equals(order.skuType) && GIAPConfig.canAutoConsume()) {
								order.consumptionState = 1;
							}
							
							if(mVerifyPurchaseListener!=null)
								mVerifyPurchaseListener.onVerifyFinish(order);
						}
						
					}else if(newState == 500){
						
						
						if(mVerifyPurchaseListener!=null)
							mVerifyPurchaseListener.onVerifyFinish(order);
					}else{
						
						if(mVerifyPurchaseListener!=null)
							mVerifyPurchaseListener.onVerifyError(order.state,order);
					}
				}
			}
		}
	}

	// 订单是否在最大验证时间内
	private boolean isNotMax(GooglePurchase order) {

		// Returns false once the time since localTime plus 3000 ms passes the max verify time.
		// With a 12000 ms limit, an order made 10000 ms ago gives 13000 and stops polling, while
		// one made 8000 ms ago gives 11000 and keeps going; an unparseable localTime stays true.
		boolean isNotMax = true;

		try {
			long orderTime = format.parse(order.localTime).getTime();

			long max = (System.currentTimeMillis() - orderTime) + 3000;

			if (max > GIAPConfig.getMaxVerifyTime()) {
				isNotMax = false;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return isNotMax;
	}

	/**
	 * Static gate so only one tryVerifySend works at a time; it is false while a tick is in
	 * progress.
	 */
	private static volatile boolean hasSend = true;// 订单发送锁
	/**
	 * Non-null while the replay timer runs, which is how tryVerSendTime refuses to start a second
	 * one.
	 */
	private Timer timer = null;
	
	/**
	 * Unverified row fetched on an earlier tick and reused by later ticks instead of querying the
	 * database again.
	 */
	private JSONObject tempData = null;
	
	/** 尝试发送订单记录到服务器进行验证，每次只验证一个订单 */
	private void tryVerifySend() {

		// Timer tick that returns at once while the gate is closed; otherwise it takes tempData,
		// or queries the database for an unverified order, and resubmits it through
		// verifyPurchase.
		if (!hasSend) {
			return;
		}

		hasSend = false;

		JSONObject jsonObject = tempData;
		
		if(jsonObject == null){

			try {

				jsonObject = dbAdapter.queryUnverifiedOrder();

				// With nothing left to verify, the timer is cancelled and cleared so
				// tryVerSendTime can start a fresh one later, and the gate reopens.
				if (jsonObject == null) {
					log("tryVerifySend 未查到未验证的订单");

					timer.cancel();
					timer = null;

					hasSend = true;

					return;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			
			tempData = jsonObject;
		}

		if (jsonObject == null) {
			log("tryVerifySend jsonObject is isEmpty");

			hasSend = true;

			return;
		}

		try {
			// Row fields use double-underscore keys; "__googlepurchase" holds the order as a JSON
			// string, parsed again below, and only that field feeds verifyPurchase while the
			// others are logged.
			String orderid = jsonObject.optString("__orderid");

			String googlePurchase = jsonObject.optString("__googlepurchase");

			String creattime = jsonObject.optString("__creattime");

			log("tryVerifySend orderid:" + orderid + " googlepurchase:"
					+ googlePurchase + " time:" + creattime);

			JSONObject googlejson = new JSONObject(googlePurchase);

			// Uses the short overload, so the replayed order is given OK as its purchase code.
			verifyPurchase(
					googlejson.optString("skuType"),
					googlejson.optString("productId"),
					googlejson.optString("price"),
					googlejson.optLong("priceAmountMicros"),
					googlejson.optString("priceCurrencyCode"),
					googlejson.optString("orderId"),
				    googlejson.optString("purchaseToken"),
					googlejson.optLong("purchaseTime"),
					googlejson.optString("notes")
					);

		} catch (Exception e) {
			log("error:" + e.getLocalizedMessage());

			// A parse or send error reopens the gate so the next tick can try again.
			hasSend = true;
		}
	}
	
	
	/** 重新发送一次订单记录到服务器进行验证 */
	public void retryVerifySend(final GooglePurchase order, final String dataJson) {

		// Posts an already encrypted body unchanged to the retry URL, the subscription one when
		// skuType is SUBS. Reply handling matches send's, except that purchaseType is left as it
		// was; a network failure reports 204.
		String url = AppInfo.purchaseRetryUrl;
		
		if (GIAPConfig.SUBS.equals(order.skuType)) {//订阅消费
			url = AppInfo.subscribeRetryUrl;
		}
		
		HttpClient2.post(url, dataJson, new HttpCallback() {

			@Override
			public void onFailure(HttpCall call, IOException err) {
				err.printStackTrace();
				log("retryVerifySend[onFailure]: " + err.getMessage());
				
				
				if(mVerifyPurchaseListener != null){
					mVerifyPurchaseListener.onVerifyError(204,order);
				}
			}

			@Override
			public void onResponse(HttpResponse response) {
				try {
					String respContent = new String(response.body, "utf-8");

					respContent = CryptoUtil.decrypt(respContent);

					log("[retryVerifySend] respContent==>" + respContent);

					JSONObject responseObject = new JSONObject(respContent);

					int code = responseObject.optInt("code");

					String orderId = order.orderId;
					String purchaseToken = order.purchaseToken;

					int localState = -1;

					if (code == 200) {
						JSONObject data = responseObject.optJSONObject("data");

						if (data != null) {
							orderId = data.optString("orderId", orderId);

							purchaseToken = data.optString("purchaseToken",
									purchaseToken);
							localState = data.optInt("purchaseState");

							if (GIAPConfig.INAPP.equals(order.skuType)) {
								// 内购消费
								int defConsumeStatus = GIAPConfig
										.canAutoConsume() ? 1 : 0;
								order.consumptionState = data.optInt(
										"consumptionState", defConsumeStatus);
							} else {
								// 订阅消费
								
								long startTimeMillis = data.optLong("startTimeMillis");

								long expiryTimeMillis = data.optLong("expiryTimeMillis");

								long serverTimeMillis = data.optLong("serverTimeMillis");

								boolean autoRenewing = data.optBoolean("autoRenewing");

								order.startTimeMillis = startTimeMillis;
								order.expiryTimeMillis = expiryTimeMillis;
								order.serverTimeMillis = serverTimeMillis;
								order.autoRenewing = autoRenewing;

							}

							if (localState == 0) {

								if (dbAdapter.updateVerifyState(orderId, order, 1)) {

									log("retryVerifySend onResponse purchaseState==0 更新验证状态成功");
								} else {

									log("retryVerifySend onResponse purchaseState==0 更新验证状态失败");
								}
							}
						}
					} else if (code == 100) {// 验证中

						String token = responseObject.optString("data");

						if (token == null || TextUtils.isEmpty(token)) {

						} else {

							if (dbAdapter.updateRequestToken(orderId, token)) {

								log("send onResponse 当前验证订单中 更新requestToken成功");
							} else {

								log("send onResponse 当前验证订单中 更新requestToken失败");
							}

						}

					}  else {

						String msg = responseObject.optString("msg");

						log("retryVerifySend[onResponse] code==>" + code + " , msg==>"
								+ msg + ", next will check order again with google");
					}

					updateOrderState(purchaseToken, code, localState);


				} catch (Exception e) {
					e.printStackTrace();
					
					if(mVerifyPurchaseListener!=null)
						mVerifyPurchaseListener.onVerifyError(203, order);
				}
			}
		});

	}

	public void setOnVerifyPurchaseListener(VerifyPurchaseListener listener){
		// Replaces any earlier listener; passing null stops these notifications.
		mVerifyPurchaseListener=listener;
	}
	
	public void setOnCancelListener(CancelListener listener){
		mCancelListener=listener;
	}
	
	public void setOnRefundListener(RefundListener listener){
		mRefundListener=listener;
	}
	
	public void setOnRevokeListener(RevokeListener listener){
		mRevokeListener=listener;
	}

	/**
		启动定时任务去尝试发送
	**/
	public boolean tryVerSendTime(){

		try{

			// Starts the replay timer: the first tick comes after 1000 ms and then one every 3000
			// ms, on the Timer's own thread. Returns false when a timer already exists or creating
			// it failed, and true when it started.
			if(timer == null){
				log("当前定时对象为空，创建对象再启动定时任务");
			}else{
				log("当前定时对象不为空，不再重复启动任务");
				return false;
			}

			timer = new Timer();

			TimerTask timerTask = new TimerTask() {
				@Override
				public void run() {

					tryVerifySend();

				}
			};

			timer.schedule(timerTask, 1000,3000);

		} catch (Exception e){
			e.printStackTrace();

			return false;
		}

		return true;
	}

	/**
	 * 查询本地全部待验证的订单id
	 * @return 订单id集合
	 */
	public ArrayList<String> selectAllVerifyOrderid(){

		// Before init sets dbAdapter an empty list is returned instead.
		if(dbAdapter != null){
			return dbAdapter.selectAllOrderIds();
		}

		return new ArrayList<String>();
	}

	private void log(String msg) {
		// Every message from this helper goes through DebugLog under one tag.
		DebugLog.log("SDK_Vendor_VerifyHelper", msg);
	}

}

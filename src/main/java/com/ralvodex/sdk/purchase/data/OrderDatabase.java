/*
 * Tracks Google Play orders in one SQLite table through a lazily created singleton. insertPurchase
 * adds a row with a small JSON snapshot of the Purchase. updateOrder and updateVerifyState
 * overwrite that snapshot with the fuller GooglePurchase JSON, and each state update sets one
 * integer column. queryUnverifiedOrder and selectAllOrderIds read the rows whose verifystate is
 * not 1, oldest first. Every database access holds the instance's lock, either directly or through
 * the private update.
 */
package com.ralvodex.sdk.purchase.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.android.billingclient.api.Purchase;
import com.ralvodex.sdk.purchase.GooglePurchase;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The local order store: one row per Google order, its GooglePurchase as JSON and its verify,
 * acknowledge, consume and delivery states. The request token is kept by order id or token.
 */
public class OrderDatabase extends SQLiteOpenHelper {

    private static final String TABLE = "orders";
    /**
     * The same key is bound to both placeholders, so a lookup matches a row by either its order id
     * or its purchase token.
     */
    private static final String BY_KEY = "orderid = ? OR purchasetoken = ?";
    private static OrderDatabase instance;

    private OrderDatabase(Context context) {
        super(context, "giap_orders.db", null, 1);
    }

    public static synchronized OrderDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new OrderDatabase(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // orderid is the primary key; the four state columns start at 0, and requesttoken has no
        // default.
        db.execSQL("CREATE TABLE " + TABLE + " (orderid TEXT PRIMARY KEY, purchasetoken TEXT,"
                + " googlepurchase TEXT, creattime INTEGER, skutype TEXT,"
                + " verifystate INTEGER DEFAULT 0, acknowledgestate INTEGER DEFAULT 0,"
                + " consumestate INTEGER DEFAULT 0, deliverystate INTEGER DEFAULT 0, requesttoken TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Stores a new order; false when it is already stored. */
    public synchronized boolean insertPurchase(String orderId, long createTime, Purchase purchase) {
        // Only these four fields are saved here, and updateOrder or updateVerifyState later write
        // the fuller set; productId is the first SKU, or empty when the purchase lists none.
        JSONObject json = new JSONObject();
        try {
            json.put("orderId", orderId);
            json.put("purchaseToken", purchase.getPurchaseToken());
            json.put("purchaseTime", purchase.getPurchaseTime());
            json.put("productId", purchase.getSkus().isEmpty() ? "" : purchase.getSkus().get(0));
        } catch (JSONException e) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put("orderid", orderId);
        values.put("purchasetoken", purchase.getPurchaseToken());
        values.put("googlepurchase", json.toString());
        values.put("creattime", createTime);
        // With CONFLICT_IGNORE, a second insert with an existing order id returns -1, hence false,
        // and leaves the stored row unchanged.
        return getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_IGNORE) != -1;
    }

    /** The same as insertPurchase. */
    public boolean saveOrder(String orderId, long createTime, Purchase purchase) {
        return insertPurchase(orderId, createTime, purchase);
    }

    public synchronized boolean hasOrder(String orderId) {
        try (Cursor c = getReadableDatabase().query(TABLE, new String[]{"orderid"}, "orderid = ?",
                new String[]{orderId}, null, null, null)) {
            // True when a row with this order id exists, whatever its states.
            return c.moveToFirst();
        }
    }

    public boolean updateOrder(String orderId, String skuType, GooglePurchase order) throws JSONException {
        ContentValues values = new ContentValues();
        values.put("skutype", skuType);
        // Replaces the whole stored JSON with toJson's keys; nothing from the insertPurchase
        // snapshot is merged in.
        values.put("googlepurchase", toJson(order));
        return update(orderId, values);
    }

    public boolean updateVerifyState(String orderId, GooglePurchase order, int state) throws JSONException {
        ContentValues values = new ContentValues();
        // Only state 1 takes the order out of queryUnverifiedOrder and selectAllOrderIds; any
        // other value keeps it listed.
        values.put("verifystate", state);
        values.put("googlepurchase", toJson(order));
        return update(orderId, values);
    }

    public boolean updateAcknowledgeState(String orderId, int state) {
        return update(orderId, "acknowledgestate", state);
    }

    public synchronized boolean updateConsumeState(String purchaseToken, int state) {
        ContentValues values = new ContentValues();
        values.put("consumestate", state);
        // Keyed by purchase token, unlike the other state updates; true when at least one row with
        // that token changed.
        return getWritableDatabase().update(TABLE, values, "purchasetoken = ?", new String[]{purchaseToken}) > 0;
    }

    public boolean updateDeliveryState(String orderId, int status) {
        return update(orderId, "deliverystate", status);
    }

    /** By order id or purchase token; null when none is stored. */
    public synchronized String getRequestToken(String key) {
        try (Cursor c = getReadableDatabase().query(TABLE, new String[]{"requesttoken"}, BY_KEY,
                new String[]{key, key}, null, null, null)) {
            // Only the first matching row is read; if several rows match, the query does not
            // define which one comes first.
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /** By order id or purchase token. */
    public synchronized boolean updateRequestToken(String key, String requestToken) {
        ContentValues values = new ContentValues();
        values.put("requesttoken", requestToken);
        // Writes every row that matches either key. The result is false when none does, because
        // the token is only set on rows that already exist and is never inserted.
        return getWritableDatabase().update(TABLE, values, BY_KEY, new String[]{key, key}) > 0;
    }

    /** The oldest order not yet verified, or null. */
    public synchronized JSONObject queryUnverifiedOrder() throws JSONException {
        // Sorted by creattime ascending with limit 1, so the row with the smallest creation time
        // is returned; every state other than 1 counts as unverified.
        try (Cursor c = getReadableDatabase().query(TABLE, new String[]{"orderid", "googlepurchase", "creattime"},
                "verifystate != ?", new String[]{"1"}, null, null, "creattime", "1")) {
            if (!c.moveToFirst()) {
                return null;
            }
            JSONObject row = new JSONObject();
            // The column values go under underscore-prefixed keys, and the stored JSON stays a
            // plain string in __googlepurchase.
            row.put("__orderid", c.getString(0));
            row.put("__googlepurchase", c.getString(1));
            row.put("__creattime", c.getLong(2));
            return row;
        }
    }

    /** The ids of the orders not yet verified. */
    public synchronized ArrayList<String> selectAllOrderIds() {
        ArrayList<String> ids = new ArrayList<>();
        // Same filter and order as queryUnverifiedOrder, without the limit; the list is empty when
        // every order is verified.
        try (Cursor c = getReadableDatabase().query(TABLE, new String[]{"orderid"}, "verifystate != ?",
                new String[]{"1"}, null, null, "creattime")) {
            while (c.moveToNext()) {
                ids.add(c.getString(0));
            }
        }
        return ids;
    }

    private boolean update(String orderId, String column, int value) {
        ContentValues values = new ContentValues();
        values.put(column, value);
        return update(orderId, values);
    }

    private synchronized boolean update(String orderId, ContentValues values) {
        // The count of changed rows decides the result: false when no row has this order id, so a
        // state set before insertPurchase is lost.
        return getWritableDatabase().update(TABLE, values, "orderid = ?", new String[]{orderId}) > 0;
    }

    /** The keys that VerifyHelper reads back when it resends a stored order. */
    private static String toJson(GooglePurchase order) throws JSONException {
        // Each getter's value is written as is; JSONObject.put removes the key when the value is
        // null.
        JSONObject json = new JSONObject();
        json.put("skuType", order.getSkuType());
        json.put("productId", order.getProductId());
        json.put("price", order.getPrice());
        json.put("priceAmountMicros", order.getPriceAmountMicros());
        json.put("priceCurrencyCode", order.getPriceCurrencyCode());
        json.put("orderId", order.getOrderId());
        json.put("purchaseToken", order.getPurchaseToken());
        json.put("purchaseTime", order.getPurchaseTime());
        json.put("notes", order.getNotes());
        return json.toString();
    }
}

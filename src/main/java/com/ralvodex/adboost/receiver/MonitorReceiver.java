/*
 * Receives a push tap, rebuilds the ad from JSON and passes it to ActionUtils.gotoAction with
 * "push" as the last argument. The broadcast is ignored unless its packageName extra equals this
 * app's package, so a tap meant for another app does nothing here. Any parse or action failure is
 * caught and only logged.
 */
package com.ralvodex.adboost.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenratra.utils.LogUtils;
import com.ralvodex.adboost.model.SelfAdData;
import com.ralvodex.adboost.model.SelfMarketInfo;
import com.ralvodex.adboost.utils.ActionUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Iterator;

/**
 * A tap on a self-ad push (OptionPush): runs the pushed ad's action. The ad comes as the JSON of
 * its public fields in the "selfAdData" extra.
 */
public class MonitorReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String json = intent.getStringExtra("selfAdData");
        if (json == null || !context.getPackageName().equals(intent.getStringExtra("packageName"))) {
            return;
        }
        try {
            ActionUtils.gotoAction(context, toSelfAdData(new JSONObject(json)), "push");
        } catch (Exception e) {
            LogUtils.e("MonitorReceiver: " + e.getMessage());
        }
    }

    /** Reads back the text, number and market fields; the images and videos are not needed. */
    private static SelfAdData toSelfAdData(JSONObject json) throws Exception {
        SelfAdData data = new SelfAdData();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Field field;
            try {
                // getField finds public fields only, inherited ones included; keys with no such
                // field are skipped.
                field = SelfAdData.class.getField(key);
            } catch (NoSuchFieldException e) {
                continue;
            }
            // Only String, int, Integer and long fields are set; other types, such as the market
            // object, are skipped here.
            Class<?> type = field.getType();
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            } else if (type == String.class) {
                field.set(data, json.getString(key));
            } else if (type == int.class || type == Integer.class) {
                // getInt throws on a value that is not a number, such as "abc", which ends the
                // whole action in onReceive's catch.
                field.set(data, json.getInt(key));
            } else if (type == long.class) {
                field.set(data, json.getLong(key));
            }
        }
        JSONObject market = json.optJSONObject("market");
        if (market != null) {
            data.market = new SelfMarketInfo();
            // The null fallback leaves main null when the key is missing.
            data.market.main = market.optString("main", null);
            JSONArray other = market.optJSONArray("other");
            if (other != null) {
                data.market.other = new String[other.length()];
                for (int i = 0; i < other.length(); i++) {
                    data.market.other[i] = other.getString(i);
                }
            }
        }
        return data;
    }
}

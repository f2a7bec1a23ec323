/*
 * Decides which push notifications to show on each call and when to refresh push data from the
 * server. With a network connection, showPush first shows any stored regular push, then shows an
 * optional push subject to a mutex rule. It then asks BaseAgent to refresh when the data is stale
 * or not yet fully loaded. The refresh callback rebuilds Campaign and Push from the cached app
 * config. Without a network connection, only the stored regular push is shown.
 */
package com.ralvodex.adboost;

import android.content.Context;
import android.text.TextUtils;

import com.zenratra.core.plugin.AppStart;
import com.zenratra.core.plugin.BaseAgent;
import com.zenratra.core.plugin.Constant;
import com.zenratra.core.plugin.InfoUpdateCallback;
import com.zenratra.utils.DeviceUtils;
import com.zenratra.utils.LogUtils;
import com.ralvodex.adboost.model.Campaign;
import com.ralvodex.adboost.model.OptionPush;
import com.ralvodex.adboost.model.Push;

import org.json.JSONObject;

public class PushAd {

    private PushAd() {
    }

    public static PushAd getInstance() {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static final PushAd instance = new PushAd();
    }

    public void showOptPush(Context context) {
        OptionPush.getInstance().show(context);
    }

    public void showPush(Context context) {
        if (DeviceUtils.isNetworkAvailable(AppStart.mApp)) {
            // Current time in seconds; the cached update_data_time is subtracted as if it were
            // also in seconds. For example, now 10000 and stored 9000 gives a span of 1000, which
            // is compared against Constant.pushUpdateTime.
            long now = System.currentTimeMillis() / 1000;
            long update_time = AppStart.cache.getLong("update_data_time");
            long update_time_span = now - update_time;

            // Runs before the optional-push decision because its result feeds the mutex rule
            // below.
            boolean hasClickAd = pushAction(context);
            // With the mutex on, the optional push is shown only when no regular push was shown;
            // with it off, both can appear in the same call.
            if (OptionPush.getInstance().hasMutex()) {
                if (!hasClickAd) {
                    if (OptionPush.getInstance().hasOptPush()) {
                        OptionPush.getInstance().show(context);
                    }
                }
            } else {
                if (OptionPush.getInstance().hasOptPush()) {
                    OptionPush.getInstance().show(context);
                }
            }
            //向服务器更新push数据
            if (update_time_span >= Constant.pushUpdateTime || !Constant.isLoadComplete) {
                BaseAgent.updateInfo(new InfoUpdateCallback() {

                    @Override
                    public void onCall() {
                        try {
                            // Reads the config string cached under last_app_cfg; if it is empty,
                            // neither Campaign nor Push is reloaded.
                            String appCfgStr = AppStart.cache.getString("last_app_cfg");
                            if (TextUtils.isEmpty(appCfgStr)) {
                                return;
                            }
                            // A malformed config string throws here and is caught below, which
                            // also skips both reloads.
                            JSONObject jsonObject = new JSONObject(appCfgStr);
                            //加载当前推广列表
                            Campaign.initFromJson();
                            //加载当前推送关注数据
                            Push.getInstance().loadPush(jsonObject.optString("push"));
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtils.e(e.getMessage());
                        }
                    }
                });
            }
        } else {
            // When offline, the optional push is not shown and no refresh is requested.
            pushAction(context);
        }
    }

    /**
     * Returns whether Push reported a pending push, and shows it through the static Push.showPush
     * when it did.
     */
    private boolean pushAction(final Context context) {
        boolean hasPush = Push.getInstance().hasPush();
        if (hasPush) {
            Push.showPush(context);
        }
        return hasPush;

    }
}

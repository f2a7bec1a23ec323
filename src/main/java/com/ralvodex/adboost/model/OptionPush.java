/*
 * Holds push-notification settings parsed from JSON, decides when a self-promotion push may be
 * shown, and shows it. loadOptPush fills rule, localtime, pushtime and mutex on the single shared
 * instance. hasOptPush checks these settings against the current hour and the time since the last
 * app start recorded in AppStart.cache, and stores its progress there when it approves. show then
 * builds the notification from DataAdapter's next push entry, with rule choosing the two
 * notification flags.
 */
package com.ralvodex.adboost.model;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.zenratra.core.plugin.AppStart;
import com.zenratra.utils.ImgLoader;
import com.zenratra.utils.JsonUtils;
import com.zenratra.utils.LogUtils;
import com.zenratra.utils.NotifyUtil;
import com.ralvodex.adboost.R;
import com.ralvodex.adboost.SelfConstant;
import com.ralvodex.adboost.receiver.MonitorReceiver;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class OptionPush {
    private int rule;
    private String localtime;
    private String pushtime;
    private int mutex;

    private OptionPush () {}

    private static final OptionPush instance = new OptionPush();

    public static OptionPush getInstance() {
        return instance;
    }

    /**
     * True only when the loaded mutex value is 1; before loadOptPush runs, or when the key is
     * missing, mutex is 0.
     */
    public boolean hasMutex() {
        return mutex == 1;
    }

    /**
     * Missing keys become 0 or an empty string through optInt and optString. If the JSON cannot be
     * parsed, the previous values stay.
     */
    public void loadOptPush(String content) {
        if (TextUtils.isEmpty(content)) {
            LogUtils.d("opt push data is null");
            return;
        }
        OptionPush option = OptionPush.getInstance();
        try {
            JSONObject jso = new JSONObject(content);
            option.rule = jso.optInt("rule");
            option.localtime = jso.optString("localtime");
            option.pushtime = jso.optString("pushtime");
            option.mutex = jso.optInt("mutex");
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("loadOptPush Exception: " + e.getMessage());
        }
    }

    /**
     * Approves a push in stages. localtime is an hour window "start-end", and "9-22" allows 9:00
     * to 21:59 by the device clock. pushtime lists hour thresholds measured from the last app
     * start, such as "2,6,24".
     */
    public boolean hasOptPush() {
        if (!SelfConstant.pushEnable) {
            LogUtils.d("opt push pushEnable return false");
            return false;
        }
        if (!DataAdapter.hasSelfAd("push", null)) {
            LogUtils.d("opt push hasPush return false");
            return false;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        int index = AppStart.cache.getInt("last_opt_push_index", -1);
        long lastopenTime = AppStart.cache.getLong("last_app_start_time");
        long currentTime = System.currentTimeMillis();
        double diff = (currentTime  - lastopenTime)/(1000.0 * 60 * 60);
        // Nothing is approved when the stored start time equals -1.
        if (lastopenTime != -1) {
            if (TextUtils.isEmpty(localtime)) {
                LogUtils.d("opt push localtime is null");
                return false;
            }
            String[] time= localtime.split("-");
            // A localtime that does not split into exactly two parts returns false without
            // logging. Non-numeric hours throw NumberFormatException out of this method.
            if (time.length == 2) {
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                int start = Integer.parseInt(time[0]);
                int end = Integer.parseInt(time[1]);
                if (hour >= start && hour < end) {
                    if (TextUtils.isEmpty(pushtime)) {
                        LogUtils.d("opt push time is null");
                        return false;
                    }
                    String[] timearr = pushtime.split(",");
                    if (timearr.length > 0) {
                        for (int i = 0; i < timearr.length; i++) {
                            // The last threshold repeats. After it fires, its hours are measured
                            // from last_opt_second_push_time as long as the app has not started
                            // since, so with "2,6,24" it fires again 24 hours after its previous
                            // firing.
                            if (i == timearr.length -1) {
                                long mysecondtime = AppStart.cache.getLong("last_opt_second_push_time");
                                if (mysecondtime > 0 && mysecondtime > lastopenTime) {
                                    diff = (currentTime-mysecondtime)/(1000.0 * 60 * 60);
                                }
                                if (diff >= Integer.parseInt(timearr[i])) {
                                    AppStart.cache.putInt("last_opt_push_index", i);
                                    AppStart.cache.putLong("last_opt_push_time", System.currentTimeMillis());
                                    AppStart.cache.putLong("last_opt_second_push_time", System.currentTimeMillis());
                                    LogUtils.d("opt push return true");
                                    return true;
                                }
                            } else {
                                // A stage before the last runs only when its position exceeds
                                // last_opt_push_index and the hours since start lie between its
                                // threshold and the next one. With "2,6,24" and index -1, a check
                                // at 3 hours fires stage 0 and stores 0. A check at 7 hours then
                                // skips stage 0 and fires stage 1.
                                if (i > index) {
                                    int value = Integer.parseInt(timearr[i]);
                                    int nextvalue = Integer.parseInt(timearr[i+1]);
                                    if (diff >= value && diff <= nextvalue) {
                                        AppStart.cache.putInt("last_opt_push_index", i);
                                        AppStart.cache.putLong("last_opt_push_time", System.currentTimeMillis());
                                        LogUtils.d("opt push return true");
                                        return true;
                                    }
                                }
                            }
                        }
                    }
                } else {
                    LogUtils.d("opt push time ctrl");
                }
            }
        }
        return false;
    }

    /**
     * Shows the next eligible push entry, taking the icon from ImgLoader's cache when present and
     * from the bundled placeholder otherwise.
     */
    public void show(Context context) {
        try {
            SelfAdData selfAdData = DataAdapter.getNextSelfAdData("push");
            if (selfAdData != null && context != null) {
                selfAdData.adtype = "push";

                String title = selfAdData.title;
                String msg = selfAdData.sdesc;
                Bitmap iconBitmap = null;
                if (ImgLoader.getInstance().exists(selfAdData.iconurl)) {
                    iconBitmap = ImgLoader.getInstance().getCache(selfAdData.iconurl);
                } else {
                    iconBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ralvodex_placeholder);
                }
                selfAdData.res = selfAdData.icon;

                // Tapping the notification sends a broadcast to MonitorReceiver carrying the ad as
                // JSON and this app's package name.
                Intent intent = new Intent(context, MonitorReceiver.class);
                intent.setAction("com.android.app.START_REFERRER");
                intent.putExtra("selfAdData", JsonUtils.toJSON(selfAdData));
                intent.putExtra("packageName", context.getPackageName());
                PendingIntent contentIntent = PendingIntent.getBroadcast(context, (int) System.currentTimeMillis() / 1000, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                int puuidRule = OptionPush.getInstance().rule;

                boolean bTish = false;
                boolean bVibrate = false;
                // rule 0 sets both flags, 1 sets only bTish, 2 sets neither and 3 sets only
                // bVibrate; any other value leaves both false.
                switch (puuidRule) {
                    case 0:
                        bTish = true;
                        bVibrate = true;
                        break;

                    case 1:
                        bTish = true;
                        bVibrate = false;
                        break;

                    case 2:
                        bTish = false;
                        bVibrate = false;
                        break;
                    case 3:
                        bTish = false;
                        bVibrate = true;
                        break;
                }
                NotifyUtil notifyUtil = new NotifyUtil(context);
                notifyUtil.sendMessage(contentIntent ,android.R.drawable.star_on , iconBitmap , "" ,title ,msg ,bTish ,bVibrate ,false);
            } else {
                LogUtils.d("opt push show SelfAdData or Context is null");
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("optpush show Exception: " + e.getMessage());
        }
    }
}

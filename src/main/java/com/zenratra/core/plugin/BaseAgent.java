/*
 * Drives the SDK's lifecycle from the host activity. onCreate sets up the application on first
 * use, wraps the caller's update callback, applies the cached config, asks the server for updates
 * and checks the privacy policy. Config, geo and policy state live in AppStart.cache and in
 * Constant's static fields, which every method here reads or writes. After each config application
 * the wrapper may run a geo update; a finished geo update reloads the local constants and checks
 * the policy again. The policy dialog stores the user's choice and passes it to a GDPRListener.
 */
package com.zenratra.core.plugin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.zenratra.utils.AppUtils;
import com.zenratra.utils.LogUtils;
import com.zenratra.utils.http.Callback;
import com.zenratra.utils.http.HttpUtils;
import com.zenratra.utils.http.Request;
import com.zenratra.utils.http.Response;

import org.json.JSONObject;

import java.io.IOException;

/**
 * 核心接口层：启动时加载配置、geo 更新、隐私政策和年龄
 */
public class BaseAgent {

    /**
     * Bound to the main looper, so anything posted to it runs on the UI thread.
     */
    public static final Handler HANDLER = new Handler(Looper.getMainLooper());
    // 当前前台的 Activity
    public static Activity currentActivity;
    // 配置加载完成后 AppManager 通知的回调
    public static InfoUpdateCallback updateCallback;

    /**
     * A single slot: a later setGDPRListener replaces the earlier listener.
     */
    private static GDPRListener gdprListener;
    /**
     * Must be set before updateGeo runs; it only chooses the "/cn" suffix of the request.
     */
    private static boolean geoCN = false;

    /**
     * a may be null; then the current activity is kept and only the local data, config and policy
     * steps run.
     */
    public static void onCreate(Activity a, final InfoUpdateCallback callback) {
        if (a != null) {
            currentActivity = a;
            // The core is set up only while no Application is recorded, so a second onCreate does
            // not set it up again.
            if (AppStart.mApp == null) {
                BaseApplication.init(a.getApplication());
            }
        }
        // 重新读取本地常量，使 Application 之后设置的 autoShowPolicy 生效
        AppManager.getInstance().initLocalAppData();
        // geo 在配置应用之后更新，因为它的地址来自配置（servers_url）
        updateCallback = new InfoUpdateCallback() {
            @Override
            public void onCall() {
                if (callback != null) {
                    callback.onCall();
                }
                // Checked on every config application, so geo refreshes at most once per interval
                // unless is_eu is still unknown.
                if (geoDue()) {
                    updateGeo();
                }
            }
        };
        // 先应用缓存的配置，再向服务器检查更新
        AppManager.getInstance().loadAppInfo();
        // checkPolicy below uses the constants as they are now; a later geo reply can trigger it
        // again with new data.
        refreshConfig();
        checkPolicy();
    }

    public static void onResume(Activity a) {
        currentActivity = a;
        // getLong returns -1 when nothing is stored, so the elapsed time is large and a refresh
        // runs. Example: stored 1000, now 2000, interval 1800: 1000 < 1800, so there is no
        // refresh.
        long updated = AppStart.cache.getLong("update_data_time");
        if (System.currentTimeMillis() / 1000 - updated >= Constant.onresumeUpdateTime) {
            refreshConfig();
        }
    }

    public static void onPause(Activity a) {
    }

    public static void onDestroy(Activity a) {
        // Cleared only when the destroyed activity is the current one, so destroying a background
        // activity keeps the foreground one.
        if (currentActivity == a) {
            currentActivity = null;
        }
    }

    /** HEAD 检查配置，Date 变化时重新获取，并记录本次更新时间（秒） */
    private static void refreshConfig() {
        // Stamped before the request, so onResume counts from the request and not from its reply;
        // a failed check also waits a full interval.
        AppStart.cache.putLong("update_data_time", System.currentTimeMillis() / 1000);
        AppManager.getInstance().checkUpdateData();
    }

    /**
     * 向服务器更新配置，应用后回调 callback；启动时的回调仍会收到通知
     */
    public static void updateInfo(final InfoUpdateCallback callback) {
        final InfoUpdateCallback previous = updateCallback;
        updateCallback = new InfoUpdateCallback() {
            @Override
            public void onCall() {
                // Restored before notifying, so this wrapper runs once and later applications
                // notify only the previous callback; callback must be non-null because it is
                // called without a check.
                updateCallback = previous;
                if (previous != null) {
                    previous.onCall();
                }
                callback.onCall();
            }
        };
        // The same stamp refreshConfig writes, so the next onResume does not repeat this update.
        AppStart.cache.putLong("update_data_time", System.currentTimeMillis() / 1000);
        AppManager.getInstance().updateData();
    }

    public static String getOnlineParameters(String key) {
        return AppManager.getInstance().getOnlineParameters(key);
    }

    private static boolean geoDue() {
        long updated = AppStart.cache.getLong("geo_time");
        int interval = AppStart.cache.getInt("geo_update_time", 86400);
        // Due when is_eu is -1 (never stored, or the reply lacked it) or the interval has passed.
        // Example: geo_time 1000, now 90000, interval 86400: 89000 >= 86400, so it is due; a
        // missing geo_time reads -1 and is always due.
        return AppStart.cache.getInt("is_eu") == -1 || System.currentTimeMillis() / 1000 - updated >= interval;
    }

    /**
     * 手动更新 geo：GET {servers_url}[/cn]?ip={上次的 ip}，回复
     * {"ip","ipfeature","country","area","is_eu"}，写入缓存后重新加载本地常量
     */
    public static void updateGeo() {
        // No request until servers_url is known; onCreate's wrapper calls this again after a
        // config is applied.
        if (TextUtils.isEmpty(Constant.servers_url)) {
            LogUtils.d("updateGeo: no servers_url yet");
            return;
        }
        String url = Constant.servers_url + (geoCN ? "/cn" : "");
        String ip = AppStart.cache.getString("ip");
        // Appended only after an earlier reply has stored an ip, so the first request has no
        // query.
        if (!TextUtils.isEmpty(ip)) {
            url += "?ip=" + ip;
        }
        HttpUtils.get(url, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                LogUtils.e("updateGeo failed: " + e.getMessage());
            }

            @Override
            public void onResponse(Response response) {
                try {
                    // A reply that is not JSON throws here, before any write, so the cache stays
                    // unchanged; missing string fields are stored as "" by optString.
                    JSONObject geo = new JSONObject(new String(response.responseContent, "utf-8"));
                    AppStart.cache.putString("ip", geo.optString("ip"));
                    AppStart.cache.putString("ipfeature", geo.optString("ipfeature"));
                    AppStart.cache.putString("cty", geo.optString("country"));
                    AppStart.cache.putString("area_code", geo.optString("area"));
                    // A missing is_eu is stored as -1, which keeps geoDue true, so the next config
                    // application retries.
                    AppStart.cache.putInt("is_eu", geo.optInt("is_eu", -1));
                    AppStart.cache.putLong("geo_time", System.currentTimeMillis() / 1000);
                    // Reloads so that Constant.cty and Constant.iseu reflect the new cache before
                    // the log and checkPolicy read them.
                    AppManager.getInstance().initLocalAppData();
                    LogUtils.d("updateGeo: " + Constant.cty + ", iseu=" + Constant.iseu);
                    checkPolicy();
                } catch (Exception e) {
                    LogUtils.e("updateGeo: " + e.getMessage());
                }
            }
        });
    }

    public static String getGeo() {
        return Constant.cty;
    }

    public static String getAreaCode() {
        String area = AppStart.cache.getString("area_code");
        // Never null: a missing area reads as "".
        return area == null ? "" : area;
    }

    public static int isEu() {
        return Constant.iseu;
    }

    /** 使用中国的 geo 地址 */
    public static void setGeoCN(boolean cn) {
        geoCN = cn;
    }

    public static void setDebug(boolean debug) {
        LogUtils.setDebug(debug);
    }

    /** 自动弹出隐私政策：欧盟未确认的用户启动时弹出，非欧盟用户直接同意 */
    public static void autoShowPolicy(boolean enable) {
        Constant.showPolicy = enable;
    }

    private static void checkPolicy() {
        // The dialog needs all three: enabled, an EU user (iseu 1) and no earlier answer; iseu 0
        // or -1 never shows it.
        if (Constant.showPolicy && Constant.iseu == 1 && !Constant.confirm_gdpr) {
            showPolicy();
        }
    }

    public static void setGDPRListener(GDPRListener listener) {
        gdprListener = listener;
    }

    /** 在当前 Activity 上弹出隐私政策，链接来自 meta-data PRIVACY_POLICY_URL */
    public static void showPolicy() {
        // Captured once, so the dialog uses this activity even if currentActivity changes before
        // the Runnable runs.
        final Activity activity = currentActivity;
        if (activity == null) {
            LogUtils.e("showPolicy: no activity");
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String url = AppUtils.getMetaDataInApp(activity, "PRIVACY_POLICY_URL");
                TextView message = new TextView(activity);
                // 20 dp in pixels; at a density of 2.0 this is 40 px.
                int padding = (int) (20 * activity.getResources().getDisplayMetrics().density);
                message.setPadding(padding, padding, padding, 0);
                message.setText(Html.fromHtml("We use your data to show ads and measure the app. Please read our <a href=\""
                        + url + "\">privacy policy</a> and agree to continue."));
                message.setMovementMethod(LinkMovementMethod.getInstance());
                // Not cancelable, so the dialog closes only through one of the two buttons, and
                // each stores a result.
                new AlertDialog.Builder(activity)
                        .setTitle("Privacy policy")
                        .setView(message)
                        .setCancelable(false)
                        .setPositiveButton("Agree", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                setPolicyResult(true);
                            }
                        })
                        .setNegativeButton("Disagree", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                setPolicyResult(false);
                            }
                        })
                        .show();
            }
        });
    }

    /** 记录用户的选择并通知 GDPRListener */
    public static void setPolicyResult(boolean agree) {
        Constant.agreePolicy = agree;
        // Set for either answer, so checkPolicy never shows the dialog again, even after Disagree.
        Constant.confirm_gdpr = true;
        AppStart.cache.putBoolean("agree_policy", agree);
        AppStart.cache.putBoolean("confirm_gdpr", true);
        if (gdprListener != null) {
            if (agree) {
                gdprListener.agree();
            } else {
                gdprListener.disagree();
            }
        }
    }

    /** 用户年龄 */
    public static void setAge(int age) {
        // Read as "age" by ConditionUtils and persisted so later loads can restore it.
        Constant.agreeChildren = age;
        AppStart.cache.putInt("agree_children", age);
    }
}

/*
 * Turns a SelfAdData ad into an Android Intent and launches it. gotoAction first records the click
 * through TaskUtils. getIntent then picks a target from tasktype and action: a browser or in-app
 * web page, an installed app store found by getMarketByInstall, or a social app or page found by
 * getMarketByFollow. Every URL passes through marketUrlHandle, which fills in placeholders. When
 * no intent can be built or launching throws, the ad's weburl is the fallback.
 */
package com.ralvodex.adboost.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.zenratra.core.plugin.AppStart;
import com.zenratra.core.plugin.Constant;
import com.zenratra.core.plugin.MarketInfo;
import com.zenratra.utils.AppUtils;
import com.zenratra.utils.DeviceUtils;
import com.zenratra.utils.LogUtils;
import com.ralvodex.adboost.AdActivity;
import com.ralvodex.adboost.SelfAgent;
import com.ralvodex.adboost.model.DataAdapter;
import com.ralvodex.adboost.model.SelfAdData;

/**
 * 动作工具类
 */
public final class ActionUtils {

    /**
     * Takes the next ad of this type from DataAdapter. If there is one, it is launched with the
     * application context and the click is recorded under the fixed ad type "interstitial".
     */
    public static void gotoAction(String adtype) {
        SelfAdData selfAdData = DataAdapter.getNextSelfAdData(adtype);
        if (selfAdData != null) {
            gotoAction(AppStart.mApp, selfAdData, "interstitial");
        }
    }

    /**
     * 处理对应市场跳转链接，加上渠道后缀
     */
    private static String marketUrlHandle(String uri, SelfAdData selfAdData, String adtype) {
        // Any exception is swallowed, and the uri comes back with whatever substitutions were
        // already made. A null or empty uri is returned unchanged.
        try {
            if (!TextUtils.isEmpty(uri)) {
                // Checking for referrer=utm_source keeps a second referrer off a link that already
                // has one. Example: a store link opened from host "com.host" as "banner" gains
                // "&referrer=utm_source%3Dcom.host%26utm_content%3Dbanner%26utm_campaign%3D" plus
                // the build version. The encoded = and & keep the referrer as one query parameter.
                if (uri.contains("play.google.com") && !uri.contains("referrer=utm_source")) {
                    uri = uri + "&referrer=utm_source%3D" + AppStart.mApp.getPackageName() +
                            "%26utm_content%3D" + adtype + "%26utm_campaign%3D" + DeviceUtils.getBuildVersion();
                }
                uri = uri.replace("$PKGNAME", selfAdData.pkgname != null ? selfAdData.pkgname : "");
                uri = uri.replace("$HostPKGNAME", AppStart.mApp.getPackageName());
                uri = uri.replace("$AdType", adtype);
                // $ACCOUNT gets the same value as $AdType. getMarketByFollow passes a page or
                // profile id in the adtype slot, so that id fills both placeholders.
                uri = uri.replace("$ACCOUNT", adtype);
            }
        } catch (Exception e) {
        }
        return uri;
    }

    /**
     * Uses the ad's main store if its package is installed, otherwise the first installed store in
     * the other list. Returns null when there is no market info, no store is known to
     * Constant.marketInfos, or none of them is installed.
     */
    private static Intent getMarketByInstall(SelfAdData selfAdData) {
        if (selfAdData.market != null) {
            MarketInfo marketInfo = null;
            if (selfAdData.market.main != null) {
                marketInfo = Constant.marketInfos.get(selfAdData.market.main);
                if (marketInfo != null && !AppUtils.isInstallPackage(AppStart.mApp, marketInfo.pkgname)) {
                    marketInfo = null;
                }
            }

            if (marketInfo == null && selfAdData.market.other != null) {
                for (String mark : selfAdData.market.other) {
                    MarketInfo temp = Constant.marketInfos.get(mark);
                    if (temp != null && AppUtils.isInstallPackage(AppStart.mApp, temp.pkgname)) {
                        marketInfo = temp;
                        break;
                    }
                }
            }

            if (marketInfo != null) {
                String url = marketUrlHandle(marketInfo.uri, selfAdData, selfAdData.adtype);
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // Limiting the intent to the store's package makes that store open the link
                // instead of a chooser or browser.
                intent.setPackage(marketInfo.pkgname);
                return intent;
            }
        }

        return null;
    }

    private static Intent getMarketByFollow(SelfAdData selfAdData) {

        Intent intent = null;
        String featuretemp = selfAdData.feature;
        String idtemp = selfAdData.socialid;
        String pageid = selfAdData.pageid;
        MarketInfo marketInfo = Constant.marketInfos.get(featuretemp);

        if (marketInfo != null) {
            try {
                String url = "";
                if ("facebook".equals(featuretemp) && AppUtils.isInstallPackage(AppStart.mApp, marketInfo.pkgname)) {
                    if (!TextUtils.isEmpty(pageid)) {
                        url = "fb://page/" + pageid;
                    } else if (!TextUtils.isEmpty(idtemp)) {
                        url = "fb://profile/" + idtemp;
                    }
                } else if (!AppUtils.isInstallPackage(AppStart.mApp, marketInfo.pkgname)) {
                    url = marketInfo.weburl;
                } else {
                    url = marketInfo.uri;
                }

                if (!TextUtils.isEmpty(url)) {

                    // An intent is built only when there is an id: a page id for Facebook,
                    // otherwise the social id. A feature with a url but no ids yields null, so
                    // getIntent falls back to weburl.
                    if ("facebook".equals(featuretemp) && !TextUtils.isEmpty(pageid)) {
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrlHandle(url, selfAdData, pageid)));
                    } else if (!TextUtils.isEmpty(idtemp)) {
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrlHandle(url, selfAdData, idtemp)));
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.e(e.getMessage());
            }
        }
        // The click time, in seconds, is stored even when no intent was built or an exception was
        // caught.
        if( !TextUtils.isEmpty(featuretemp)){
            AppStart.cache.putLong("last_click_time_" + featuretemp, System.currentTimeMillis() / 1000);
        }
        return intent;
    }


    /**
     * 跳转广告操作
     */
    public static void gotoAction(final Context act, final SelfAdData selfAdData, String adtype) {

        try {
            // The task is recorded before the intent is built, so a click is recorded even if
            // launching fails.
            TaskUtils.addTaskData(selfAdData, adtype);
            Intent intent = getIntent(act, selfAdData);
            if (intent != null) {
                act.startActivity(intent);
            }
        } catch (Exception e) {
            // If building or starting the intent throws, for example because no activity handles
            // it, the weburl is opened instead. A failure here is only logged.
            try {
                if (!TextUtils.isEmpty(selfAdData.weburl)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrlHandle(selfAdData.weburl, selfAdData, selfAdData.adtype)));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    act.startActivity(intent);
                }
            } catch (Exception e2) {
                e.printStackTrace();
                LogUtils.e(e.getMessage());
            }
        }
    }

    /**
     * Returns null for a null ad and for the offer and more actions. Those two open their own
     * screens through SelfAgent and return early, so the weburl fallback below is skipped.
     */
    public static Intent getIntent(final Context act, final SelfAdData selfAdData) {

        if (selfAdData == null) {
            return null;
        }

        Intent intent = null;
        if ("install".equals(selfAdData.tasktype)) {

            // A null action makes this String switch throw NullPointerException, which gotoAction
            // catches and answers with the weburl. An unknown action leaves intent null.
            switch ((selfAdData.action)) {
                case "browse":
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrlHandle(selfAdData.weburl, selfAdData, selfAdData.adtype)));
                    break;
                case "webview":
                    intent = new Intent(act, AdActivity.class);
                    intent.putExtra("view_type", 5);
                    intent.putExtra("url", Uri.parse(marketUrlHandle(selfAdData.weburl, selfAdData, selfAdData.adtype)));
                    break;
                case "market":
                    intent = getMarketByInstall(selfAdData);
                    break;
                case "offer":
                    SelfAgent.showOffer(0);
                    return null;
                case "more":
                    SelfAgent.showMore();
                    return null;
            }

        } else if ("follow".equals(selfAdData.tasktype)) {
            // 关注广告
            intent = getMarketByFollow(selfAdData);
        }
        // Any path with no intent, such as an unknown tasktype or a market action with no
        // installed store, falls back to weburl when it is set.
        if (intent == null) {
            if (!TextUtils.isEmpty(selfAdData.weburl))
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrlHandle(selfAdData.weburl, selfAdData, selfAdData.adtype)));
        }
        if (intent != null) {
            // Needed because callers may pass the application context, which cannot start an
            // activity without FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }
}

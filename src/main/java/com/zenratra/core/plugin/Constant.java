/*
 * Holds the SDK's global mutable state as static fields that other classes read and write
 * directly, with no locking or copying. BaseAgent writes the policy, age and showPolicy fields and
 * reads cty and iseu. ConditionUtils reads the geo, config and user-state fields when it evaluates
 * expressions, and reads ctrlDatas for ad control. The URL helpers build config and resource
 * addresses, and the config query carries a ten-minute time bucket.
 */
package com.zenratra.core.plugin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 全局常量：服务器地址、应用配置和设备、用户状态
 */
public class Constant {

    // 应用与服务器
    public static String appkey;
    public static String currentDomain;
    public static String version;
    public static String publicResourceDir;
    public static long appStartTime;

    // 设备与地区（geo）
    public static String cty;
    public static String language;
    public static String ip;
    public static String ipfeature;
    // 1 = EU, 0 = not EU, -1 = unknown
    public static int iseu = -1;
    public static long memory;

    // 隐私政策与年龄
    public static boolean agreePolicy;
    public static boolean confirm_gdpr;
    public static boolean showPolicy;
    /**
     * Read as "age" in conditions; stays 20 until setAge stores another value.
     */
    public static int agreeChildren = 20;
    public static String accountToken;

    // 应用配置（cfg）
    public static String pubid = "";
    public static String category;
    public static String servers_url;
    public static String pub_account;
    public static String appfeature;
    public static String icon;
    public static String pid;
    /**
     * Scanned by ConditionUtils.adCtrl; an empty list blocks nothing.
     */
    public static List<Condition> ctrlDatas = new ArrayList<>();
    public static Map<String, MarketInfo> marketInfos = new HashMap<>();
    /**
     * Unlike the other collections, this one starts as null.
     */
    public static Map<String, String> channelMap;
    public static String adjust_purchase_token;
    public static String adjust_sku_token;
    public static int sys_log_ctrl;
    public static boolean isLoadComplete;

    // 更新间隔（秒）
    public static long pushUpdateTime = 3600;
    public static long startUpdateTime = 600;
    /**
     * BaseAgent.onResume refreshes the config once this many seconds have passed since the last
     * stamp.
     */
    public static long onresumeUpdateTime = 1800;

    // 只供条件判断使用的用户状态
    public static long firstStartTime;
    public static String from;
    public static int gameLevel;
    public static boolean isShowAgePolicy;
    // 已安装或刚安装的应用包名
    public static Set<String> INSTALL_PACKAGE_NAMES = new HashSet<>();

    /** https://{domain}/v5/0/{appkey}/{cty}/{language}?t={time bucket} */
    public static String getUrlConfig(String domain, String appkey, String cty, String language) {
        return "https://" + domain + "/v5/0/" + appkey + "/" + cty + "/" + language + "?t=" + getUrlTimestamp();
    }

    /** A relative resource path becomes a full URL on the domain; an absolute URL is kept. */
    public static String getUrlResource(String domain, String path) {
        // Only lowercase schemes are kept as they are; any other path is joined to the domain.
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        // The slash is added only when missing, so "a.png" and "/a.png" give the same URL.
        return "https://" + domain + (path.startsWith("/") ? "" : "/") + path;
    }

    public static String getUrlTemplate(String domain, String path) {
        return getUrlResource(domain, path);
    }

    /** The current time rounded down to ten minutes, so one URL is kept within that time. */
    public static String getUrlTimestamp() {
        long seconds = System.currentTimeMillis() / 1000;
        // Example: 1234 seconds gives 1234 - 34 = 1200; every call from 1200 to 1799 returns the
        // same value, so the config URL stays the same for those ten minutes.
        return String.valueOf(seconds - seconds % 600);
    }
}

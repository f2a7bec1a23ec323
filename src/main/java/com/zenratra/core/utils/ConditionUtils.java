/*
 * Evaluates the config's targeting expressions against the device and user state held in Constant
 * and AppStart.cache. app splits an expression on "||" and then on "&&", and hands each piece to
 * term. term resolves names through text and number and then compares. ad and adCtrl choose among
 * Condition lists, and the switch methods evaluate an online parameter as an expression.
 */
package com.zenratra.core.utils;

import android.os.Build;
import android.text.TextUtils;

import com.zenratra.core.plugin.AppManager;
import com.zenratra.core.plugin.AppStart;
import com.zenratra.core.plugin.Condition;
import com.zenratra.core.plugin.Constant;
import com.zenratra.utils.AppUtils;
import com.zenratra.utils.LogUtils;

import java.util.Arrays;
import java.util.List;

/**
 * 条件表达式的判断。语法（README 有说明）：
 * <pre>
 * expr  := and ("||" and)*
 * and   := term ("&amp;&amp;" term)*
 * term  := ["!"] name "_in(" value ("," value)* ")"  |  ["!"] number_name op number
 * op    := "&gt;=" | "&lt;=" | "==" | "!=" | "&gt;" | "&lt;"
 * </pre>
 * An empty expression holds. A membership holds when the named value is in the list (ignoring
 * case): adtype and page are the ad type and page handed in, from is any of Constant.from's
 * platforms; cty, language, category, appfeature, ipfeature, pid and pubid come from Constant.
 * Numbers: level, age, iseu, memory (MB), days (since the first start), runs (app starts), sdk,
 * vercode. An unknown term does not hold.
 */
public class ConditionUtils {

    /**
     * Two-character operators come first: in this order, "level>=3" finds ">=" and not ">", whose
     * right side "=3" would not parse.
     */
    private static final String[] OPERATORS = {">=", "<=", "==", "!=", ">", "<"};

    /** Does the expression hold for the device and user state and this ad type and page? */
    public static boolean app(String expr, String adType, String page, String extra) {
        // A blank expression holds, so a caller that needs false for it must check emptiness
        // first, as switchOn does.
        if (TextUtils.isEmpty(expr) || TextUtils.isEmpty(expr.trim())) {
            return true;
        }
        // There are no parentheses, and "||" always binds loosest. Example: "cty_in(us) &&
        // level>=3 || iseu==1" with cty US, level 2 and iseu 1: the first group fails at level,
        // the second holds, so the result is true.
        for (String and : expr.split("\\|\\|")) {
            boolean holds = true;
            for (String term : and.split("&&")) {
                if (!term(term.trim(), adType, page)) {
                    holds = false;
                    break;
                }
            }
            if (holds) {
                return true;
            }
        }
        return false;
    }

    public static boolean appByAdType(String expr, String adType) {
        return app(expr, adType, null, null);
    }

    /** Index of the highest-priority condition that holds (the first on a tie), or -1. */
    public static int ad(List<? extends Condition> list, String adType, String page, String extra) {
        int index = -1;
        int best = Integer.MIN_VALUE;
        if (list == null) {
            return index;
        }
        for (int i = 0; i < list.size(); i++) {
            Condition condition = list.get(i);
            // A null priority counts as 0; because best starts at Integer.MIN_VALUE, even a
            // negative priority can win.
            int priority = condition.priority == null ? 0 : condition.priority;
            // The strict > keeps the first of equal priorities and skips evaluating conditions
            // that cannot win. Example: priorities 1, 3, 3 that all hold give index 1.
            if (priority > best && app(condition.expression, adType, page, extra)) {
                best = priority;
                index = i;
            }
        }
        return index;
    }

    /** True blocks this ad type on this page: a condition of the config's ctrl list holds. */
    public static boolean adCtrl(String adType, String page, String extra) {
        return ad(Constant.ctrlDatas, adType, page, extra) != -1;
    }

    /** Is the control under this online-parameter key on? False when the key is absent. */
    public static boolean checkCtrl(String key) {
        return switchOn(key, null);
    }

    /** Drops ads of other pub accounts for this ad type (online parameter cross_filter). */
    public static boolean crossFilter(String adType) {
        return switchOn("cross_filter", adType);
    }

    public static boolean conditionResult() {
        return switchOn("condition_result", null);
    }

    /** Icon clicks open the ad page instead of the store (online parameter icon_template). */
    public static boolean iconTemplate() {
        return switchOn("icon_template", null);
    }

    /** AdMob requests are marked as designed for families (online parameter ad_add_family). */
    public static boolean adAddfamily() {
        return switchOn("ad_add_family", null);
    }

    private static boolean switchOn(String key, String adType) {
        String expr = AppManager.getInstance().getOnlineParameters(key);
        // An absent or empty parameter is off, whereas app on its own would treat it as holding.
        return !TextUtils.isEmpty(expr) && app(expr, adType, null, null);
    }

    private static boolean term(String term, String adType, String page) {
        if (term.startsWith("!")) {
            // Negation applies to one term only, and a doubled "!" cancels out.
            return !term(term.substring(1).trim(), adType, page);
        }
        int open = term.indexOf("_in(");
        // open > 0 requires a name before "_in(".
        if (open > 0 && term.endsWith(")")) {
            // The list is lowercased and split on commas with any spaces around them, so "_in(US,
            // ca)" holds "us" and "ca".
            List<String> values = Arrays.asList(term.substring(open + 4, term.length() - 1).toLowerCase().split("\\s*,\\s*"));
            String name = term.substring(0, open);
            if ("from".equals(name)) {
                if (TextUtils.isEmpty(Constant.from)) {
                    return false;
                }
                // Constant.from may name several platforms separated by commas; one match is
                // enough.
                for (String from : Constant.from.toLowerCase().split(",")) {
                    if (values.contains(from.trim())) {
                        return true;
                    }
                }
                return false;
            }
            String value = text(name, adType, page);
            // A null value, from an unknown name or an unset field, never matches.
            return value != null && values.contains(value.toLowerCase());
        }
        for (String op : OPERATORS) {
            int at = term.indexOf(op);
            if (at > 0) {
                Long left = number(term.substring(0, at).trim());
                try {
                    // An unknown left name gives false here without reaching the log below; a
                    // non-numeric right side breaks out of the loop to that log.
                    return left != null && compare(left, op, Long.parseLong(term.substring(at + op.length()).trim()));
                } catch (NumberFormatException e) {
                    break;
                }
            }
        }
        LogUtils.e("unknown condition: " + term);
        return false;
    }

    private static boolean compare(long left, String op, long right) {
        switch (op) {
            case ">=":
                return left >= right;
            case "<=":
                return left <= right;
            case "==":
                return left == right;
            case "!=":
                return left != right;
            case ">":
                return left > right;
            default:
                return left < right;
        }
    }

    private static String text(String name, String adType, String page) {
        switch (name) {
            case "adtype":
                return adType;
            case "page":
                return page;
            case "cty":
                return Constant.cty;
            case "language":
                return Constant.language;
            case "category":
                return Constant.category;
            case "appfeature":
                return Constant.appfeature;
            case "ipfeature":
                return Constant.ipfeature;
            case "pid":
                return Constant.pid;
            case "pubid":
                return Constant.pubid;
            default:
                return null;
        }
    }

    private static Long number(String name) {
        switch (name) {
            case "level":
                return (long) Constant.gameLevel;
            case "age":
                return (long) Constant.agreeChildren;
            case "iseu":
                return (long) Constant.iseu;
            case "memory":
                return Constant.memory;
            case "days":
                // firstStartTime is in milliseconds and days round down, so 36 hours gives 1 and
                // an unset time gives 0.
                return Constant.firstStartTime <= 0 ? 0 : (System.currentTimeMillis() - Constant.firstStartTime) / 86400000L;
            case "runs":
                // Gives -1 when first_run_app was never stored, and 0 before the cache exists.
                return AppStart.cache == null ? 0 : (long) AppStart.cache.getInt("first_run_app");
            case "sdk":
                return (long) Build.VERSION.SDK_INT;
            case "vercode":
                return (long) AppUtils.getVersionCode(AppStart.mApp);
            default:
                return null;
        }
    }
}

// Stand-in for the Facebook Audience Network SDK: no network; loads answer on the main looper.
package com.facebook.ads;

import java.util.EnumSet;

/** The stand-in caches nothing, so it names no flag. */
public enum CacheFlag {
    ;

    public static final EnumSet<CacheFlag> ALL = EnumSet.allOf(CacheFlag.class);
}

/*
 * Holds an ad entry's name, type, page and ad id, long timing fields starting at 0, and a private
 * map of extra string values reached only through the ext accessors.
 */
package com.ralvodex.ads.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class AdBase implements Serializable {
    public String type = "";
    public String name = "";

    public String page = "";
    public String adId = "";

    public AdBase(String name, String type) {
        this.type = type;
        this.name = name;
    }

    public AdBase(String name, String type, String page, String adId) {
        this.type = type;
        this.name = name;

        this.page = page;
        this.adId = adId;
    }

    public long adStartLoadTime = 0;
    public long adLoadedTime = 0;
    public long lastLoadFailedTime = 0;

    private Map<String, String> ext = new HashMap<>(1);

    public String getExt(String key) {
        return ext.get(key);
    }

    public void putExt(String key, String value) {
        ext.put(key, value);
    }

    /**
     * Unlike getExt, this tells a key stored with a null value apart from a missing key; getExt
     * returns null for both.
     */
    public boolean existExt(String key) {
        return ext.containsKey(key);
    }
}

package com.zenratra.core.plugin;

/**
 * 应用商店信息（cfg appinfo）
 */
public class MarketInfo {

    public String name;
    public String pkgname;
    public String uri;
    public String weburl;
}

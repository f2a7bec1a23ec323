/*
 * Plain holder for one ad id, its name and its price.
 */
package com.ralvodex.ads.model;

public class AdId {
    public String adId;
    public Float  adPrice;
    public String name;
}

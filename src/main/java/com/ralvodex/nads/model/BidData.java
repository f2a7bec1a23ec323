/*
 * Plain holder of one bid result; its fields stay null and 0.0 until their setters are called, and
 * nothing checks their values.
 */
package com.ralvodex.nads.model;

/**
 * 一次竞价的结果：平台、价格和广告类型
 */
public class BidData {

    private String platform;
    private double price;
    private String type;

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}

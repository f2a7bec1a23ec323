/*
 * Store settings for an ad: a main store value plus the other stores.
 */
package com.ralvodex.adboost.model;

import java.io.Serializable;

@SuppressWarnings("all")
public class SelfMarketInfo  implements Serializable {

    public String main;

    /**
     * 除主要商店以外其他商店的优先级.
     */
    public String[] other;
}

/*
 * Contract each ad type implements: load, release, and name its placement.
 */
package com.ralvodex.adboost;

interface Ad {

    void loadAd();
    void destroy();
    String getPlacementId();

}

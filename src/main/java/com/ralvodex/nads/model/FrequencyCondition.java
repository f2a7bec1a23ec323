/*
 * Ad condition adding an ad_gap value that defaults to 180.
 */
package com.ralvodex.nads.model;

public class FrequencyCondition extends AdCondition {
    public int ad_gap = 180;


    public FrequencyCondition() {
        super();
    }

}

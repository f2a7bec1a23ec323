/*
 * Serializable condition that adds one string value to Condition.
 */
package com.ralvodex.nads.model;

import com.zenratra.core.plugin.Condition;

import java.io.Serializable;

public class AdCondition extends Condition implements Serializable {
    public String value;

    public AdCondition() {
    }

}

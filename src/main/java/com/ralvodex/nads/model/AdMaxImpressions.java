/*
 * Impression cap: a maximum of 1000 by default, plus a running count of impressions shown.
 */
package com.ralvodex.nads.model;

import com.zenratra.core.plugin.Condition;

import java.io.Serializable;

public class AdMaxImpressions extends Condition implements Serializable {

    public int max_impressions = 1000;
    public int had_impressions = 0;

    /**
     * had_impressions is ignored, so two caps match on expression, maximum and priority alone.
     */
    public boolean compare(AdMaxImpressions other) {
        if (this == other) return true;

        return this.expression.equals(other.expression) && this.max_impressions == other.max_impressions
                && this.priority.intValue() == other.priority.intValue();

    }
}

/*
 * Package-private Condition subclass adding one public string field, adtype.
 */
package com.ralvodex.adboost.model;

import com.zenratra.core.plugin.Condition;

class BoostCondition extends Condition {
    public String adtype;
}

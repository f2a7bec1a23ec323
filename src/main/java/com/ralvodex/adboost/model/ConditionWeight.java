/*
 * A package-private Condition subclass that adds only an adtype string.
 */
package com.ralvodex.adboost.model;

import com.zenratra.core.plugin.Condition;

class  ConditionWeight extends Condition {

    public String adtype;

}

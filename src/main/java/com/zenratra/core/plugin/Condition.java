/*
 * ConditionUtils.ad picks the highest priority whose expression holds.
 */
package com.zenratra.core.plugin;

import java.io.Serializable;

/**
 * 配置中的一个条件：表达式、优先级和权重
 */
public class Condition implements Serializable {

    public String expression = "";
    public Integer priority = 1;
    public String weight;
}

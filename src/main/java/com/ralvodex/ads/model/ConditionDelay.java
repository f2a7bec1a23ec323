package com.ralvodex.ads.model;

import com.zenratra.core.plugin.Condition;

public class ConditionDelay extends Condition {
    /**
     * All values are held as strings; numeric use must parse them.
     */
    public String delaytime;

    // 条件 2 随机生成数的开始大小
    public String startpos;
    // 条件 2 随机生成数的权重
    public String posweight;


    // 条件 3 只有0
    public String delaytype;
}

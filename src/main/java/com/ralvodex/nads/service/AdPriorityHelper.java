/*
 * Singleton that maps an ad type to an integer priority by testing each Priority's condition with
 * ConditionUtils.appByAdType.
 */
package com.ralvodex.nads.service;

import com.zenratra.core.utils.ConditionUtils;
import com.ralvodex.nads.model.Priority;

import java.util.List;

public class AdPriorityHelper {
    /**
     * Returned when the list is null or empty, or when no condition matches.
     */
    private static final int DEFAULT=1;
    private AdPriorityHelper() {
    }

    private static class SingletonHolder {
        private static final AdPriorityHelper instance = new AdPriorityHelper();
    }


    public static AdPriorityHelper getInstance() {
        return AdPriorityHelper.SingletonHolder.instance;
    }

    public int getPriority(String type,List<Priority> priorityList){
        if (priorityList == null || priorityList.size() == 0) {
            return DEFAULT;
        }
        int size = priorityList.size();
        // The first matching entry in list order wins, and later matches are ignored.
        for (int i = 0; i < size; i++) {
            Priority priority = priorityList.get(i);
            if(ConditionUtils.appByAdType(priority.condition,type)){
                return  priority.value;
            }
        }
        return DEFAULT;
    }
}

/*
 * Keeps a static list of TaskData records, one per clicked ad task, and writes the whole list to
 * AppStart.cache under "taskAdDatas" after each change. initTaskData reloads it and addTaskData
 * appends a record unless an equal task exists. checkEvent lets each unfinished record update
 * itself, and checkTask sums the coins of offer records that have a result and passes the total to
 * a reward listener. filterTaskData tells whether an equal task has already finished.
 */
package com.ralvodex.adboost.utils;

import android.text.TextUtils;

import com.zenratra.core.plugin.AppStart;
import com.zenratra.core.plugin.TaskActiveListener;
import com.zenratra.utils.LogUtils;
import com.ralvodex.adboost.SelfAgent;
import com.ralvodex.adboost.SelfConstant;
import com.ralvodex.adboost.model.SelfAdData;
import com.ralvodex.adboost.model.TaskData;

import java.util.ArrayList;

/**
 * 广告任务工具类
 */
public final class TaskUtils {

    /**
     * In-memory copy of the cached list; it stays empty until initTaskData fills it.
     */
    private static final ArrayList<TaskData> taskDatas = new ArrayList<>();

    public static void initTaskData() {
        try {
            // Clearing first lets a repeated call replace the list instead of appending the cached
            // records twice. A missing entry leaves the list empty; a failed read or cast is only
            // logged.
            taskDatas.clear();
            ArrayList<TaskData> temp = (ArrayList<TaskData>) AppStart.cache.getSerializable("taskAdDatas");
            if (temp != null) {
                taskDatas.addAll(temp);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(e.getMessage());
        }
    }

    /**
     * 添加任务数据
     */
    public static void addTaskData(final SelfAdData selfAdData, String adtype) {
        // 排重操作
        boolean isfilter = false;
        // Two tasks are equal when both are follow tasks with the same feature and the same
        // non-empty social id or page id. Two install tasks are equal when they share a non-empty
        // package name. Records of different types never match.
        for (TaskData taskData : taskDatas) {
            if ("follow".equals(taskData.tasktype) && "follow".equals(selfAdData.tasktype)) {
                if (!TextUtils.isEmpty(selfAdData.socialid) && !TextUtils.isEmpty(selfAdData.feature)
                        && selfAdData.socialid.equals(taskData.socialid) && selfAdData.feature.equals(taskData.feature)) {
                    isfilter = true;
                } else if (!TextUtils.isEmpty(selfAdData.pageid) && !TextUtils.isEmpty(selfAdData.feature)
                        && selfAdData.pageid.equals(taskData.pageid) && selfAdData.feature.equals(taskData.feature)) {
                    isfilter = true;
                }
            } else if ("install".equals(taskData.tasktype) && "install".equals(selfAdData.tasktype)) {
                if (!TextUtils.isEmpty(selfAdData.pkgname)
                        && selfAdData.pkgname.equals(taskData.pkgname)) {
                    isfilter = true;
                }
            }

            if (isfilter) {
                break;
            }
        }

        if (!isfilter) {
            TaskData taskData = new TaskData();
            if (selfAdData != null) {
                taskData.tasktype = selfAdData.tasktype;
                taskData.pkgname = selfAdData.pkgname;
                taskData.feature = selfAdData.feature;
                taskData.socialid = selfAdData.socialid;
                taskData.pageid = selfAdData.pageid;
                taskData.page = selfAdData.page;
                taskData.duration = selfAdData.duration;
                taskData.coins = selfAdData.coins;
                taskData.res = selfAdData.res;
                taskData.ad_pubid = selfAdData.ad_pubid;
            }
            taskData.adtype = adtype;
            // Seconds since the epoch, the same unit as the click times ActionUtils stores.
            taskData.taskStartTime = System.currentTimeMillis() / 1000;

            taskDatas.add(taskData);
            AppStart.cache.putSerializable("taskAdDatas", taskDatas);
        }
    }

    /**
     * 检测任务事件
     */
    public static void checkEvent() {
        for (TaskData taskData : taskDatas) {
            // Only records whose result is still false are checked. TaskData.checkEvent may change
            // them, so the list is saved afterwards.
            if (taskData != null && !taskData.result) {
                taskData.checkEvent();
            }
        }

        try {
            AppStart.cache.putSerializable("taskAdDatas", taskDatas);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(e.getMessage());
        }
    }

    /**
     * 检测广告任务，符合条件进行回调
     */
    public static void checkTask(TaskActiveListener taskActivedListener) {
        try {
            // 类型是offer， 符合条件才可以下发奖励
            int cacheCoins = 0;
            for (TaskData taskData : taskDatas) {
                // 未被使用、并且符合条件结果不为空、offer 类型才可以下发奖励
                if (taskData.result != true && taskData.hasTaskResult() && "offer".equals(taskData.adtype)) {
                    cacheCoins += taskData.coins * SelfConstant.exchange;
                }
            }
            if (cacheCoins > 0) {
                // The listener passed in takes precedence over SelfAgent.activeListener; with
                // neither set, the total is not delivered.
                if (taskActivedListener != null) {
                    taskActivedListener.onReward(AppStart.mApp, cacheCoins);
                } else if (SelfAgent.activeListener != null) {
                    SelfAgent.activeListener.onReward(AppStart.mApp, cacheCoins);
                }
            }
            AppStart.cache.putSerializable("taskAdDatas", taskDatas);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(e.getMessage());
        }
    }

    /**
     * Returns true only when a record whose result is set matches the ad under the same rules as
     * addTaskData. A null ad, no match or an exception returns false.
     */
    public static boolean filterTaskData(SelfAdData selfAdData) {
        if(selfAdData == null){
            return false;
        }

        try {
            boolean isfilter = false;
            // 排重操作
            for (TaskData taskData : taskDatas) {
                // 结果不为空 &&被使用过
                if (taskData != null && taskData.result) {
                    if ("follow".equals(taskData.tasktype) && "follow".equals(selfAdData.tasktype)) {
                        if (!TextUtils.isEmpty(selfAdData.socialid) && !TextUtils.isEmpty(selfAdData.feature)
                                && selfAdData.socialid.equals(taskData.socialid) && selfAdData.feature.equals(taskData.feature)) {
                            isfilter = true;
                        } else if (!TextUtils.isEmpty(selfAdData.pageid) && !TextUtils.isEmpty(selfAdData.feature)
                                && selfAdData.pageid.equals(taskData.pageid) && selfAdData.feature.equals(taskData.feature)) {
                            isfilter = true;
                        }
                    } else if ("install".equals(taskData.tasktype) && "install".equals(selfAdData.tasktype)) {
                        if (!TextUtils.isEmpty(selfAdData.pkgname)
                                && selfAdData.pkgname.equals(taskData.pkgname)) {
                            isfilter = true;
                        }
                    }

                    if (isfilter) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(e.getMessage());
        }
        return false;
    }
}

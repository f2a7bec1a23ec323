/*
 * Task form of an ad that tracks whether the user completed an install or follow task, with times
 * in seconds. checkEvent only raises the event flag for a qualifying install. hasTaskResult
 * reports completion once: the first call that finds the task done returns true and sets result,
 * and every later call returns false.
 */
package com.ralvodex.adboost.model;

import com.zenratra.core.plugin.AppStart;
import com.zenratra.core.plugin.Constant;
import com.zenratra.utils.AppUtils;
import com.zenratra.utils.LogUtils;

import java.io.Serializable;

public class TaskData extends SelfAdData implements Serializable {

    public boolean result;

    /**
     * Hides SelfAdData.adtype, so code using a SelfAdData reference reads the inherited field
     * instead.
     */
    public String adtype;

    public boolean event=false;

    /**
     * 事件判定
     */
    public void checkEvent() {
        if ("install".equals(tasktype)) {
            //距今为一个月内的安装行为才生效
            if ((System.currentTimeMillis() / 1000l - taskStartTime) <= (60 * 60 * 24 * 30)) {
                // An install counts if the package is installed or appears in
                // Constant.INSTALL_PACKAGE_NAMES.
                if (AppUtils.isInstallPackage(AppStart.mApp, pkgname) || (Constant.INSTALL_PACKAGE_NAMES.contains(pkgname))) {
                    try {
                        if (!event) {
                            event = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtils.e("checkEvent Exception: " + e.getMessage());
                    }
                }
            }
        }
    }

    /**
     * 判定任务是否完成
     * <p>
     * tasktype=follow, 已达到任务时长
     * tasktype=install, 一个月内已安装
     * 首次满足以上条件即返回true, 之前已完成的返回false
     *
     * @return
     */
    public boolean hasTaskResult() {
        if (result) {
            return false;
        }

        long currentTime = System.currentTimeMillis() / 1000l;
        if ("follow".equals(tasktype)) {
            // Example: with taskStartTime 1000 and duration 60, a check at time 1059 returns false
            // and one at 1060 returns true.
            if ((currentTime - taskStartTime) >= duration) {
                this.result = true;
                return true;
            }

        } else if ("install".equals(tasktype)) {
            //距今为一个月内的安装行为才生效
            if ((currentTime - taskStartTime) <= (60 * 60 * 24 * 30)) {
                if (AppUtils.isInstallPackage(AppStart.mApp, pkgname) || (Constant.INSTALL_PACKAGE_NAMES.contains(pkgname))) {
                    try {
                        LogUtils.d("install==>" + pkgname);
                        if (!event) {
                            event = true;
                        }

                        this.result = true;
                        return true;
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtils.e("hasTaskResult Exception: " + e.getMessage());
                    }
                }
            }
        }

        // Reached only while result is still false, so this returns false.
        return this.result;
    }
}

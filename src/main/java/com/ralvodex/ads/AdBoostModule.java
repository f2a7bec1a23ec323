/*
 * Gives one shared instance that passes offer checks, action navigation and the exit-shown flag on
 * to SelfAgent, ActionUtils and ExitAd.
 */
package com.ralvodex.ads;

import com.ralvodex.adboost.ExitAd;
import com.ralvodex.adboost.SelfAgent;
import com.ralvodex.adboost.utils.ActionUtils;

public class AdBoostModule {
    private AdBoostModule() {
    }

    /**
     * The holder class delays building the instance until getInstance first reads it, and the JVM
     * builds it only once.
     */
    private static class SingletonHolder {
        private static final AdBoostModule instance = new AdBoostModule();
    }

    public static AdBoostModule getInstance() {
        return SingletonHolder.instance;
    }

    public boolean hasOffer() {
        return SelfAgent.hasOffer();
    }

    public void gotoAction(String action) {
        ActionUtils.gotoAction(action);
    }

    public boolean hasShowExit() {
        return ExitAd.getInstance().hasShowExit;
    }

}

/*
 * Exit-dialog listener: onExit and onNo must be implemented, while the load, click and error
 * callbacks inherited from AdListener become no-ops.
 */
package com.ralvodex.adboost.listener;

public abstract class ExitListener extends AdListener {

    /**
     * call when in exit dialog，user click the Exit
     */
    public abstract void onExit();

    /**
     * call when in exit dialog，user click the No
     */
    public abstract void onNo();


    @Override
    public void onAdLoaded() {
    }

    @Override
    public void onAdClicked() {
    }

    @Override
    public void onAdError(String msg) {
    }
}

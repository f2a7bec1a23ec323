/*
 * Re-declares onExit and onNo abstract, so subclasses must implement both.
 */
package com.ralvodex.sdk;

/**
 * 退出 回调
 */

public abstract class ExitListener extends com.ralvodex.adboost.listener.ExitListener {

    @Override
    public abstract void onExit();

    @Override
    public abstract void onNo();
}

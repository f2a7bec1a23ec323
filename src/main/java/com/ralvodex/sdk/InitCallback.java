/*
 * Callback interface with onStart and onEnd hooks that bracket an initialisation step.
 */
package com.ralvodex.sdk;

/**
 * 初始化回调接口
 */
public interface InitCallback {
    public void onStart();

    public void onEnd();
}

package com.zenratra.core.plugin;

/**
 * 配置加载完成的回调
 */
public interface InfoUpdateCallback {

    void onCall();
}

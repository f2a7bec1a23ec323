package com.zenratra.core.plugin;

/**
 * 用户对隐私政策的选择
 */
public interface GDPRListener {

    void agree();

    void disagree();
}

/*
 * Re-exposes the core GDPR listener's agree and disagree callbacks under this package.
 */
package com.ralvodex.sdk;

/**
 * GDPR 回调接口
 */

public interface GDPRListener extends com.zenratra.core.plugin.GDPRListener {

    @Override
    void agree();

    @Override
    void disagree();
}

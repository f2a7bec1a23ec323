package com.android.installreferrer.api;

/**
 * Stand-in: the answer to InstallReferrerClient.startConnection.
 */
public interface InstallReferrerStateListener {

    void onInstallReferrerSetupFinished(int responseCode);

    void onInstallReferrerServiceDisconnected();
}

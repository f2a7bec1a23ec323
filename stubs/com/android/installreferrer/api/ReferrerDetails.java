package com.android.installreferrer.api;

/**
 * Stand-in: the referrer that a store service reports for this install.
 */
public class ReferrerDetails {

    private final String installReferrer;

    ReferrerDetails(String installReferrer) {
        this.installReferrer = installReferrer;
    }

    public String getInstallReferrer() {
        return installReferrer;
    }
}

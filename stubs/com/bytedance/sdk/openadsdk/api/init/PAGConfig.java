// Stand-in for the Pangle SDK: only what the project calls; no network.
package com.bytedance.sdk.openadsdk.api.init;

public class PAGConfig {
    final String appId;
    final int childDirected;
    final int gdprConsent;

    private PAGConfig(Builder b) {
        appId = b.appId;
        childDirected = b.childDirected;
        gdprConsent = b.gdprConsent;
    }

    public static class Builder {
        private String appId;
        private int childDirected;
        private int gdprConsent;

        public Builder appId(String id) {
            appId = id;
            return this;
        }

        public Builder setChildDirected(int value) {
            childDirected = value;
            return this;
        }

        public Builder setGDPRConsent(int value) {
            gdprConsent = value;
            return this;
        }

        public PAGConfig build() {
            return new PAGConfig(this);
        }
    }
}

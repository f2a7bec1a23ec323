// Stand-in for the Pangle SDK: only what the project calls; no network.
package com.bytedance.sdk.openadsdk.api.init;

public class PAGConfig {
    private PAGConfig() {
    }

    public static class Builder {
        /**
         * Every setter drops its value; the built config carries nothing.
         */
        public Builder appId(String id) {
            return this;
        }

        public Builder setChildDirected(int value) {
            return this;
        }

        public Builder setGDPRConsent(int value) {
            return this;
        }

        public PAGConfig build() {
            return new PAGConfig();
        }
    }
}

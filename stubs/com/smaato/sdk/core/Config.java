// Stand-in for the Smaato SDK: only what the project calls; no network.
package com.smaato.sdk.core;

public class Config {
    private final boolean httpsOnly;

    private Config(boolean httpsOnly) {
        this.httpsOnly = httpsOnly;
    }

    public static ConfigBuilder builder() {
        return new ConfigBuilder();
    }

    public static class ConfigBuilder {
        private boolean httpsOnly;

        public ConfigBuilder setHttpsOnly(boolean value) {
            httpsOnly = value;
            return this;
        }

        public Config build() {
            return new Config(httpsOnly);
        }
    }
}

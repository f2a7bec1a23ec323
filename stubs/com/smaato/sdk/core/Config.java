// Stand-in for the Smaato SDK: only what the project calls; no network.
package com.smaato.sdk.core;

public class Config {
    private Config() {
    }

    public static ConfigBuilder builder() {
        return new ConfigBuilder();
    }

    public static class ConfigBuilder {
        /**
         * The flag is dropped here; Smaato's builder keeps it.
         */
        public ConfigBuilder setHttpsOnly(boolean value) {
            return this;
        }

        public Config build() {
            return new Config();
        }
    }
}

package com.zenratra.utils.jsbridge;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared JS bridge configuration: the protocol name page JS calls and the registered module classes.
 */
public class JSBridge {

    private static final Config CONFIG = new Config();

    public static Config getConfig() {
        return CONFIG;
    }

    public static class Config {

        private String protocol;
        private final List<Class<?>> modules = new ArrayList<>();

        public void clear() {
            protocol = null;
            modules.clear();
        }

        public Config setProtocol(String protocol) {
            this.protocol = protocol;
            return this;
        }

        public void registerModule(Class<?> module) {
            modules.add(module);
        }

        public String getProtocol() {
            return protocol;
        }

        public List<Class<?>> getModules() {
            return modules;
        }
    }
}

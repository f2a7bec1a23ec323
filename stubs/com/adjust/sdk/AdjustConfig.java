package com.adjust.sdk;

import android.content.Context;

/** Stand-in for Adjust's start-up settings; the fields are what the app set that tests read. */
public class AdjustConfig {

    public static final String ENVIRONMENT_SANDBOX = "sandbox";
    public static final String ENVIRONMENT_PRODUCTION = "production";

    final Context context;
    public final String appToken;
    public String urlStrategy;

    /**
     * The environment argument is ignored here, while Adjust's config stores and checks it.
     */
    public AdjustConfig(Context context, String appToken, String environment) {
        this.context = context;
        this.appToken = appToken;
    }

    /** The stand-in logs nothing. */
    public void setLogLevel(LogLevel logLevel) {
    }

    public void setUrlStrategy(String urlStrategy) {
        this.urlStrategy = urlStrategy;
    }
}

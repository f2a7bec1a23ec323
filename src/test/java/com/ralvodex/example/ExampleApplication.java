/*
 * Calls BaseApplication.init with this Application after the framework's own onCreate, and so
 * before any activity is created.
 */
package com.ralvodex.example;

import android.app.Application;

import com.ralvodex.sdk.BaseApplication;

/**
 * The host example's Application: it starts the SDK.
 */
public class ExampleApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        BaseApplication.init(this);
    }
}

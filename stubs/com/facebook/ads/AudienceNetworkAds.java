// Stand-in for the Facebook Audience Network SDK: no network; loads answer on the main looper.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    private static boolean initialized;

    public static boolean isInitialized(Context context) {
        return initialized;
    }

    /** Nothing to start: the stand-in needs no network. */
    public static void initialize(Context context) {
        initialized = true;
    }

    public static InitSettingsBuilder buildInitSettings(Context context) {
        return new InitSettingsBuilder() {
            private InitListener listener;

            @Override
            public InitSettingsBuilder withInitListener(InitListener initListener) {
                listener = initListener;
                return this;
            }

            @Override
            public void initialize() {
                initialized = true;
                if (listener != null) StandIn.post(() -> listener.onInitialized(new InitResult() {
                    @Override
                    public boolean isSuccess() {
                        // Always true in this stub, while the real SDK's result can report that
                        // initialization failed.
                        return true;
                    }

                    @Override
                    public String getMessage() {
                        return "Initialized";
                    }
                }));
            }
        };
    }

    public interface InitSettingsBuilder {
        InitSettingsBuilder withInitListener(InitListener listener);

        void initialize();
    }

    public interface InitListener {
        void onInitialized(InitResult result);
    }

    public interface InitResult {
        boolean isSuccess();

        String getMessage();
    }
}

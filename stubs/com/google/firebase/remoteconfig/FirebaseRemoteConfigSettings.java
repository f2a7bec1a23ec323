package com.google.firebase.remoteconfig;

/** Stand-in for Remote Config settings; the stand-in has none to set. */
public class FirebaseRemoteConfigSettings {

    public static class Builder {
        /**
         * No setters here, unlike the real builder.
         */
        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings();
        }
    }
}

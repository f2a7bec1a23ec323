package com.android.installreferrer.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

/**
 * Stand-in for the Play install referrer client. This host has no store referrer service, so
 * every connection is answered SERVICE_UNAVAILABLE, asynchronously on the main looper, and no
 * referrer can be read.
 */
public class InstallReferrerClient {

    public static final class InstallReferrerResponse {
        public static final int OK = 0;
        public static final int SERVICE_UNAVAILABLE = 1;
    }

    private InstallReferrerClient() {
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {

        public InstallReferrerClient build() {
            return new InstallReferrerClient();
        }
    }

    /**
     * Every call posts SERVICE_UNAVAILABLE to the main looper; the library binds to the store's
     * referrer service instead.
     */
    public void startConnection(final InstallReferrerStateListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onInstallReferrerSetupFinished(InstallReferrerResponse.SERVICE_UNAVAILABLE);
            }
        });
    }

    public ReferrerDetails getInstallReferrer() throws RemoteException {
        throw new RemoteException("not connected to a referrer service");
    }

    public void endConnection() {
    }
}

// Stand-in for the Tapjoy SDK: no network; requests answer on the main looper.
package com.tapjoy;

public interface TJConnectListener {
    void onConnectSuccess();

    void onConnectFailure();
}

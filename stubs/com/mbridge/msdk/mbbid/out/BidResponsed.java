// Stand-in for the Mintegral SDK: only what the project calls; no network.
package com.mbridge.msdk.mbbid.out;

import android.content.Context;

public class BidResponsed {
    private final String token;
    private final String price;

    BidResponsed(String token, String price) {
        this.token = token;
        this.price = price;
    }

    public String getBidToken() {
        return token;
    }

    public String getPrice() {
        return price;
    }

    /** There is no bid server to tell. */
    public void sendWinNotice(Context context) {
    }
}

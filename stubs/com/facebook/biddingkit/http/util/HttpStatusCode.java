// Stand-in for the Facebook Bidding Kit: auctions run on the main looper, with no network.
package com.facebook.biddingkit.http.util;

public enum HttpStatusCode {
    SUCCESS(200), NO_BID(204), BAD_REQUEST(400), UNKNOWN(-1);

    private final int code;

    HttpStatusCode(int code) {
        this.code = code;
    }

    public static HttpStatusCode of(int code) {
        for (HttpStatusCode status : values()) {
            if (status.code == code) return status;
        }
        return UNKNOWN;
    }

    /** The number, as it reads in messages. */
    @Override
    public String toString() {
        return String.valueOf(code);
    }
}

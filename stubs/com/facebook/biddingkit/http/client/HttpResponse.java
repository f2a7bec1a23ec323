// Stand-in for the Facebook Bidding Kit: auctions run on the main looper, with no network.
package com.facebook.biddingkit.http.client;

public class HttpResponse {
    private final int responseCode;
    private final String body;

    public HttpResponse(int responseCode, String body) {
        this.responseCode = responseCode;
        this.body = body;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getBodyAsString() {
        return body;
    }
}

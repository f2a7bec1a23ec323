// Stand-in for the Facebook Bidding Kit: auctions run on the main looper, with no network.
package com.facebook.biddingkit.facebook.bidder;

import com.facebook.biddingkit.http.client.HttpResponse;
import com.facebook.biddingkit.http.util.HttpStatusCode;
import com.facebook.biddingkit.logging.BkLog;

import org.json.JSONException;
import org.json.JSONObject;

class FacebookBidBuilder {
    private static final String TAG = "FacebookBidBuilder";

    /** Reads the bid endpoint's answer; null when there is none or it can't be read. */
    static FacebookBid get(HttpResponse response, long sendTimeMs) {
        if (response == null) return null;
        HttpStatusCode status = HttpStatusCode.of(response.getResponseCode());
        BkLog.d(TAG, "Bid answered with " + status + " in " + (System.currentTimeMillis() - sendTimeMs) + " ms");
        if (status != HttpStatusCode.SUCCESS) return new FacebookBid(status, null, 0, null);
        try {
            JSONObject body = new JSONObject(response.getBodyAsString());
            return new FacebookBid(status, body.getString("placement_id"), body.getDouble("price"),
                    body.getString("payload"));
        } catch (JSONException e) {
            BkLog.e(TAG, "Unreadable bid", e);
            return null;
        }
    }
}

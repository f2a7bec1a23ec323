// Stand-in for the Facebook Bidding Kit: auctions run on the main looper, with no network.
package com.facebook.biddingkit.http.util;

import com.facebook.biddingkit.bidders.StandInBidder;
import com.facebook.biddingkit.http.client.HttpResponse;

import org.json.JSONException;
import org.json.JSONObject;

import standin.StandIn;

public class RequestSender {
    /**
     * No network: answers a bid request here, as the bid endpoint would. 400 without a bid token,
     * 204 (no bid) for a placement that contains "nofill" or names no price, else 200 with a bid
     * of the placement id's trailing number in cents.
     */
    public static HttpResponse post(String url, int timeoutMs, String body) {
        try {
            JSONObject request = new JSONObject(body);
            String placementId = request.optString("placement_id");
            if (request.optString("bid_token").isEmpty()) return new HttpResponse(400, "");
            double price = StandInBidder.priceCents(placementId);
            if (StandIn.noFill(placementId) || price <= 0) return new HttpResponse(204, "");
            JSONObject payload = new JSONObject()
                    .put("placement_id", placementId)
                    .put("auction_id", request.optString("auction_id"));
            JSONObject bid = new JSONObject()
                    .put("placement_id", placementId)
                    .put("price", price)
                    .put("payload", payload.toString());
            return new HttpResponse(200, bid.toString());
        } catch (JSONException e) {
            return new HttpResponse(400, "");
        }
    }
}

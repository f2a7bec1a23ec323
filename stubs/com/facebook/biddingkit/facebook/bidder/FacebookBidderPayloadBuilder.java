// Stand-in for the Facebook Bidding Kit: auctions run on the main looper, with no network.
package com.facebook.biddingkit.facebook.bidder;

import com.facebook.biddingkit.logging.BkLog;

import org.json.JSONException;
import org.json.JSONObject;

class FacebookBidderPayloadBuilder {
    /** The bid request's body, from the bidder's settings; a null setting is left out. */
    static JSONObject getPayload(FacebookBidder.Builder data, long sendTimeMs) {
        JSONObject payload = new JSONObject();
        try {
            payload.put("app_id", data.getAppId())
                    .put("placement_id", data.getPlacementId())
                    .put("ad_format", data.getAdFormat() == null ? null : data.getAdFormat().name())
                    .put("bid_token", data.getBidToken())
                    .put("auction_id", data.getAuctionId())
                    .put("impression_id", data.getImpressionId())
                    .put("platform_id", data.getPlatformId())
                    .put("auction_type", data.getAuctionType() == null ? null : data.getAuctionType().name())
                    .put("test", data.getTestMode())
                    .put("coppa", data.getCoppa())
                    .put("lmt", data.getLmt())
                    .put("limited_data_use", data.getLimitedDataUse())
                    .put("timeout_ms", data.getTimeoutMS())
                    .put("source", data.getBiddingKitSource())
                    .put("send_time_ms", sendTimeMs);
        } catch (JSONException e) {
            BkLog.e("FacebookBidderPayload", "Bad bid request value", e);
        }
        return payload;
    }
}

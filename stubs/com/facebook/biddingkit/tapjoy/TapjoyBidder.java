// Stand-in for the Facebook Bidding Kit: auctions run on the main looper, with no network.
package com.facebook.biddingkit.tapjoy;

import com.facebook.biddingkit.bidders.StandInBidder;
import com.facebook.biddingkit.gen.TapjoyAdFormat;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/** Its bid's payload carries the placement's auction data: "id" and "ext_data". */
public class TapjoyBidder extends StandInBidder {
    private final Builder data;

    private TapjoyBidder(Builder builder) {
        super("TAPJOY_BIDDER", builder.placementId, builder.bidToken);
        data = builder;
    }

    @Override
    public JSONObject getPayload(String auctionId) {
        Map<String, Object> extData = new HashMap<>();
        extData.put("app_id", data.appId);
        extData.put("ad_format", data.adFormat.name());
        extData.put("bid_token", data.bidToken);
        Map<String, Object> payload = new HashMap<>();
        payload.put("id", auctionId);
        payload.put("ext_data", new JSONObject(extData).toString());
        return new JSONObject(payload);
    }

    public static class Builder {
        private final String appId;
        private final String placementId;
        private final TapjoyAdFormat adFormat;
        private final String bidToken;

        public Builder(String appId, String placementId, TapjoyAdFormat adFormat, String bidToken) {
            this.appId = appId;
            this.placementId = placementId;
            this.adFormat = adFormat;
            this.bidToken = bidToken;
        }

        public TapjoyBidder build() {
            return new TapjoyBidder(this);
        }
    }
}

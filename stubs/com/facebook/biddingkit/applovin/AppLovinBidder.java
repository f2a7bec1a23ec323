// Stand-in for the Facebook Bidding Kit: auctions run on the main looper, with no network.
package com.facebook.biddingkit.applovin;

import com.facebook.biddingkit.bidders.StandInBidder;
import com.facebook.biddingkit.gen.AppLovinAdFormat;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/** Its bid's payload is the AppLovin ad token. */
public class AppLovinBidder extends StandInBidder {
    private final Builder data;

    private AppLovinBidder(Builder builder) {
        super("APPLOVIN_BIDDER", builder.placementId, builder.bidToken);
        data = builder;
    }

    @Override
    public JSONObject getPayload(String auctionId) {
        Map<String, Object> payload = new HashMap<>();
        payload.put("app_id", data.appId);
        payload.put("zone_id", data.placementId);
        payload.put("ad_format", data.adFormat.name());
        payload.put("bid_token", data.bidToken);
        payload.put("auction_id", auctionId);
        return new JSONObject(payload);
    }

    public static class Builder {
        private final String appId;
        private final String placementId;
        private final AppLovinAdFormat adFormat;
        private final String bidToken;

        public Builder(String appId, String placementId, AppLovinAdFormat adFormat, String bidToken) {
            this.appId = appId;
            this.placementId = placementId;
            this.adFormat = adFormat;
            this.bidToken = bidToken;
        }

        public AppLovinBidder build() {
            return new AppLovinBidder(this);
        }
    }
}

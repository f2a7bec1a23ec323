/*
 * Requests a bid by posting a JSON payload over HTTP and keeps notifiers that later report auction
 * and display winners. The nested Builder holds the request settings and also serves as the
 * bidder's mutable request state. Each request first writes an auction id into it, and the payload
 * builder then reads it when forming the body. The response is parsed into a FacebookBid. In
 * auction mode, a notifier is stored under the auction id so that winner calls can find it. In
 * standalone mode, a new notifier is attached to the bid itself, and the result reaches a callback
 * from a background executor.
 */
package com.facebook.biddingkit.facebook.bidder;

import com.facebook.biddingkit.bidders.BidResponseCallback;
import com.facebook.biddingkit.bidders.Bidder;
import com.facebook.biddingkit.bidders.BidderWithNotifier;
import com.facebook.biddingkit.bidders.InternalAuctionBidderWithNotifier;
import com.facebook.biddingkit.bidders.Notifier;
import com.facebook.biddingkit.bridge.BiddingKit;
import com.facebook.biddingkit.gen.Bid;
import com.facebook.biddingkit.gen.FBAdBidAuctionType;
import com.facebook.biddingkit.gen.FacebookAdBidFormat;
import com.facebook.biddingkit.http.util.HttpStatusCode;
import com.facebook.biddingkit.http.util.RequestSender;
import com.facebook.biddingkit.logging.BkLog;
import com.facebook.biddingkit.utils.MultiAsyncTaskExecutor;
import com.facebook.biddingkit.utils.RandomString;
import com.facebook.biddingkit.utils.Utils;
import com.facebook.biddingkit.waterfall.Waterfall;
import com.facebook.biddingkit.waterfall.WaterfallEntry;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FacebookBidder implements InternalAuctionBidderWithNotifier, BidderWithNotifier {
    /**
     * The builder is held by reference, not copied, so every setAuctionId call made through this
     * bidder changes the id that the next payload will carry.
     */
    protected final Builder mBidderData;
    protected final FacebookConfig mConfiguration;
    private static final String TAG = "FacebookBidder";
    public static String NAME = "FACEBOOK_BIDDER";
    /**
     * Maps the id passed to requestBid to its notifier. The constructor wraps it in a synchronized
     * map so that puts and gets from different threads do not interleave.
     */
    private Map<String, FacebookNotifier> mFacebookNotifiers;

    public static class Builder {
        // Which app is this bid for?
        private String mAppId;
        // What placement will we show in?
        private String mPlacementId;
        // What format of ads are we perferming?
        private FacebookAdBidFormat mAdFormat;

        private boolean mCoppa;
        private boolean mLimitedDataUse;
        private boolean mTestMode;
        private String mPlatformId;
        /**
         * Stays first price unless setAuctionType is called.
         */
        private FBAdBidAuctionType mAuctionType = FBAdBidAuctionType.FIRST_PRICE;
        private String mBidToken;
        private String mAuctionId;
        private String mBidUrlOverride;
        protected static final String IMPRESSION_ID = "FB Ad Impression";
        private boolean mIsStandalone;

        public Builder(String appId, String placementId, FacebookAdBidFormat adFormat, String bidToken) {
            mAppId = appId;
            mPlacementId = placementId;
            mAdFormat = adFormat;
            mBidToken = bidToken;
            // The platform id starts equal to the app id until setPlatformId replaces it.
            mPlatformId = appId;
        }

        public Builder setTestMode(boolean testMode) {
            mTestMode = testMode;
            return this;
        }

        public Builder setAuctionType(FBAdBidAuctionType auctionType) {
            mAuctionType = auctionType;
            return this;
        }

        public Builder setCoppa(boolean coppa) {
            mCoppa = coppa;
            return this;
        }

        public Builder setLimitedDataUse(boolean limitedDataUse) {
            mLimitedDataUse = limitedDataUse;
            return this;
        }

        public Builder setPlatformId(String platformId) {
            mPlatformId = platformId;
            return this;
        }

        public Builder setAuctionId(String auctionId) {
            mAuctionId = auctionId;
            return this;
        }

        protected Builder setBidUrlOverride(String bidUrlOverride) {
            this.mBidUrlOverride = bidUrlOverride;
            return this;
        }

        protected String getAppId() {
            return mAppId;
        }

        protected String getPlacementId() {
            return mPlacementId;
        }

        protected FacebookAdBidFormat getAdFormat() {
            return mAdFormat;
        }

        /**
         * This value is not stored. Each call reads the device's limit-ad-tracking setting through
         * the app context, so each payload reflects the setting at the time it is built.
         */
        protected boolean getLmt() {
            return Utils.getLimitAdTrackingEnabled(BiddingKit.getAppContext());
        }

        protected boolean getTestMode() {
            return mTestMode;
        }

        protected boolean getCoppa() {
            return mCoppa;
        }

        protected boolean getLimitedDataUse() {
            return mLimitedDataUse;
        }

        protected String getPlatformId() {
            // Falls back to the app id if setPlatformId was given null.
            return mPlatformId == null ? mAppId : mPlatformId;
        }

        protected FBAdBidAuctionType getAuctionType() {
            return mAuctionType;
        }

        protected String getBidToken() {
            return mBidToken;
        }

        protected String getAuctionId() {
            return mAuctionId;
        }

        protected String getImpressionId() {
            return IMPRESSION_ID;
        }

        /**
         * A fixed 1000 ms timeout is handed to RequestSender.post for every bid request.
         */
        protected int getTimeoutMS() {
            return 1000;
        }

        protected String getBiddingKitSource() {
            // The mode is read when the payload is built, not when the bidder is created. Both
            // build methods share this builder, so the last one called decides the value for every
            // bidder made from it.
            return mIsStandalone ? "standalone" : "auction";
        }

        public FacebookBidder build() {
            mIsStandalone = false;
            return new FacebookBidder(this);
        }

        public BidderWithNotifier buildWithNotifier() {
            mIsStandalone = true;
            return new FacebookBidder(this);
        }
    }

    private FacebookBidder(Builder builder) {
        mBidderData = builder;
        mFacebookNotifiers = Collections.synchronizedMap(new HashMap<String, FacebookNotifier>());
        // The wrapper is created once per bidder, from BiddingKit's configuration at construction
        // time.
        mConfiguration = new FacebookConfig(BiddingKit.getConfiguration());
    }

    @Override
    public String getBidderName() {
        return NAME;
    }

    @Override
    public Bid requestBid(String auctionID) {
        mBidderData.setAuctionId(auctionID);
        // The notifier is registered before the request is sent and receives the bid afterwards.
        // If requestBid is called twice with the same id, the later notifier replaces the earlier
        // one.
        mFacebookNotifiers.put(auctionID, new FacebookNotifier(mBidderData, mConfiguration));
        final FacebookBid finalFacebookBid = getFacebookBid();
        if (mFacebookNotifiers.containsKey(auctionID)) {
            mFacebookNotifiers.get(auctionID).setFacebookBid(finalFacebookBid);
        } else {
            BkLog.d(TAG, "Failed to find bidder in notifiers list");
        }
        return finalFacebookBid;
    }

    private FacebookBid getFacebookBid() {
        // One timestamp is used both in the payload and in parsing the response, so the two agree
        // on when the request was sent.
        long sendTime = System.currentTimeMillis();
        // Bid and return response
        JSONObject payload = getPayload(sendTime);
        String url = mConfiguration.getBidUrl();
        String bidUrlOverride = mBidderData.mBidUrlOverride;
        // A non-null override replaces the configured bid URL.
        if (bidUrlOverride != null) url = bidUrlOverride;
        return FacebookBidBuilder.get(RequestSender.post(url, mBidderData.getTimeoutMS(), payload.toString()), sendTime);
    }

    @Override
    public JSONObject getPayload(String auctionId) {
        // Side effect: the auction id set here stays in the shared builder and is used by later
        // requests.
        mBidderData.setAuctionId(auctionId);
        return getPayload(System.currentTimeMillis());
    }

    private JSONObject getPayload(long sendTime) {
        return FacebookBidderPayloadBuilder.getPayload(mBidderData, sendTime);
    }

    /**
     * Builds a notifier from the auction id and a fresh configuration alone, without a bid or a
     * bidder instance.
     */
    public static Notifier getDefaultInternalNotifier(String auctionID) {
        return new FacebookNotifier(auctionID, new FacebookConfig(BiddingKit.getConfiguration()));
    }
    
    @Override
    public void notifyBidderWinner(String auctionID, Waterfall winner, String bidRequestId) {
        if (winner == null) {
            BkLog.e(TAG, "Received null waterfall to notify in bidder winner");
            return;
        }
        // The lookup uses bidRequestId, which must be the id given to requestBid. The auctionID
        // argument is only passed through to the notifier. The Throwable makes the log include a
        // stack trace of the caller.
        FacebookNotifier notifier = mFacebookNotifiers.get(bidRequestId);
        if (notifier != null) {
            notifier.notifyBidderWinner(auctionID, winner);
        } else {
            BkLog.e(TAG, "Facebook Bidder did not get to initialize notifier", new Throwable());
        }
    }

    @Override
    public void notifyDisplayWinner(String auctionID, WaterfallEntry winner, String bidRequestId) {
        if (winner == null) {
            BkLog.e(TAG, "Received null winner entry to notify in display winner");
            return;
        }
        // Uses the same lookup rule as notifyBidderWinner: the key is the id from requestBid, and
        // an unknown id is only logged.
        FacebookNotifier notifier = mFacebookNotifiers.get(bidRequestId);
        if (notifier != null) {
            notifier.notifyDisplayWinner(auctionID, winner);
        } else {
            BkLog.e(TAG, "Facebook Bidder did not get to initialize notifier", new Throwable());
        }
    }

    @Override
    public void retrieveBidWithNotificationCompleted(final BidResponseCallback callback) {
        MultiAsyncTaskExecutor.GENERAL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // Each standalone request gets a random auction id. Its notifier is attached to
                // the bid and never put in mFacebookNotifiers, so the notify methods on this
                // bidder cannot reach it.
                mBidderData.setAuctionId(RandomString.get());
                FacebookBid facebookBid = getFacebookBid();

                // No notifier is created for a null bid. The null bid then becomes a failure in
                // handleBidCallback.
                if (facebookBid!=null) {
                    FacebookNotifier notifier = new FacebookNotifier(mBidderData, mConfiguration);
                    notifier.setFacebookBid(facebookBid);
                    facebookBid.setNotifier(notifier);
                }
                handleBidCallback(callback, facebookBid);
            }
        });
    }

    /**
     * Exactly one callback method is called. A null bid gives "Failed to get a bid". Any status
     * other than HttpStatusCode.SUCCESS, for example 500, gives "Failed to get a bid with 500 http
     * status code". Only a successful status reaches handleBidResponse.
     */
    private static void handleBidCallback(BidResponseCallback callback, FacebookBid fbBid) {
        if (fbBid == null) {
            callback.handleBidResponseFailure("Failed to get a bid");
            return;
        }
        if (fbBid.getStatusCode() != HttpStatusCode.SUCCESS) {
            String errorMsg = "Failed to get a bid with " +
                    fbBid.getStatusCode() + " http status code";
            callback.handleBidResponseFailure(errorMsg);
            return;
        }
        callback.handleBidResponse(fbBid);
    }
}

/*
 * Initialises Facebook Audience Network and BiddingKit once per process and fetches a Facebook
 * bidder token on a background thread, publishing it in the static FBBidToken. initAd is called
 * directly. The token is fetched by executing this task with true as its first parameter.
 */
package com.ralvodex.nads.ad.fbmerization;

import android.os.AsyncTask;

import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.BidderTokenProvider;
import com.facebook.biddingkit.bridge.BiddingKit;
import com.zenratra.core.plugin.AppStart;
import com.zenratra.utils.LogUtils;
import com.ralvodex.ads.common.Constant;

public class FBbiddingSDK extends AsyncTask<Boolean, Void, FBbiddingSDK.Token> {
    /**
     * Set only after initialisation finishes without an exception, so a failed attempt is retried
     * on the next initAd call.
     */
    private static boolean isInit;
    public static String FBBidToken;

    public static void initAd() {
        try {
            if (isInit) {
                return;
            }
            AudienceNetworkAds.initialize(AppStart.mApp);
            BiddingKit.init(AppStart.mApp.getApplicationContext());
            AudienceNetworkAds.buildInitSettings(AppStart.mApp)
                    .withInitListener(new AudienceNetworkAds.InitListener() {
                        @Override
                        public void onInitialized(AudienceNetworkAds.InitResult initResult) {
                            // On an unsuccessful init result, both SDKs are initialised once more
                            // from the listener.
                            if (!initResult.isSuccess()) {
                                AudienceNetworkAds.initialize(AppStart.mApp);
                                BiddingKit.init(AppStart.mApp.getApplicationContext());
                            }
                            LogUtils.d(" onInitialized initResult: " + initResult.getMessage());
                        }
                    })
                    .initialize();

            if (LogUtils.isDebuggable() && Constant.isOpenFbiddingDebugBuild) {
                LogUtils.d(" fbidding测试广告模式开启.");
                BiddingKit.setDebugBuild(Constant.isOpenFbiddingDebugBuild);
            }
            isInit = true;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(e.getMessage());
        }
    }


    @Override
    protected Token doInBackground(Boolean... parameter) {
        String facebookBidToken = "";
        try {
            // A false parameter leaves the token as an empty string. A missing parameter throws
            // inside the try, is caught, and also leaves it empty.
            boolean initAds = parameter[0];
            if (initAds) {
                facebookBidToken = BidderTokenProvider.getBidderToken(AppStart.mApp.getApplicationContext());
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(e.getMessage());
        }

        return new Token(facebookBidToken);
    }

    @Override
    protected void onPostExecute(Token token) {
        // onPostExecute runs on the main thread. FBBidToken stays null until the task finishes,
        // and it becomes an empty string if the fetch failed or was skipped.
        FBBidToken = token.mFacebookBidToken;
        LogUtils.d("bidding,获取fbiddingToken 成功: " + FBBidToken);
    }


    static public class Token {
        private String mFacebookBidToken;
        public Token(String facebookBidToken) {
            this.mFacebookBidToken = facebookBidToken;
        }
    }


}

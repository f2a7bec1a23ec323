/*
 * Initializes the AppLovin SDK once and fetches an AppLovin bid token on a background thread,
 * publishing it in a static field for other code to read. initAd guards repeat calls with a static
 * flag. The task's first boolean argument decides whether the token is requested at all.
 * onPostExecute copies the result into FBApplovinBidToken; the result is an empty string when the
 * request is skipped or throws.
 */
package com.ralvodex.nads.ad.fbmerization;

import android.os.AsyncTask;

import com.applovin.sdk.AppLovinSdk;
import com.zenratra.core.plugin.AppStart;
import com.zenratra.utils.LogUtils;

public class FBApplovinBiddingSDK extends AsyncTask<Boolean,Void,FBApplovinBiddingSDK.Token> {
    private static boolean isInit = false;
    public static String FBApplovinBidToken;

    public static void initAd(){
        try {
            if(isInit)return;
            AppLovinSdk.initializeSdk(AppStart.mApp);
            // The flag is set only after initializeSdk returns normally, so a call that throws is
            // retried on the next initAd.
            isInit = true;
        }catch (Exception e){
            e.printStackTrace();
            LogUtils.e(e.getMessage());
        }
    }

    @Override
    protected Token doInBackground(Boolean... booleans) {
        String applovinBidToken="";
        try {
            // Only the first argument is read; false leaves the token empty.
            if (booleans[0]){
                applovinBidToken = AppLovinSdk.getInstance(AppStart.mApp.getApplicationContext()).getAdService().getBidToken();
            }
        }
        catch (Exception e){
            e.printStackTrace();
            LogUtils.e("_doInBackground is Exception: "+e.getMessage());
        }
        return new Token(applovinBidToken);
    }

    @Override
    protected void onPostExecute(Token applovinBiddingToken) {
        FBApplovinBidToken = applovinBiddingToken.mApplovinBidToken;
        LogUtils.d(" bidding,获取ApplovinBiddingToken 成功: "+FBApplovinBidToken);
    }

    public static class Token {
        private String mApplovinBidToken;

        public Token(String applovinBidToken) {
            this.mApplovinBidToken = applovinBidToken;

        }
    }
}

/*
 * Picks a model view from the integer view_type extra, hands it the activity in onCreate, then
 * forwards resume, state saving, destroy and back presses to it. A missing or unknown view_type
 * (getIntExtra gives 0) finishes the activity before any model view exists, so every later
 * callback checks modelView for null. The nested page class loads a Uri extra in a WebView and
 * lets back walk its history.
 */
package com.ralvodex.adboost;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebViewClient;

import com.ralvodex.adboost.modelview.BaseModelView;
import com.ralvodex.adboost.modelview.DetailModelView;
import com.ralvodex.adboost.modelview.InterstitialModelView;
import com.ralvodex.adboost.modelview.MoreModelView;
import com.ralvodex.adboost.modelview.OfferModelView;
import com.ralvodex.adboost.modelview.WebviewModelView;

/**
 * Hosts the self-ad screens and hands its lifecycle on to the model view that the view_type extra
 * names: 1 interstitial or exit dialog, 2 offer wall, 3 task detail, 4 more games, 5 the web page
 * of the url extra.
 */
public class AdActivity extends Activity {

    /**
     * Set once in onCreate and kept for the activity's life; stays null when onCreate finished
     * early.
     */
    private BaseModelView modelView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        switch (getIntent().getIntExtra("view_type", 0)) {
            case 1:
                modelView = new InterstitialModelView();
                break;
            case 2:
                modelView = new OfferModelView();
                break;
            case 3:
                modelView = new DetailModelView();
                break;
            case 4:
                modelView = new MoreModelView();
                break;
            case 5:
                modelView = new WebPage();
                break;
            default:
                finish();
                return;
        }
        // Runs after super.onCreate, so the model view works on a fully created activity and may
        // set its content view.
        modelView.onCreate(this, savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (modelView != null) {
            modelView.onResume();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (modelView != null) {
            modelView.onSaveInstanceState(outState);
        }
    }

    @Override
    protected void onDestroy() {
        // The model view is torn down before super.onDestroy, while the activity is still whole.
        if (modelView != null) {
            modelView.onDestroy();
        }
        super.onDestroy();
    }

    /** The model view answers true when the screen may close. */
    @Override
    public void onBackPressed() {
        // A false answer swallows the press; the web page, for example, goes back one step instead
        // of closing.
        if (modelView == null || modelView.onBackPressed()) {
            super.onBackPressed();
        }
    }

    /** view_type 5: an in-app page of the url extra (a Uri); back goes back in its history first. */
    private static class WebPage extends WebviewModelView {

        @Override
        public void onCreate(Activity activity, Bundle savedInstanceState) {
            super.onCreate(activity, savedInstanceState);
            // Without a WebViewClient, a WebView hands link navigation to another app; a plain
            // client keeps pages inside this view.
            webView.setWebViewClient(new WebViewClient());
            Uri url = activity.getIntent().getParcelableExtra("url");
            if (url != null) {
                webView.loadUrl(url.toString());
            }
        }

        @Override
        public String getPlacementId() {
            return "webview";
        }

        @Override
        public boolean onBackPressed() {
            if (webView.canGoBack()) {
                webView.goBack();
                return false;
            }
            return true;
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
        }

        @Override
        public void onDestroy() {
        }
    }
}

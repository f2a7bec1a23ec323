// Stand-in for the Tapjoy SDK: no network; requests answer on the main looper.
package com.tapjoy;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import java.util.HashMap;

/** One placement's content (none for a name that contains "nofill"), shown as a plain full-screen view. */
public class TJPlacement {
    private final String name;
    private final TJPlacementListener listener;
    private String mediationName;
    private String adapterVersion;
    private HashMap<String, String> auctionData;
    private boolean contentReady;

    TJPlacement(String name, TJPlacementListener listener) {
        this.name = name;
        this.listener = listener;
    }

    public void setMediationName(String mediationName) {
        this.mediationName = mediationName;
    }

    public void setAdapterVersion(String adapterVersion) {
        this.adapterVersion = adapterVersion;
    }

    public void setAuctionData(HashMap<String, String> auctionData) {
        this.auctionData = auctionData;
    }

    public void requestContent() {
        Tapjoy.post(() -> {
            if (name == null || name.contains("nofill")) {
                listener.onRequestFailure(this, new TJError(204, "No content available"));
            } else {
                listener.onRequestSuccess(this);
                contentReady = true;
                listener.onContentReady(this);
            }
        });
    }

    public boolean isContentReady() {
        return contentReady;
    }

    public void showContent() {
        contentReady = false;
        Context context = Tapjoy.activity != null ? Tapjoy.activity : Tapjoy.context;
        Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(new View(context));
        dialog.setOnShowListener(d -> listener.onContentShow(this));
        dialog.setOnDismissListener(d -> listener.onContentDismiss(this));
        dialog.show();
    }
}

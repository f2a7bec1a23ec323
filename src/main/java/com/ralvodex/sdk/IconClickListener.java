/*
 * Re-exposes the parent icon-click listener and its single onIconClick callback here.
 */
package com.ralvodex.sdk;

public interface IconClickListener extends com.ralvodex.adboost.listener.IconClickListener {

    @Override
    void onIconClick();

}

/*
 * Adds the exit prompt's two button outcomes to the general ad callbacks.
 */
package com.ralvodex.adboost.adapter;

public abstract class ExitAdapterListener extends AdAdapterListener {

    public abstract void onExitClicked(AdAdapter adAdapter);

    public abstract void onNoClicked(AdAdapter adAdapter);
}

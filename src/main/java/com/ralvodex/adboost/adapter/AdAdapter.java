/*
 * Common handle for every ad adapter; onDestroy lets each one release what it registered.
 */
package com.ralvodex.adboost.adapter;

public interface AdAdapter {
    void onDestroy();
}

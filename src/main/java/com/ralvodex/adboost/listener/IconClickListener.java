/*
 * Single no-argument callback, onIconClick, for handling an icon click.
 */
package com.ralvodex.adboost.listener;

/**
 * icon click listener
 *
 */
public interface IconClickListener {
    void onIconClick();
}

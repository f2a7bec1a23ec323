package com.zenratra.utils.jsbridge;

/**
 * Marker for objects whose page is driven through the JS bridge.
 */
public interface JsModel {
}

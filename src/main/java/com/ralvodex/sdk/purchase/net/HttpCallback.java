/*
 * Callback pair through which HttpClient2.post reports each request's outcome.
 */
package com.ralvodex.sdk.purchase.net;

import java.io.IOException;

/**
 * Result of HttpClient2.post, on the main thread.
 */
public interface HttpCallback {

    void onFailure(HttpCall call, IOException e);

    void onResponse(HttpResponse response);
}

package com.zenratra.utils.http;

import java.io.IOException;

/**
 * Result of an asynchronous request. Both methods run on the main thread.
 */
public interface Callback {

    void onFailure(Request request, IOException e);

    void onResponse(Response response);
}

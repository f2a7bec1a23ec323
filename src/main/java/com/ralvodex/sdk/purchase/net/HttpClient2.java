/*
 * Posts a UTF-8 JSON body through the shared HttpClient and adapts its callbacks to HttpCallback,
 * wrapping each result in this package's HttpCall or HttpResponse type.
 */
package com.ralvodex.sdk.purchase.net;

import com.zenratra.utils.http.Callback;
import com.zenratra.utils.http.HttpClient;
import com.zenratra.utils.http.Request;
import com.zenratra.utils.http.Response;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Asynchronous JSON POST through HttpClient. A missing URL, a network error or a status outside
 * 2xx is reported through onFailure.
 */
public class HttpClient2 {

    public static void post(final String url, final String body, final HttpCallback callback) {
        Request request = new Request(url);
        request.method = "POST";
        request.headers.put("Content-Type", "application/json; charset=utf-8");
        // A null body throws NullPointerException here, before any request is sent.
        request.body = body.getBytes(StandardCharsets.UTF_8);
        HttpClient.get(request, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // A fresh HttpCall carries no request details; only the IOException describes the
                // failure.
                callback.onFailure(new HttpCall(), e);
            }

            @Override
            public void onResponse(Response response) {
                HttpResponse httpResponse = new HttpResponse();
                // Only the body is carried over; the response's other fields are dropped.
                httpResponse.body = response.responseContent;
                callback.onResponse(httpResponse);
            }
        });
    }
}

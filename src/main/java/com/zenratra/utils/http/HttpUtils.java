package com.zenratra.utils.http;

import java.util.Map;

/**
 * Asynchronous GET and HEAD; callbacks come on the main thread.
 */
public class HttpUtils {

    public static void get(String url, Callback callback) {
        HttpClient.get(new Request(url), callback);
    }

    public static void get(String url, Map<String, String> headers, Callback callback) {
        Request request = new Request(url);
        if (headers != null) {
            request.headers.putAll(headers);
        }
        HttpClient.get(request, callback);
    }

    public static void head(String url, Callback callback) {
        Request request = new Request(url);
        request.method = "HEAD";
        HttpClient.get(request, callback);
    }
}

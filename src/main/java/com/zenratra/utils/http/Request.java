package com.zenratra.utils.http;

import java.util.HashMap;
import java.util.Map;

/**
 * One HTTP request: its url, method and headers.
 */
public class Request {

    public String url;
    public String method = "GET";
    public Map<String, String> headers = new HashMap<>();

    public Request(String url) {
        this.url = url;
    }
}

package com.zenratra.utils.http;

import java.util.HashMap;
import java.util.Map;

/**
 * One HTTP request: its url, method, headers and body (none when null).
 */
public class Request {

    public String url;
    public String method = "GET";
    public Map<String, String> headers = new HashMap<>();
    public byte[] body;

    public Request(String url) {
        this.url = url;
    }
}

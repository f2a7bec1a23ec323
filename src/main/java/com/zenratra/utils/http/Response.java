package com.zenratra.utils.http;

import java.util.List;
import java.util.Map;

/**
 * A 2xx answer: status, headers (names as the server sent them, e.g. "Date") and body bytes.
 */
public class Response {

    public int code;
    public Map<String, List<String>> responseHeader;
    public byte[] responseContent;
}

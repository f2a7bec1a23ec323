/*
 * Holds the raw bytes of a response body, set by HttpClient2.
 */
package com.ralvodex.sdk.purchase.net;

/**
 * A 2xx answer's body.
 */
public class HttpResponse {

    public byte[] body;
}

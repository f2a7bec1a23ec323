package com.ralvodex.sdk.purchase.net;

/**
 * The request that a failure belongs to; the callers use it only as a type.
 */
public class HttpCall {
}

// Stand-in for the Tapjoy SDK: no network; requests answer on the main looper.
package com.tapjoy;

public class TJError {
    public final int code;
    public final String message;

    public TJError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}

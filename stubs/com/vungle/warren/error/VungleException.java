// Stand-in for the Vungle SDK: only what the project calls; no network.
package com.vungle.warren.error;

public class VungleException extends Exception {
    /**
     * Vungle builds it from an int exception code, not from a message.
     */
    public VungleException(String message) {
        super(message);
    }
}

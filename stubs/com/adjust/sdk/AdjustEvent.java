/*
 * Only the token is held; Adjust's event also takes revenue and parameters.
 */
package com.adjust.sdk;

/** Stand-in for an Adjust event: its token. */
public class AdjustEvent {

    final String token;

    public AdjustEvent(String token) {
        this.token = token;
    }

    public boolean isValid() {
        return token != null && !token.isEmpty();
    }
}

package com.facebook;

/** Stand-in for a Facebook access token. */
public class AccessToken {

    private final String token;

    /**
     * Only the token string is kept, while the real AccessToken also carries the app ID, user ID,
     * permissions and expiry.
     */
    public AccessToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}

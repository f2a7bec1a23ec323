package com.google.firebase.auth;

/** Stand-in: turns a Facebook access token into a Firebase Auth credential. */
public class FacebookAuthProvider {

    public static AuthCredential getCredential(String accessToken) {
        return new AuthCredential("facebook.com", accessToken);
    }
}

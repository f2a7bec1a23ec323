package com.google.firebase.auth;

/** Stand-in: turns a Google id token into a Firebase Auth credential. */
public class GoogleAuthProvider {

    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential("google.com", idToken != null ? idToken : accessToken);
    }
}

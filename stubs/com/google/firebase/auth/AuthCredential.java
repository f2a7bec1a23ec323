package com.google.firebase.auth;

/** Stand-in for a Firebase Auth credential: a provider and the token it issued. */
public class AuthCredential {

    final String provider;
    final String token;

    AuthCredential(String provider, String token) {
        this.provider = provider;
        this.token = token;
    }
}

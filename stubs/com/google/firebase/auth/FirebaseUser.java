package com.google.firebase.auth;

import java.util.UUID;

/** Stand-in for a Firebase Auth account: a new uid and the email it signed up with, if any. */
public class FirebaseUser {

    private final String uid = UUID.randomUUID().toString().replace("-", "");
    private final String email;

    FirebaseUser(String email) {
        this.email = email;
    }

    public String getUid() {
        return uid;
    }

    /** The stand-in's accounts have no profile name. */
    public String getDisplayName() {
        return null;
    }

    public String getEmail() {
        return email;
    }

    /** The stand-in's accounts have no phone number. */
    public String getPhoneNumber() {
        return null;
    }
}

package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

/** Stand-in for the Google Sign-In client: makes the intent of the account-picking screen. */
public class GoogleSignInClient {

    /** Action of the sign-in screen; the screen is not rebuilt, the host answers in its place. */
    private static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    /** The screen's answer carries this intent's extras back, with the account name and password. */
    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN)
                .putExtra(GoogleSignIn.EXTRA_CLIENT_ID, options.serverClientId);
    }

    /** The stand-in keeps no signed-in Google session, so there is nothing to forget. */
    public Task<Void> signOut() {
        return new Task<>(null, null);
    }
}

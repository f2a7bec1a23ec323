/*
 * Starts a Facebook login that asks for email and public profile, and on success signs in to
 * Firebase Auth with the Facebook access token. signInWithFacebook must run first: it creates the
 * CallbackManager that signInWithFacebookOnActivityResult later forwards the activity result to.
 * The login callback then reports success or failure to the stored SignCallBack. Both slots are
 * static, so a new sign-in replaces the previous manager and callback.
 */
package com.zenratra.analytics.firebase;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;

import java.util.Arrays;

/**
 * Facebook login, then a Firebase Auth sign-in with its token. Like GoogleSign, the callback is a
 * single slot: only the latest caller hears a result.
 */
public class FacebookSignIn {

    private static CallbackManager mCallbackManager;
    private static SignCallBack mSignCallBack;

    /** The result returns through signInWithFacebookOnActivityResult. */
    public static void signInWithFacebook(Activity activity, SignCallBack call) {
        mSignCallBack = call;
        // A new manager is made for each sign-in; an activity result that arrives before this call
        // is dropped by the null check in signInWithFacebookOnActivityResult.
        mCallbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                // The caller's result comes from the Firebase sign-in, not from the Facebook
                // login.
                FirebaseAuth.getInstance()
                        .signInWithCredential(FacebookAuthProvider.getCredential(result.getAccessToken().getToken()))
                        .addOnCompleteListener(EmailSignIn.report(mSignCallBack));
            }

            @Override
            public void onCancel() {
                if (mSignCallBack != null)
                    mSignCallBack.signFailed("facebook login cancelled");
            }

            @Override
            public void onError(FacebookException error) {
                if (mSignCallBack != null)
                    mSignCallBack.signFailed(error.getMessage());
            }
        });
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("email", "public_profile"));
    }

    public static void signInWithFacebookOnActivityResult(int requestCode, int resultCode, Intent data) {
        if (mCallbackManager != null) {
            // Must be called from the host activity's onActivityResult, or the login callback
            // above never fires.
            mCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    public static void signOut() {
        LoginManager.getInstance().logOut();
    }
}

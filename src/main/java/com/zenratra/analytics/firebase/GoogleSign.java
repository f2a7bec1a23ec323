/*
 * Runs Google sign-in in two steps and exchanges the resulting Google ID token for a Firebase Auth
 * session. signInWithGoogle reads the web client ID from manifest meta-data, builds a sign-in
 * client and launches its intent. The host activity then passes the activity result to
 * signInWithGoogleOnActivityResult, which extracts the account and calls firebaseAuthWithGoogle.
 * The callback and client are kept in static fields between the two steps, so a second sign-in
 * started before the first finishes replaces the callback that both results report to.
 */
package com.zenratra.analytics.firebase;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.zenratra.core.plugin.AppStart;
import com.zenratra.utils.AppUtils;
import com.zenratra.utils.LogUtils;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;

public class GoogleSign {
    private static SignCallBack mSignCallBack;
    private static GoogleSignInClient mGoogleSignInClient;
    /**
     * Request code that tags the sign-in activity, so its result can be told apart from other
     * activity results.
     */
    private static final int RC_SIGN_IN = 9001;

    public GoogleSign() {
    }

    public static void signInWithGoogle(Activity activity, SignCallBack call) {

        String webClientID = AppUtils.getMetaDataInApp(AppStart.mApp, "GOOGLE_REQUEST_TOKEN");
        if (TextUtils.isEmpty(webClientID)) {
            LogUtils.e("GOOGLE_REQUEST_TOKEN had not set in AndroidManifest.xml");
            if (call != null)
                call.signFailed("GOOGLE_REQUEST_TOKEN had not set in AndroidManifest.xml");
            return;
        }
        // Stored only after the client ID check passes, so a missing ID is reported to call
        // directly and any earlier callback stays in place.
        mSignCallBack = call;
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(webClientID)
                .requestEmail()
                .build();
        mGoogleSignInClient = GoogleSignIn.getClient(AppStart.mApp, gso);
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        activity.startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    public static void signInWithGoogleOnActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // getResult throws ApiException when the Google sign-in did not succeed. Its
                // status code is put in front of the failure message.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                firebaseAuthWithGoogle(account);
            } catch (ApiException e) {
                if (mSignCallBack != null)
                    mSignCallBack.signFailed(e.getStatusCode() + " " + e.getMessage());
            }
        }
    }

    private static void firebaseAuthWithGoogle(GoogleSignInAccount acct) {
        // The ID token is present because the options requested it with the web client ID. No
        // access token is passed to Firebase.
        AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
        FirebaseAuth.getInstance().signInWithCredential(credential).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(Task<AuthResult> task) {
                if (task.isSuccessful()) {
                    if (mSignCallBack != null)
                        mSignCallBack.signSuccessed();
                } else {
                    if (mSignCallBack != null)
                        mSignCallBack.signFailed(task.getException().getMessage());
                }
            }
        });
    }

    /**
     * Does nothing unless signInWithGoogle has already created a client in this process.
     */
    public static void signOut() {
        if (mGoogleSignInClient != null)
            mGoogleSignInClient.signOut();
    }
}

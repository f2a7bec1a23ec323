/*
 * Wraps Firebase Auth email accounts. The create and sign-in calls attach the listener built by
 * report, which turns each task outcome into a SignCallBack call. The current user is copied into
 * a CurrentUser snapshot. The listeners run asynchronously, when the Firebase task completes.
 */
package com.zenratra.analytics.firebase;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.zenratra.analytics.modle.CurrentUser;
import com.zenratra.utils.LogUtils;

/**
 * Email and password accounts on Firebase Auth. Outcomes reach the SignCallBack, which may be
 * null.
 */
public class EmailSignIn {

    /** Null when no one is signed in. */
    public static CurrentUser getCurrentUser() {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user == null) {
            return null;
        }
        // A snapshot: later changes to the Firebase user, such as a new display name, do not show
        // in it, and any of its fields may be null.
        CurrentUser current = new CurrentUser();
        current.uid = user.getUid();
        current.displayName = user.getDisplayName();
        current.email = user.getEmail();
        current.phoneNumber = user.getPhoneNumber();
        return current;
    }

    public static void signOut() {
        // Takes effect at once; getCurrentUser returns null afterwards.
        FirebaseAuth.getInstance().signOut();
    }

    /** A new account is signed in at once. */
    public static void createUserWithEmailAndPassword(String email, String password, SignCallBack call) {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, password).addOnCompleteListener(report(call));
    }

    public static void signInWithEmailAndPassword(String email, String password, SignCallBack call) {
        FirebaseAuth.getInstance().signInWithEmailAndPassword(email, password).addOnCompleteListener(report(call));
    }

    /** Sends the password-reset email; the outcome is only logged. */
    public static void findBackPassword(String email) {
        FirebaseAuth.getInstance().sendPasswordResetEmail(email).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                if (task.isSuccessful()) {
                    LogUtils.d("findBackPassword: reset email sent");
                } else {
                    // Only the log sees the failure's message; the caller gets no result either
                    // way.
                    LogUtils.e("findBackPassword: " + task.getException().getMessage());
                }
            }
        });
    }

    /** Passes a sign-in outcome to the callback. */
    static OnCompleteListener<AuthResult> report(final SignCallBack call) {
        return new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(Task<AuthResult> task) {
                if (task.isSuccessful()) {
                    // A null callback is tolerated on both branches.
                    if (call != null)
                        call.signSuccessed();
                } else {
                    // The exception's message is logged and, when there is a callback, also passed
                    // to signFailed.
                    LogUtils.e("sign in failed: " + task.getException().getMessage());
                    if (call != null)
                        call.signFailed(task.getException().getMessage());
                }
            }
        };
    }
}

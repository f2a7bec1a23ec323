package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Firebase Auth. Accounts live in memory: email accounts with their password, and
 * one account for each provider identity (Google, Facebook) that signs in. Answers come through
 * Tasks; a sign-in or a new account becomes the current user.
 */
public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private final Map<String, FirebaseUser> emailUsers = new HashMap<>();
    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, FirebaseUser> providerUsers = new HashMap<>();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public synchronized Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return failed("The email address is badly formatted.");
        }
        if (password == null || password.length() < 6) {
            return failed("The password must be 6 characters long or more.");
        }
        // Case-sensitive here; Firebase ignores email case.
        if (emailUsers.containsKey(email)) {
            return failed("The email address is already in use by another account.");
        }
        FirebaseUser user = new FirebaseUser(email);
        emailUsers.put(email, user);
        passwords.put(email, password);
        return signedIn(user);
    }

    public synchronized Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        FirebaseUser user = emailUsers.get(email);
        if (user == null) {
            return failed("There is no user record corresponding to this email.");
        }
        if (!passwords.get(email).equals(password)) {
            return failed("The password is invalid.");
        }
        return signedIn(user);
    }

    /** The same provider token always signs in the same account; an empty one is refused. */
    public synchronized Task<AuthResult> signInWithCredential(AuthCredential credential) {
        if (credential == null || credential.token == null || credential.token.isEmpty()) {
            return failed("The supplied auth credential is malformed.");
        }
        // Keyed by token, not by the provider's user id as Firebase does, so a new token for the
        // same person makes a new account.
        String key = credential.provider + ":" + credential.token;
        FirebaseUser user = providerUsers.get(key);
        if (user == null) {
            user = new FirebaseUser(null);
            providerUsers.put(key, user);
        }
        return signedIn(user);
    }

    /** No mail leaves here; the task fails for an unknown email. */
    public synchronized Task<Void> sendPasswordResetEmail(String email) {
        if (!emailUsers.containsKey(email)) {
            return new Task<>(null, new Exception("There is no user record corresponding to this email."));
        }
        return new Task<>(null, null);
    }

    public synchronized void signOut() {
        currentUser = null;
    }

    private Task<AuthResult> signedIn(FirebaseUser user) {
        // currentUser is set before the task returns; Firebase sets it when its server answers.
        currentUser = user;
        return new Task<>(new AuthResult(), null);
    }

    private static Task<AuthResult> failed(String message) {
        // Failures are plain Exceptions, not Firebase's typed FirebaseAuthException subclasses.
        return new Task<>(null, new Exception(message));
    }
}

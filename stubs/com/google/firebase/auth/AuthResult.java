package com.google.firebase.auth;

/** Stand-in for the result of a Firebase Auth sign-in; the user is FirebaseAuth's current user. */
public class AuthResult {
}

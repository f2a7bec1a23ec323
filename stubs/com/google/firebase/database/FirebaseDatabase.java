package com.google.firebase.database;

import com.google.firebase.auth.FirebaseAuth;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Firebase Realtime Database: values kept in memory by path. Its one rule is
 * "auth != null": reads and writes need a signed-in FirebaseAuth user.
 */
public class FirebaseDatabase {

    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    private final Map<String, Object> values = new HashMap<>();

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, path);
    }

    synchronized void put(String path, Object value) {
        if (value == null) {
            values.remove(path);
        } else {
            values.put(path, value);
        }
    }

    synchronized Object get(String path) {
        return values.get(path);
    }

    static boolean allowed() {
        return FirebaseAuth.getInstance().getCurrentUser() != null;
    }
}

package com.google.firebase.database;

/** Stand-in for a Realtime Database failure: a code and a message. */
public class DatabaseError {

    static final int PERMISSION_DENIED = -3;

    private final int code;
    private final String message;

    DatabaseError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}

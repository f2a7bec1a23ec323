package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;

/** Stand-in for a Realtime Database location. */
public class DatabaseReference {

    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        // "/a/b/" and "a/b" name the same place
        this.path = path.replaceAll("^/+|/+$", "");
    }

    public DatabaseReference child(String name) {
        return new DatabaseReference(database, path + "/" + name);
    }

    /** Keeps a copy: objects as a map of their public fields, a null value removes the path. */
    public Task<Void> setValue(Object value) {
        if (!FirebaseDatabase.allowed()) {
            return new Task<>(null, new Exception("Permission denied"));
        }
        // Only this exact path holds the value, so reading a parent or child path finds nothing;
        // the real database keeps one nested tree.
        database.put(path, DataSnapshot.toStored(value));
        return new Task<>(null, null);
    }

    /** The value at this path, or the refusal, reaches the listener later on the main looper. */
    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        if (!FirebaseDatabase.allowed()) {
            main.post(() -> listener.onCancelled(new DatabaseError(DatabaseError.PERMISSION_DENIED, "Permission denied")));
            return;
        }
        final DataSnapshot snapshot = new DataSnapshot(database.get(path));
        main.post(() -> listener.onDataChange(snapshot));
    }
}

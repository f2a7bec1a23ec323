/*
 * Reads and writes Firebase Realtime Database nodes at a two-level path (a root node, then a
 * child) and reports results through the save and query listeners. The current-user variants look
 * up the signed-in Firebase user and use users/<uid> as the path, delegating to the general
 * writeConfigs and getConfigs. Reads use a single-value listener, so each query answers once and
 * does not keep watching the node.
 */
package com.zenratra.analytics.firebase;

import android.text.TextUtils;

import com.zenratra.core.plugin.AppStart;
import com.zenratra.utils.DeviceUtils;
import com.zenratra.utils.LogUtils;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class RealtimeDB {
    /**
     * Fails at once when no user is signed in. Otherwise the config replaces the whole users/<uid>
     * node, because setValue overwrites rather than merges.
     */
    public static boolean writeCurrentUserConfigs(Object config, RealtimeDBSaveListener call) {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        String userId = user != null ? user.getUid() : null;
        if (user == null || TextUtils.isEmpty(userId)) {
            LogUtils.e("writeCurrentUserConfigs error, user not sign in");
            if (call != null)
                call.onFailed();
            return false;
        }
        return writeConfigs("users", userId, config, call);
    }

    public static <T> void getCurrentUserConfigs(Class<T> path, RealtimeDBQueryListener call) {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        String userId = user != null ? user.getUid() : null;
        if (user == null || TextUtils.isEmpty(userId)) {
            // Code 202 marks the case where a query is made with no signed-in user.
            if (call != null)
                call.queryFailed(202, "current user not sign in");
            return;
        }
        getConfigs("users", userId, path, call);
    }

    public static <T> void getCurrentUserConfigs(RealtimeDBQueryListener call) {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        String userId = user != null ? user.getUid() : null;
        if (user == null || TextUtils.isEmpty(userId)) {
            if (call != null)
                call.queryFailed(202, "current user not sign in");

            return;
        }
        getConfigs("users", userId, call);
    }

    /**
     * Returns true once the write has been submitted; only onComplete or onFailed says whether it
     * succeeded. Early failures call onFailed synchronously before returning false.
     */
    public static boolean writeConfigs(String wPath, String childNdoePath, Object value, RealtimeDBSaveListener call) {
        // Checks connectivity first, so a write made while offline fails at once instead of being
        // handed to the database client.
        if (!DeviceUtils.isNetworkAvailable(AppStart.mApp)) {
            LogUtils.e("writeConfigs error, network is unavailable");
            if (call != null)
                call.onFailed();
            return false;
        }
        // Rejects empty path segments and a null value before Firebase sees them; a null setValue
        // would otherwise delete the node.
        if (TextUtils.isEmpty(wPath) || TextUtils.isEmpty(childNdoePath) || value == null) {
            LogUtils.e("writeConfigs error, method params is null");
            if (call != null)
                call.onFailed();
            return false;
        }

        try {

            FirebaseDatabase.getInstance().getReference(wPath).child(childNdoePath).setValue(value).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    if (task.isSuccessful()) {
                        if (call != null)
                            call.onComplete();
                    } else {
                        if (call != null)
                            call.onFailed();
                    }
                }
            });
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
            if (call != null)
                call.onFailed();
            return false;

        }
        return true;
    }

    /**
     * Path arguments are passed to Firebase as given. An exception thrown while building the
     * reference reaches the caller, which FirebaseSdkAgent reports as code 401.
     */
    public static <T> void getConfigs(String rPath, String childNdoePath, final Class<T> path, final RealtimeDBQueryListener call) {

        FirebaseDatabase.getInstance().getReference(rPath).child(childNdoePath).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                try {
                    // Conversion to the requested class can throw, for example when the stored
                    // fields do not match the class; that is reported as code 204. A missing node
                    // gives null, which is still passed to queryComplete.
                    T value = snapshot.getValue(path);
                    if (call != null)
                        call.queryComplete(value);
                } catch (Exception e) {
                    LogUtils.e(e.getMessage());
                    if (call != null)
                        call.queryFailed(204, e.getMessage());
                }

            }

            @Override
            public void onCancelled(DatabaseError error) {
                // A cancelled read, such as one denied by database rules, passes on Firebase's own
                // error code and message.
                if (call != null)
                    call.queryFailed(error.getCode(), error.getMessage());
            }
        });

    }

    public static void getConfigs(String rPath, String childNdoePath, final RealtimeDBQueryListener call) {
        FirebaseDatabase.getInstance().getReference(rPath).child(childNdoePath).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
            try {

                // Returns the value as Firebase decodes it: a Map for an object node, or a List,
                // String, Long, Double or Boolean, and null if the node is absent.
                Object value = snapshot.getValue();
                if (call != null)
                    call.queryComplete(value);
            } catch (Exception e) {
                LogUtils.e(e.getMessage());
                if (call != null)
                    call.queryFailed(204, e.getMessage());
            }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                if (call != null)
                    call.queryFailed(error.getCode(), error.getMessage());
            }
        });
    }
}

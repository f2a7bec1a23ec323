/*
 * Tests FirebaseAgent's email, Google and Facebook sign-in, its realtime database reads and
 * writes, and its remote config. Each works only when FirebaseSdkAgent.init found the matching
 * token in the FIREBASE_FUNCTION meta-data. Every listener is one Recorder that queues what it
 * hears, and next() waits for and takes the oldest entry, so each call's answer is checked in the
 * order the calls were made. Before each test, the static has-flags are cleared and the user is
 * signed out, so no module or sign-in carries over.
 */
package com.zenratra.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.ralvodex.sdk.firebase.FireUser;
import com.ralvodex.sdk.firebase.FirebaseAgent;
import com.ralvodex.sdk.firebase.RDBQueryListener;
import com.ralvodex.sdk.firebase.RDBSaveListener;
import com.ralvodex.sdk.firebase.RemoteConfigCallBack;
import com.ralvodex.sdk.firebase.SignListener;
import com.zenratra.analytics.firebase.FirebaseSdkAgent;
import com.zenratra.core.CoreTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FirebaseAgentTest extends CoreTestSupport {

    /** What reaches the listeners, in order. */
    static class Recorder implements SignListener, RDBSaveListener, RDBQueryListener, RemoteConfigCallBack {
        /**
         * Holds strings for status events, and the returned objects themselves for config and
         * query results.
         */
        final List<Object> events = new ArrayList<>();

        public void signSuccessed() { events.add("signed in"); }
        public void signFailed(String msg) { events.add("sign failed: " + msg); }
        public void onComplete() { events.add("saved"); }
        public void onFailed() { events.add("save failed"); }
        public void queryComplete(Object config) { events.add(config); }
        public void queryFailed(int code, String msg) { events.add("query failed " + code); }
        public void onSuccess(Map<String, Object> values) { events.add(values); }
        public void onFail(String error) { events.add("fail: " + error); }

        Object next() throws Exception {
            // Fails the test if no event arrives within waitFor's limit. Otherwise it removes the
            // oldest event, first in, first out.
            assertTrue(waitFor(() -> !events.isEmpty()));
            return events.remove(0);
        }
    }

    /** Saved by the realtime database test. */
    public static class Progress {
        /**
         * Public fields and the implicit no-arg constructor let the database map this class to and
         * from a stored object.
         */
        public int level;
        public String name;
    }

    @Before
    public void resetFirebase() throws Exception {
        for (String flag : new String[]{"hasGoogle", "hasFacebook", "hasRemoteConfigs", "hasFirebaseAuth", "hasRealtime"}) {
            // Static flags set by init. They are cleared so a module enabled in one test stays off
            // in the next until init runs again.
            field(FirebaseSdkAgent.class, flag).setBoolean(null, false);
        }
        // The auth instance is shared across tests, so a user left signed in would show up in the
        // next one.
        FirebaseAuth.getInstance().signOut();
    }

    /** As sdk.BaseApplication starts it, with the FIREBASE_FUNCTION meta-data given. */
    private void start(String functions) {
        if (functions != null) {
            meta().putString("FIREBASE_FUNCTION", functions);
        }
        // startApp comes first so init reads the meta-data just set.
        startApp();
        FirebaseSdkAgent.init();
    }

    @Test
    public void emailAccountSignsUpInAndOut() throws Exception {
        start("email");
        Recorder r = new Recorder();
        FirebaseAgent.createUserWithEmailAndPassword("ann@example.com", "secret1", r);
        assertEquals("signed in", r.next());
        FireUser user = FirebaseAgent.getCurrentUser();
        // The created account is signed in at once and reported as the current user.
        assertEquals("ann@example.com", user.email);

        FirebaseAgent.signOut();
        assertNull(FirebaseAgent.getCurrentUser());
        FirebaseAgent.signInWithEmailAndPassword("ann@example.com", "wrong1", r);
        // A wrong password fails and leaves no user.
        assertTrue(((String) r.next()).startsWith("sign failed"));
        assertNull(FirebaseAgent.getCurrentUser());

        FirebaseAgent.signInWithEmailAndPassword("ann@example.com", "secret1", r);
        assertEquals("signed in", r.next());
        // Signing back in gives the same uid as at sign-up.
        assertEquals(user.uid, FirebaseAgent.getCurrentUser().uid);
    }

    @Test
    public void googleSignInReachesListener() throws Exception {
        // Google sign-in is given its request token through meta-data.
        meta().putString("GOOGLE_REQUEST_TOKEN", "web-client-id");
        start("google");
        // The result intent must match the account and password added here.
        AccountManager.get(app).addAccountExplicitly(new Account("gus@gmail.com", "com.google"), "pw-gus", null);
        Recorder r = new Recorder();
        FirebaseAgent.signInWithGoogle(activity, r);
        // Sign-in opens a screen for result, and its request code must be passed back with the
        // result.
        IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();

        FirebaseAgent.signInWithGoogleOnActivityResult(screen.requestCode, Activity.RESULT_CANCELED, null);
        // A cancelled result with no data fails with code 12501 and that message.
        assertEquals("sign failed: 12501 Sign in cancelled", r.next());

        // The answer copies the sign-in intent and adds the account's name and password.
        Intent answer = new Intent(screen.intent)
                .putExtra(AccountManager.KEY_ACCOUNT_NAME, "gus@gmail.com")
                .putExtra(AccountManager.KEY_PASSWORD, "pw-gus");
        FirebaseAgent.signInWithGoogleOnActivityResult(screen.requestCode, Activity.RESULT_OK, answer);
        assertEquals("signed in", r.next());
        assertNotNull(FirebaseAgent.getCurrentUser());
    }

    @Test
    public void facebookSignInReachesListener() throws Exception {
        start("facebook");
        AccountManager.get(app).addAccountExplicitly(new Account("fay@example.com", "com.facebook.auth.login"), "pw-fay", null);
        Recorder r = new Recorder();
        FirebaseAgent.signInWithFacebook(activity, r);
        IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        Intent answer = new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "fay@example.com");

        // The first try gets a copy carrying the wrong password, so answer itself still has no
        // password for the second try.
        FirebaseAgent.signInWithFacebookOnActivityResult(screen.requestCode, Activity.RESULT_OK,
                new Intent(answer).putExtra(AccountManager.KEY_PASSWORD, "wrong"));
        assertEquals("sign failed: Incorrect email or password", r.next());
        assertNull(FirebaseAgent.getCurrentUser());

        // putExtra changes answer itself, which now carries the right password.
        FirebaseAgent.signInWithFacebookOnActivityResult(screen.requestCode, Activity.RESULT_OK,
                answer.putExtra(AccountManager.KEY_PASSWORD, "pw-fay"));
        assertEquals("signed in", r.next());
        assertNotNull(FirebaseAgent.getCurrentUser());
    }

    @Test
    public void realtimeDbReadsBackWhatWasWritten() throws Exception {
        start("realtimedb");
        Recorder r = new Recorder();
        FirebaseAgent.getCurrentUserConfigs(Progress.class, r);
        // No one is signed in, so the current user's config cannot be read, and the query answers
        // 202.
        assertEquals("query failed 202", r.next());
        // the database's rule refuses reads with no one signed in
        FirebaseAgent.getDBConfigs("scores", "top", r);
        assertEquals("query failed -3", r.next());

        FirebaseAgent.createUserWithEmailAndPassword("dora@example.com", "secret1", r);
        assertEquals("signed in", r.next());
        Progress progress = new Progress();
        progress.level = 7;
        progress.name = "dora";
        // The write is accepted, and its result comes through the listener as saved.
        assertTrue(FirebaseAgent.writeCurrentUserConfigs(progress, r));
        assertEquals("saved", r.next());
        FirebaseAgent.getCurrentUserConfigs(Progress.class, r);
        // The typed overload maps the stored value back into a Progress.
        Progress read = (Progress) r.next();
        assertEquals(7, read.level);
        assertEquals("dora", read.name);
        FirebaseAgent.getCurrentUserConfigs(r);
        // The untyped overload answers with a Map of the stored fields.
        assertEquals("dora", ((Map<?, ?>) r.next()).get("name"));

        assertTrue(FirebaseAgent.writeDBConfigs("scores", "top", 42, r));
        assertEquals("saved", r.next());
        FirebaseAgent.getDBConfigs("scores", "top", Integer.class, r);
        assertEquals(42, r.next());
        FirebaseAgent.getDBConfigs("scores", "top", r);
        assertEquals(42, r.next());
        FirebaseAgent.getDBConfigs("scores", "top", Progress.class, r);
        // A stored number cannot be read as Progress, so this typed read fails with 204, while the
        // untyped read gave 42.
        assertEquals("query failed 204", r.next());
    }

    @Test
    public void remoteConfigGivesTypedValues() throws Exception {
        start("remoteconfigs");
        Map<String, Object> defaults = new HashMap<>();
        defaults.put("title", "hello");
        defaults.put("lives", 5);
        defaults.put("music", true);
        defaults.put("speed", 1.5);
        assertTrue(FirebaseAgent.initRemoteCofigs(defaults));
        // The published value is the string "7", yet lives comes back as 7L. Title, music and
        // speed keep their default values.
        FirebaseRemoteConfig.PUBLISHED.put("lives", "7");
        Recorder r = new Recorder();
        FirebaseAgent.getRemoteCofigs(r);
        Map<?, ?> values = (Map<?, ?>) r.next();
        assertEquals("hello", values.get("title"));
        assertEquals(7L, values.get("lives"));
        assertEquals(true, values.get("music"));
        assertEquals(1.5, values.get("speed"));
        // is_spend_user_ is in the answer, set to false, even though no default named it.
        assertEquals(false, values.get("is_spend_user_"));
        // the fetched value is active, so the next answer gives it too
        FirebaseAgent.getRemoteCofigs(r);
        assertEquals(7L, ((Map<?, ?>) r.next()).get("lives"));
        // PUBLISHED is static, so it is emptied to keep this value out of other tests.
        FirebaseRemoteConfig.PUBLISHED.clear();
    }

    @Test
    public void modulesLeftOffFailThroughListeners() throws Exception {
        // With no FIREBASE_FUNCTION set, auth is off and sign-up fails through the listener.
        start(null);
        Recorder r = new Recorder();
        FirebaseAgent.createUserWithEmailAndPassword("eve@example.com", "secret1", r);
        assertTrue(((String) r.next()).startsWith("sign failed"));
        assertNull(FirebaseAgent.getCurrentUser());

        // tokens are matched exactly: " realtimedb" turns on nothing but auth
        meta().putString("FIREBASE_FUNCTION", "google, realtimedb");
        FirebaseSdkAgent.init();
        // The realtime database is off, so the write returns false and still tells the listener it
        // failed.
        assertFalse(FirebaseAgent.writeDBConfigs("scores", "top", 1, r));
        assertEquals("save failed", r.next());
        FirebaseAgent.getDBConfigs("scores", "top", r);
        // A read with the database off answers 400.
        assertEquals("query failed 400", r.next());
        // Facebook was not named, so its sign-in fails too.
        FirebaseAgent.signInWithFacebook(activity, r);
        assertTrue(((String) r.next()).startsWith("sign failed"));
    }
}

/*
 * Checks a login against the device's accounts, not Facebook's servers. Unlike the Facebook SDK,
 * the requested read permissions are ignored rather than asked for and reported in the
 * LoginResult. logOut leaves all state as it was, where the SDK's clears the current access token
 * and profile.
 */
package com.facebook.login;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collection;
import java.util.Objects;
import java.util.UUID;

/**
 * Stand-in for Facebook Login. The accounts are the device's Facebook accounts (AccountManager,
 * type com.facebook.auth.login). The login screen is not rebuilt: its answer names an account
 * (AccountManager.KEY_ACCOUNT_NAME) with its password (AccountManager.KEY_PASSWORD), which is
 * checked here; the registered callback hears the outcome.
 */
public class LoginManager {

    private static final int REQUEST_CODE = 0xface;
    private static final String ACCOUNT_TYPE = "com.facebook.auth.login";
    private static final LoginManager INSTANCE = new LoginManager();

    private Context context;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(REQUEST_CODE, (resultCode, data) -> {
            onLoginResult(resultCode, data, callback);
            return true;
        });
    }

    /** Opens the login screen; its answer comes back through the CallbackManager. */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        context = activity.getApplicationContext();
        activity.startActivityForResult(new Intent("com.facebook.LOGIN"), REQUEST_CODE);
    }

    /** The stand-in keeps no login session, so there is nothing to forget. */
    public void logOut() {
    }

    private void onLoginResult(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        String name = data == null ? null : data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
        if (resultCode != Activity.RESULT_OK || name == null || context == null) {
            callback.onCancel();
            return;
        }
        AccountManager manager = AccountManager.get(context);
        Account account = new Account(name, ACCOUNT_TYPE);
        if (!Arrays.asList(manager.getAccountsByType(ACCOUNT_TYPE)).contains(account)
                || !Objects.equals(manager.getPassword(account), data.getStringExtra(AccountManager.KEY_PASSWORD))) {
            callback.onError(new FacebookException("Incorrect email or password"));
            return;
        }
        // One token per account, so the account keeps its Firebase user.
        String token = UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)).toString();
        callback.onSuccess(new LoginResult(new AccessToken(token)));
    }
}

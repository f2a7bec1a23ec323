package com.google.android.gms.auth.api.signin;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import java.util.Arrays;
import java.util.Objects;

/**
 * Stand-in for Google Sign-In. The accounts are the device's Google accounts (AccountManager,
 * type com.google). The sign-in screen's answer names one (AccountManager.KEY_ACCOUNT_NAME) with
 * its password (AccountManager.KEY_PASSWORD), which is checked here.
 */
public class GoogleSignIn {

    static final String EXTRA_CLIENT_ID = "serverClientId";
    private static final String ACCOUNT_TYPE = "com.google";

    private static Context context;

    public static GoogleSignInClient getClient(Context ctx, GoogleSignInOptions options) {
        context = ctx.getApplicationContext();
        return new GoogleSignInClient(options);
    }

    /** Fails with 12501 when no account was picked and 12500 when account or password is wrong. */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String name = data == null ? null : data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
        // With no prior getClient there is no context, so even a valid answer fails as cancelled
        // (12501).
        if (name == null || context == null) {
            return new Task<>(null, new ApiException(12501, "Sign in cancelled"));
        }
        AccountManager manager = AccountManager.get(context);
        Account account = new Account(name, ACCOUNT_TYPE);
        if (!Arrays.asList(manager.getAccountsByType(ACCOUNT_TYPE)).contains(account)
                || !Objects.equals(manager.getPassword(account), data.getStringExtra(AccountManager.KEY_PASSWORD))) {
            return new Task<>(null, new ApiException(12500, "Wrong account or password"));
        }
        String clientId = data.getStringExtra(EXTRA_CLIENT_ID);
        // The id token names the client it was issued for and the account.
        return new Task<>(new GoogleSignInAccount(clientId == null ? null : clientId + ":" + name), null);
    }
}

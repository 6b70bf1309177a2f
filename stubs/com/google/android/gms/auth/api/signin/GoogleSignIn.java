package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

/**
 * Stand-in for Google Sign-In (a sign-in service is not rebuilt). The sign-in screen is the
 * activity that answers GoogleSignInClient's intent; its result carries the account's id token
 * under EXTRA_ID_TOKEN.
 */
public class GoogleSignIn {
    public static final String EXTRA_ID_TOKEN = "idToken";
    /**
     * Status code of a sign-in that ended without an account.
     */
    public static final int SIGN_IN_FAILED = 12500;

    private static GoogleSignInAccount sLastAccount;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    /**
     * The account of the last sign-in that succeeded, or null.
     */
    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return sLastAccount;
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String idToken = data == null ? null : data.getStringExtra(EXTRA_ID_TOKEN);
        if (idToken == null) {
            return Task.forException(new ApiException(SIGN_IN_FAILED));
        }
        sLastAccount = new GoogleSignInAccount(idToken);
        return Task.forResult(sLastAccount);
    }
}

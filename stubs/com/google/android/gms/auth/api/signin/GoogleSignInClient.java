package com.google.android.gms.auth.api.signin;

import android.content.Intent;

/**
 * Stand-in (see GoogleSignIn).
 */
public class GoogleSignInClient {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.api.signin.SIGN_IN";
    public static final String EXTRA_SERVER_CLIENT_ID = "serverClientId";

    private final GoogleSignInOptions mOptions;

    GoogleSignInClient(GoogleSignInOptions options) {
        mOptions = options;
    }

    /**
     * The intent of the sign-in screen, asking for an id token for the options' server client id.
     */
    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN).putExtra(EXTRA_SERVER_CLIENT_ID, mOptions.serverClientId);
    }
}

package com.google.android.gms.auth.api.signin;

/**
 * Stand-in (see GoogleSignIn).
 */
public class GoogleSignInAccount {
    /**
     * In this stub the account holds only an id token; Google's account also carries the user's
     * id, email and name.
     */
    private final String mIdToken;

    GoogleSignInAccount(String idToken) {
        mIdToken = idToken;
    }

    public String getIdToken() {
        return mIdToken;
    }
}

package com.google.android.gms.common.api;

/**
 * Stand-in (see GoogleSignIn): a failed call with its status code.
 */
public class ApiException extends Exception {
    private final int mStatusCode;

    public ApiException(int statusCode) {
        super(String.valueOf(statusCode));
        mStatusCode = statusCode;
    }

    public int getStatusCode() {
        return mStatusCode;
    }
}

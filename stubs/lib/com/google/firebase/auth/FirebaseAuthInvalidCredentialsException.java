// Stand-in for com.google.firebase:firebase-auth (not served here): a phone number, verification id
// or code that was not accepted.
package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

public class FirebaseAuthInvalidCredentialsException extends FirebaseException {

    private final String errorCode;

    public FirebaseAuthInvalidCredentialsException(String errorCode, String detailMessage) {
        super(detailMessage);
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }
}

// Stand-in for com.google.firebase:firebase-auth (not served here): the result of a sign-in.
package com.google.firebase.auth;

public interface AuthResult {
}

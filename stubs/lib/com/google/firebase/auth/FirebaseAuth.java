// Stand-in for com.google.firebase:firebase-auth (not served here): phone sign-in without a server.
// verifyPhoneNumber makes a 6-digit code, logs it once and reports a verification id through
// onCodeSent; a credential with that id and code signs in, any other fails with
// FirebaseAuthInvalidCredentialsException. A number not in +<country><number> form fails at once,
// and a number sent more than MAX_CODES codes fails with FirebaseTooManyRequestsException.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseTooManyRequestsException;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class FirebaseAuth {

    private static final String TAG = "FirebaseAuth";
    private static final int MAX_CODES = 5;
    private static FirebaseAuth instance;

    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Integer> sent = new HashMap<>();

    private FirebaseAuth() {
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    // Callbacks arrive later on the main thread, as they would after a server round trip.
    synchronized void sendCode(PhoneAuthOptions options) {
        final PhoneAuthProvider.OnVerificationStateChangedCallbacks callbacks = options.callbacks;
        Handler main = new Handler(Looper.getMainLooper());
        if (options.phoneNumber == null || !options.phoneNumber.matches("\\+[1-9][0-9]{6,14}")) {
            final FirebaseAuthInvalidCredentialsException error = new FirebaseAuthInvalidCredentialsException(
                    "ERROR_INVALID_PHONE_NUMBER", "The phone number is not in +<country code><number> form.");
            main.post(() -> callbacks.onVerificationFailed(error));
            return;
        }
        int count = sent.merge(options.phoneNumber, 1, Integer::sum);
        if (count > MAX_CODES) {
            main.post(() -> callbacks.onVerificationFailed(new FirebaseTooManyRequestsException(
                    "We have blocked all requests from this number due to unusual activity.")));
            return;
        }
        final String verificationId = UUID.randomUUID().toString();
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(verificationId, code);
        Log.i(TAG, "Verification code for " + options.phoneNumber + ": " + code);
        main.post(() -> callbacks.onCodeSent(verificationId, new PhoneAuthProvider.ForceResendingToken()));
    }

    public synchronized Task<AuthResult> signInWithCredential(PhoneAuthCredential credential) {
        String code = codes.get(credential.getVerificationId());
        if (code == null) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException(
                    "ERROR_INVALID_VERIFICATION_ID", "The verification id is not known."));
        }
        if (!code.equals(credential.getSmsCode())) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException(
                    "ERROR_INVALID_VERIFICATION_CODE", "The verification code is not valid."));
        }
        return Tasks.forResult(new AuthResult() {
        });
    }
}

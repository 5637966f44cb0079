/*
 * Runs the SMS code step of phone sign-up for the number passed in the "phone_number" extra. About
 * 10 ms after creation it clicks a hidden button, and that click starts Firebase phone
 * verification. The Firebase callbacks do one of two things: when Firebase verifies the number on
 * its own, they sign in at once; otherwise onCodeSent stores the verification ID that
 * signInWithCode needs before a typed code can be checked. A successful sign-in opens
 * RegistrationActivity in a fresh task with the same phone number, while failures only show
 * toasts.
 */
package com.rallerex.domo.activities.common;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;
import com.google.firebase.FirebaseTooManyRequestsException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthOptions;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.rallerex.domo.R;
import com.rallerex.domo.activities.user.RegistrationActivity;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class PhoneVerificationCompleteActivity extends AppCompatActivity {

    private static final String logTag = PhoneVerificationActivity.class.getSimpleName();

    private Button verifyButton;
    private EditText codeInput;
    private Intent intent;
    private Context context;
    private ImageView backButton;
    private boolean verificationStarted = false;
    /**
     * Set only by onCodeSent, and passed to signInWithCode as the ID that the typed code is
     * checked against.
     */
    private String verificationId;
    private FirebaseAuth auth;
    private PhoneAuthProvider.ForceResendingToken resendToken;
    /**
     * Built at the end of onCreate and handed to the options in startVerification, so it must be
     * assigned before verification starts.
     */
    private PhoneAuthProvider.OnVerificationStateChangedCallbacks callbacks;
    /**
     * Read from the "phone_number" extra in onCreate and is null if the extra is absent.
     * isPhoneNumberValid treats null the same as an empty string.
     */
    private String phoneNumber;
    private Button hiddenButton;

    /**
     * Asks Firebase to send an SMS to the given number with a 60-second timeout. The request is
     * tied to this activity, and progress is reported through the callbacks field.
     */
    private void startVerification(String phoneNumber) {
        System.out.print("ani" + phoneNumber);
        System.out.print("THIS IS" + phoneNumber);
        PhoneAuthOptions.Builder optionsBuilder = PhoneAuthOptions.newBuilder(auth).setPhoneNumber(phoneNumber).setTimeout(60L, TimeUnit.SECONDS).setActivity(this).setCallbacks(callbacks);
        PhoneAuthProvider.verifyPhoneNumber(optionsBuilder.build());
        verificationStarted = true;
    }

    /**
     * Only checks that the stored number is non-null and non-empty, showing a toast otherwise; its
     * format is not checked here.
     */
    private boolean isPhoneNumberValid() {
        if (TextUtils.isEmpty(phoneNumber)) {
            Toast.makeText(getApplicationContext(), R.string.pvc_invalid_phone, Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * verificationId stays null until onCodeSent has run, so pressing verify before the code is
     * sent only shows a toast.
     */
    private void signInWithCode(String verificationId, String verificationCode) {
        if (verificationId == null) {
            Toast.makeText(getApplicationContext(), R.string.pvc_invalid_code, Toast.LENGTH_SHORT).show();
            return;
        }
        PhoneAuthCredential phoneAuthCredential = PhoneAuthProvider.getCredential(verificationId, verificationCode);
        signInWithCredential(phoneAuthCredential);
    }

    /**
     * Reads the language code saved under "My Lang" in the "Settings" preferences; a missing or
     * empty value leaves the current locale unchanged.
     */
    private void loadSavedLanguage() {
        SharedPreferences prefs = getSharedPreferences("Settings", Context.MODE_PRIVATE);
        String code = prefs.getString("My Lang", "");
        if (!code.isEmpty()) {
            applyLanguage(code);
        }
    }

    /**
     * Updates the base context resources in place and saves the code back under "My Lang". It is
     * not called when no code is saved.
     */
    private void applyLanguage(String code) {
        // The code becomes the language only, so "fr" gives a Locale with no country part.
        Locale locale = new Locale(code);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());
        SharedPreferences.Editor editor = getSharedPreferences("Settings", MODE_PRIVATE).edit();
        editor.putString("My Lang", code);
        editor.apply();
    }

    /**
     * Signs in to Firebase with a credential built either from the typed code or delivered by
     * automatic verification. The listener is bound to this activity, so it is removed if the
     * activity stops before the task finishes.
     */
    private void signInWithCredential(PhoneAuthCredential phoneAuthCredential) {
        auth.signInWithCredential(phoneAuthCredential).addOnCompleteListener(this,
                                                          new OnCompleteListener<AuthResult>() {
                                                              @Override
                                                              public void onComplete(@NonNull Task<AuthResult> task) {
                                                                  if (task.isSuccessful()) {
                                                                      Log.d(logTag, "signInWithCredential:success");
                                                                      Intent uTypeIntent = new Intent(PhoneVerificationCompleteActivity.this, RegistrationActivity.class);
                                                                      // NEW_TASK with CLEAR_TASK removes this screen and
                                                                      // everything below it, so Back from registration
                                                                      // cannot return to code entry.
                                                                      uTypeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                                      uTypeIntent.putExtra("phone_number", phoneNumber);
                                                                      startActivity(uTypeIntent);
                                                                  } else {
                                                                      Log.w(logTag, "signInWithCredential:failure", task.getException());
                                                                      Toast.makeText(getApplicationContext(), R.string.pvc_invalid_code, Toast.LENGTH_SHORT).show();

                                                                      if ((task.getException() instanceof FirebaseAuthInvalidCredentialsException)) {
                                                                      }
                                                                  }
                                                              }
                                                          });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Applied before setContentView so the layout is inflated with the saved locale's strings.
        loadSavedLanguage();
        setContentView(R.layout.activity_phone_verification_complete);

        intent = getIntent();
        context = this;
        auth = FirebaseAuth.getInstance();
        verifyButton = findViewById(R.id.verify);
        backButton = findViewById(R.id.backbtn);
        codeInput = findViewById(R.id.ver1);
        hiddenButton = findViewById(R.id.hiddenBtn);
        phoneNumber = intent.getStringExtra("phone_number");

        // Verification is started only through this listener, and the click posted below is what
        // fires it.
        hiddenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startVerification(phoneNumber);
            }
        });

        // Start the verification shortly after the screen opens
        Handler handler = new Handler();
        // The posted runnable runs on the main thread after onCreate returns, so auth, phoneNumber
        // and callbacks are all assigned by the time startVerification reads them.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hiddenButton.performClick();
            }
        }, 10);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens a new PhoneVerificationActivity on top without finishing this one.
                Intent intent = new Intent(PhoneVerificationCompleteActivity.this, PhoneVerificationActivity.class);
                startActivity(intent);
            }
        });

        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // length() counts the characters typed. For example "12345" only shows the toast,
                // while "123456" continues.
                if (codeInput.length() < 6) {
                    Toast.makeText(getApplicationContext(), getString(R.string.pvc_code_character), Toast.LENGTH_SHORT).show();

                } else {
                    System.out.println(codeInput.getText().toString());
                    String vc = codeInput.getText().toString();
                    boolean isPossible = true;
                    PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
                    try {
                        String number = phoneNumber;
                        // Parsing with an empty region succeeds only for numbers in international
                        // form with a leading "+". The country code taken from that parse is
                        // turned into a region code for the second parse.
                        String regionCode = phoneUtil.getRegionCodeForCountryCode(phoneUtil.parse(number, "").getCountryCode());
                        try {
                            Phonenumber.PhoneNumber phone_number = phoneUtil.parse(phoneNumber.toString(), regionCode);
                            isPossible = !phoneUtil.isValidNumber(phone_number);
                        } catch (NumberParseException e) {
                            System.err.println("NumberParseException was thrown: " + e.toString());
                        }
                    } catch (NumberParseException e) {
                    }

                    if (!isPossible) {

                        if (TextUtils.isEmpty(vc)) {
                            Toast.makeText(getApplicationContext(), getString(R.string.pvc_valid_code), Toast.LENGTH_SHORT).show();
                        } else if (isPhoneNumberValid()) {
                            // This passes the verificationId field, which stays null until
                            // onCodeSent has run.
                            signInWithCode(verificationId, vc);
                        }
                    }
                }

            }

        });

        callbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {

            @Override
            public void onVerificationCompleted(PhoneAuthCredential phoneAuthCredential) {
                System.out.println("THIS IS O0");
                Log.d(logTag, "onVerificationCompleted:" + phoneAuthCredential);
                signInWithCredential(phoneAuthCredential);
            }

            @Override
            public void onVerificationFailed(FirebaseException e) {
                Log.w(logTag, "onVerificationFailed", e);
                System.out.println("THIS IS O0");
                if ((e instanceof FirebaseAuthInvalidCredentialsException)) {
                    Toast.makeText(getApplicationContext(), R.string.pvc_invalid_request, Toast.LENGTH_SHORT).show();

                } else if ((e instanceof FirebaseTooManyRequestsException)) {
                    System.out.println("THIS IS O0");
                    Toast.makeText(getApplicationContext(), R.string.pvc_limit, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCodeSent(String verificationId,
                                   PhoneAuthProvider.ForceResendingToken token) {
                Log.d(logTag, "onCodeSent:" + verificationId);
                System.out.println("Code is" + verificationId);

                //store the verification Id and resend token
                PhoneVerificationCompleteActivity.this.verificationId = verificationId;
                resendToken = token;
            }
        };
    }
}

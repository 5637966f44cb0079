/*
 * Handles both sign-in paths and routes the result. The password path checks that both fields are
 * filled and posts them to loginV3. On a 200 with a body it saves the user locally and calls
 * openHome; otherwise it shows the server's message or a generic error. The biometric path runs
 * BiometricPrompt and, on success, posts the stored hash to loginV4, ending in the same save and
 * openHome. openHome clears the task, so back cannot return to this screen.
 */
package com.rallerex.domo.activities.common;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;

import com.rallerex.domo.R;
import com.rallerex.domo.activities.domoV2.CustomerHomeActivityV2;
import com.rallerex.domo.activities.merchant.HomeActivity;
import com.rallerex.domo.models.requests.BiometricLoginRequest;
import com.rallerex.domo.models.requests.LoginRequest;
import com.rallerex.domo.models.responses.BiometricLoginResponse;
import com.rallerex.domo.models.responses.LoginResponse;

import api.DomoApi;
import app.db.DatabaseHelper;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Signs in through loginV3, stores the user and opens its home the way the launcher routes: type
 * "1" to the merchant home, any other type to the customer home. A refused login shows the
 * server's message and stays here. With biometric sign-in switched on in BiometricSetting (its
 * "Status" and "Biometric" preferences), the device's biometric check signs in through loginV4
 * with the stored hash. New users go on to the start page's sign-up.
 */
public class LoginActivity extends AppCompatActivity {

    private EditText usernameInput;
    private EditText passwordInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        usernameInput = findViewById(R.id.username);
        passwordInput = findViewById(R.id.password);
        Button loginButton = findViewById(R.id.btnLogin);

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });

        findViewById(R.id.go_to_signup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, StartPageActivity.class));
            }
        });

        Button biometricButton = findViewById(R.id.btnBiometric);
        // Read once, when the screen is created. An empty string means no hash is stored, and the
        // button is hidden.
        final String biometricHash = getSharedPreferences("Biometric", MODE_PRIVATE).getString("userBio", "");
        SharedPreferences statusPrefs = getSharedPreferences("Status", MODE_PRIVATE);
        // The button shows only when all three hold: the switch is "On", a hash is stored, and
        // canAuthenticate returns BIOMETRIC_SUCCESS for weak biometrics. Any other result, such as
        // no enrolled biometrics, hides it.
        if (!"On".equals(statusPrefs.getString("switchStatus", "Off")) || biometricHash.isEmpty()
                || BiometricManager.from(this).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK)
                        != BiometricManager.BIOMETRIC_SUCCESS) {
            biometricButton.setVisibility(View.GONE);
        }
        // The listener is set even when the button is hidden; a GONE view receives no clicks.
        biometricButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only success is handled; errors and failed attempts fall to the callback's empty
                // default methods, so no message is shown. A negative button text is required
                // because device credentials are not among the allowed authenticators.
                new BiometricPrompt(LoginActivity.this, ContextCompat.getMainExecutor(LoginActivity.this),
                        new BiometricPrompt.AuthenticationCallback() {
                            @Override
                            public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
                                loginWithBiometrics(biometricHash);
                            }
                        }).authenticate(new BiometricPrompt.PromptInfo.Builder()
                        .setTitle(getString(R.string.app_name))
                        .setNegativeButtonText(getString(R.string.biometric_no_button))
                        .setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_WEAK)
                        .build());
            }
        });
    }

    /**
     * Builds a new Retrofit client on each call; both login paths use it.
     */
    private DomoApi api() {
        return new Retrofit.Builder()
                .baseUrl(getString(R.string.base_url))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(DomoApi.class);
    }

    private void loginWithBiometrics(String biometricHash) {
        // Sends the stored hash with an empty second field.
        api().loginV4(new BiometricLoginRequest(getString(R.string.api_key), "", biometricHash))
                .enqueue(new Callback<BiometricLoginResponse>() {
                    @Override
                    public void onResponse(Call<BiometricLoginResponse> call, Response<BiometricLoginResponse> response) {
                        BiometricLoginResponse login = response.body();
                        // A 200 without a parsed body is treated as a failure, like any other
                        // code.
                        if (response.code() == 200 && login != null) {
                            DatabaseHelper.getInstance(LoginActivity.this)
                                    .saveUser(login.getUsername(), login.getUserId(), login.getAccountTypeId());
                            openHome(login.getUserId(), login.getAccountTypeId());
                        } else {
                            // Unlike the password path, the server's message is not shown here;
                            // every refusal gets the generic incorrect-details text.
                            Toast.makeText(LoginActivity.this, R.string.incorrect_detail_toast, Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<BiometricLoginResponse> call, Throwable t) {
                        Toast.makeText(LoginActivity.this, R.string.connection_error, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void login() {
        // Only the username is trimmed; the password is sent exactly as typed, spaces included.
        String username = usernameInput.getText().toString().trim();
        String password = passwordInput.getText().toString();
        if (username.isEmpty() || password.isEmpty()) {
            Toast.makeText(this, R.string.login_empty_fields, Toast.LENGTH_SHORT).show();
            return;
        }

        // The fourth field of the request is sent empty.
        api().loginV3(new LoginRequest(getString(R.string.api_key), username, password, ""))
                .enqueue(new Callback<LoginResponse>() {
                    @Override
                    public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                        LoginResponse login = response.body();
                        if (response.code() == 200 && login != null) {
                            DatabaseHelper.getInstance(LoginActivity.this)
                                    .saveUser(login.getUsername(), login.getUserId(), login.getAccountTypeId());
                            openHome(login.getUserId(), login.getAccountTypeId());
                        } else if (login != null && login.getMessage() != null) {
                            Toast.makeText(LoginActivity.this, login.getMessage(), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(LoginActivity.this, R.string.incorrect_detail_toast, Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<LoginResponse> call, Throwable t) {
                        Toast.makeText(LoginActivity.this, R.string.connection_error, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void openHome(String userId, String userTypeId) {
        Intent intent;
        // Compares against the exact string "1"; any other value, "01" included, goes to the
        // customer home.
        if (userTypeId.equals("1")) {
            intent = new Intent(this, HomeActivity.class);
            // Only the merchant home receives "fromWhere"; both homes receive the user id.
            intent.putExtra("fromWhere", "fromHome");
        } else {
            intent = new Intent(this, CustomerHomeActivityV2.class);
        }
        intent.putExtra("user_id", userId);
        // NEW_TASK with CLEAR_TASK removes every activity in the task, so back from the home
        // screen leaves the app instead of returning to the sign-in or sign-up screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}

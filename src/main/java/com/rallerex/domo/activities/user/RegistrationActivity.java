/*
 * Checks three fields, then sends a customer sign-up built from the phone number in the launching
 * intent, the gender from the radio button and the trimmed text fields. The reply is declared as a
 * plain Object, so Gson returns whatever JSON the server sends. A 200 moves on to the customer
 * success screen and closes this form. A JSON object in any other 2xx reply supplies the "message"
 * that is shown.
 */
package com.rallerex.domo.activities.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.rallerex.domo.R;
import com.rallerex.domo.activities.common.RegistrationSuccessCustomerActivity;
import com.rallerex.domo.models.requests.UserSignupRequest;

import java.util.Map;

import api.DomoApi;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Customer sign-up for the verified number in the "phone_number" extra. The register call answers
 * 200 when the account is created and 210 with a message when it is refused.
 */
public class RegistrationActivity extends AppCompatActivity {

    /**
     * Bound once in onCreate; register reads them on each click.
     */
    private EditText firstNameInput, lastNameInput, emailInput, usernameInput, passwordInput;
    private RadioButton maleButton;
    private String phoneNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_registration);

        phoneNumber = getIntent().getStringExtra("phone_number");
        firstNameInput = findViewById(R.id.first_name);
        lastNameInput = findViewById(R.id.last_name);
        emailInput = findViewById(R.id.email);
        usernameInput = findViewById(R.id.username);
        passwordInput = findViewById(R.id.password);
        maleButton = findViewById(R.id.genderMale);
        Button registerButton = findViewById(R.id.register);

        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                register();
            }
        });
    }

    private void register() {
        String username = usernameInput.getText().toString().trim();
        String password = passwordInput.getText().toString();
        // The username is trimmed before the check, the password is not, and the first name is
        // tested by raw length. Spaces alone therefore pass for the password and the first name.
        if (username.isEmpty() || password.isEmpty() || firstNameInput.getText().length() == 0) {
            Toast.makeText(this, R.string.incorrect_detail_toast, Toast.LENGTH_SHORT).show();
            return;
        }
        // Gender is "F" whenever the male button is not checked, including when neither option was
        // picked.
        UserSignupRequest request = new UserSignupRequest(getString(R.string.api_key),
                firstNameInput.getText().toString().trim(), lastNameInput.getText().toString().trim(),
                phoneNumber, maleButton.isChecked() ? "M" : "F", emailInput.getText().toString().trim(),
                username, password);

        new Retrofit.Builder()
                .baseUrl(getString(R.string.base_url))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(DomoApi.class)
                .register(request)
                .enqueue(new Callback<Object>() {
                    @Override
                    public void onResponse(Call<Object> call, Response<Object> response) {
                        if (response.code() == 200) {
                            startActivity(new Intent(RegistrationActivity.this, RegistrationSuccessCustomerActivity.class));
                            finish();
                        } else if (response.body() instanceof Map) {
                            Toast.makeText(RegistrationActivity.this,
                                    String.valueOf(((Map<?, ?>) response.body()).get("message")), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<Object> call, Throwable t) {
                        // Network or parsing failure. The typed details stay in place for another
                        // try.
                        Toast.makeText(RegistrationActivity.this, R.string.connection_error, Toast.LENGTH_SHORT).show();
                    }
                });
    }
}

/*
 * Both buttons run the same check and differ only in the next screen they open. checkNumber trims
 * the input and rejects it locally when libphonenumber cannot parse it or finds it invalid, then
 * asks the server. Only a 200 moves on, carrying the number as typed. Any other code with a body
 * shows the server's message, and a network failure shows a connection error.
 */
package com.rallerex.domo.activities.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.rallerex.domo.R;
import com.rallerex.domo.models.requests.ContactRequest;
import com.rallerex.domo.models.responses.MessageResponse;

import api.DomoApi;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * First step of sign-up: takes the phone number in international form, checks it with
 * libphonenumber and with the server (checkPhoneNumber: 200 free, 210 taken), then goes on with
 * the "phone_number" extra to the code verification (customers) or to the account type choice.
 */
public class PhoneVerificationActivity extends AppCompatActivity {

    private EditText phoneInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_verification);

        phoneInput = findViewById(R.id.phone);
        Button verifyButton = findViewById(R.id.verify);
        Button vendorButton = findViewById(R.id.btnVendor);

        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Customers go straight on to code verification.
                checkNumber(PhoneVerificationCompleteActivity.class);
            }
        });
        vendorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Vendors choose an account type first.
                checkNumber(UserTypeActivity.class);
            }
        });
    }

    private void checkNumber(final Class<?> next) {
        final String phoneNumber = phoneInput.getText().toString().trim();
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        try {
            // With an empty default region, parse accepts only numbers written with a leading +
            // and country code; a bare local number throws NumberParseException.
            if (!phoneUtil.isValidNumber(phoneUtil.parse(phoneNumber, ""))) {
                Toast.makeText(this, R.string.pvc_invalid_phone, Toast.LENGTH_SHORT).show();
                return;
            }
        } catch (NumberParseException e) {
            // Unparseable numbers and well-formed but invalid ones get the same message.
            Toast.makeText(this, R.string.pvc_invalid_phone, Toast.LENGTH_SHORT).show();
            return;
        }

        new Retrofit.Builder()
                .baseUrl(getString(R.string.base_url))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(DomoApi.class)
                .checkPhoneNumber(new ContactRequest(getString(R.string.api_key), phoneNumber))
                .enqueue(new Callback<MessageResponse>() {
                    @Override
                    public void onResponse(Call<MessageResponse> call, Response<MessageResponse> response) {
                        if (response.code() == 200) {
                            Intent intent = new Intent(PhoneVerificationActivity.this, next);
                            // The trimmed text is passed on as typed, not a reformatted version of
                            // the parsed number.
                            intent.putExtra("phone_number", phoneNumber);
                            startActivity(intent);
                        } else if (response.body() != null) {
                            Toast.makeText(PhoneVerificationActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<MessageResponse> call, Throwable t) {
                        Toast.makeText(PhoneVerificationActivity.this, R.string.connection_error, Toast.LENGTH_SHORT).show();
                    }
                });
    }
}

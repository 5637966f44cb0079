/*
 * Collects the vendor's store, login and bank details from ten text fields and sends them in a
 * single request when the button is pressed. register checks only the store name, username and
 * password before building the request, so every other field may be sent empty. Every field is
 * trimmed through text() except the password, which is sent as typed. The phone number comes from
 * the launching intent and cannot be edited here. A 200 answer opens the success screen and closes
 * this form.
 */
package com.rallerex.domo.activities.merchant;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.rallerex.domo.R;
import com.rallerex.domo.activities.common.RegistrationSuccessActivity;
import com.rallerex.domo.models.requests.VendorRegistrationRequest;
import com.rallerex.domo.models.responses.MessageResponse;

import api.DomoApi;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Vendor sign-up for the number in the "phone_number" extra: the store and its owner's login in one
 * registerMerchant call (account type "2", the vendor choice of UserTypeActivity). 200 creates the
 * account; any other answer shows the server's message.
 */
public class RegistrationActivity extends AppCompatActivity {

    /**
     * Bound in onCreate; register reads them only later, from the button's click.
     */
    private EditText storeNameInput, addressInput, emailInput, usernameInput, passwordInput,
            bankIdInput, bankAccountNameInput, bankAccountNumInput, companyRegNumInput, categoryIdInput;
    /**
     * Null when the launching intent has no "phone_number" extra; it is passed on unchanged.
     */
    private String phoneNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchant_registration);

        phoneNumber = getIntent().getStringExtra("phone_number");
        storeNameInput = findViewById(R.id.store_name);
        addressInput = findViewById(R.id.address);
        emailInput = findViewById(R.id.email);
        usernameInput = findViewById(R.id.username);
        passwordInput = findViewById(R.id.password);
        bankIdInput = findViewById(R.id.bankID);
        bankAccountNameInput = findViewById(R.id.bankName);
        bankAccountNumInput = findViewById(R.id.bankNo);
        companyRegNumInput = findViewById(R.id.companyRegNo);
        categoryIdInput = findViewById(R.id.categoryID);
        Button registerButton = findViewById(R.id.register);

        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                register();
            }
        });
    }

    /**
     * Trims surrounding whitespace, so a field holding only spaces reads as empty.
     */
    private String text(EditText input) {
        return input.getText().toString().trim();
    }

    private void register() {
        // The store name and username are checked after trimming, but the password only by raw
        // length. A password made of spaces therefore passes.
        if (text(storeNameInput).isEmpty() || text(usernameInput).isEmpty() || passwordInput.getText().length() == 0) {
            Toast.makeText(this, R.string.incorrect_detail_toast, Toast.LENGTH_SHORT).show();
            return;
        }
        // Arguments are positional, so their order must match the VendorRegistrationRequest
        // constructor.
        VendorRegistrationRequest request = new VendorRegistrationRequest(getString(R.string.api_key),
                text(storeNameInput), "2", phoneNumber, text(addressInput), text(emailInput),
                text(usernameInput), passwordInput.getText().toString(), text(bankIdInput),
                text(bankAccountNameInput), text(bankAccountNumInput), text(companyRegNumInput),
                text(categoryIdInput));

        new Retrofit.Builder()
                .baseUrl(getString(R.string.base_url))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(DomoApi.class)
                .registerMerchant(request)
                .enqueue(new Callback<MessageResponse>() {
                    @Override
                    public void onResponse(Call<MessageResponse> call, Response<MessageResponse> response) {
                        if (response.code() == 200) {
                            startActivity(new Intent(RegistrationActivity.this, RegistrationSuccessActivity.class));
                            // Finishing takes the form off the back stack, so Back from the
                            // success screen does not return to it.
                            finish();
                        } else if (response.body() != null) {
                            Toast.makeText(RegistrationActivity.this, response.body().getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<MessageResponse> call, Throwable t) {
                        // Called on network or conversion errors. The form keeps its input, so the
                        // user can press register again.
                        Toast.makeText(RegistrationActivity.this, R.string.connection_error, Toast.LENGTH_SHORT).show();
                    }
                });
    }
}

/*
 * Reads the three password fields when Save is pressed and sends them, with the stored user's id,
 * in one request. The response decides the outcome. 220 shows a login error and clears the stored
 * user. Otherwise any parsed body's message is shown, and only 200 closes the screen. A network
 * failure shows a connection error and leaves the fields as typed.
 */
package com.rallerex.domo.activities.common;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.rallerex.domo.R;
import com.rallerex.domo.models.requests.PasswordChangeRequest;
import com.rallerex.domo.models.responses.MessageResponse;

import api.DomoApi;
import app.db.DatabaseHelper;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Changes the stored user's password through changePassword. The server checks the current
 * password and that both new ones match; its message is shown either way, and the screen closes
 * on success.
 */
public class ChangePasswordActivity extends AppCompatActivity {

    private EditText currentInput, newInput, confirmInput;
    /**
     * Shared local store. It supplies the user id and is logged out on 220.
     */
    private DatabaseHelper session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        session = DatabaseHelper.getInstance(this);
        currentInput = findViewById(R.id.current_password);
        newInput = findViewById(R.id.new_password);
        confirmInput = findViewById(R.id.confirm_password);
        Button saveButton = findViewById(R.id.btnSave);
        ImageView backButton = findViewById(R.id.backBtn);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePassword();
            }
        });
    }

    /**
     * The fields are sent untrimmed and unchecked, so refusing empty or mismatched passwords is
     * left to the server.
     */
    private void changePassword() {
        PasswordChangeRequest request = new PasswordChangeRequest(getString(R.string.api_key),
                session.getUser().getUserId(), currentInput.getText().toString(),
                newInput.getText().toString(), confirmInput.getText().toString());

        new Retrofit.Builder()
                .baseUrl(getString(R.string.base_url))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(DomoApi.class)
                .changePassword(request)
                .enqueue(new Callback<MessageResponse>() {
                    @Override
                    public void onResponse(Call<MessageResponse> call, Response<MessageResponse> response) {
                        // Checked first, so an ended session neither shows the server's message
                        // nor closes the screen; it returns before the body is read.
                        if (response.code() == 220) {
                            Toast.makeText(ChangePasswordActivity.this, R.string.login_error, Toast.LENGTH_SHORT).show();
                            session.logout();
                            return;
                        }
                        // For codes outside 200–299, Retrofit leaves body() null, so those
                        // responses show no message here.
                        if (response.body() != null) {
                            Toast.makeText(ChangePasswordActivity.this, response.body().getMessage(), Toast.LENGTH_LONG).show();
                        }
                        // The toast stays visible after finish, because toasts are not tied to the
                        // activity's window.
                        if (response.code() == 200) {
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(Call<MessageResponse> call, Throwable t) {
                        Toast.makeText(ChangePasswordActivity.this, R.string.connection_error, Toast.LENGTH_SHORT).show();
                    }
                });
    }
}

/*
 * Lets the signed-in user type a complaint and send it to the server. onCreate wires two
 * listeners. The back image opens HomeActivity. The submit button builds a ComplaintRequest and
 * sends it asynchronously through a Retrofit DomoApi client. The request carries the API key from
 * resources, the session user's id, the fixed value "2" and the typed text. The callback
 * re-enables the button and picks the toast and the next screen from the result.
 */
package com.rallerex.domo.activities.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.rallerex.domo.R;
import com.rallerex.domo.models.requests.ComplaintRequest;
import com.rallerex.domo.models.responses.MessageResponse;

import api.DomoApi;
import app.db.DatabaseHelper;
import retrofit2.Call;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.Callback;

public class ComplaintSubmitActivity extends AppCompatActivity {
    private Context context;
    private Button submitButton;
    private EditText contentInput;
    /**
     * Shared DatabaseHelper instance; its current user supplies the id sent with each complaint,
     * so a user must be logged in before submitting.
     */
    private DatabaseHelper session;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_submit_complaint);
        context = this;
        session = DatabaseHelper.getInstance(this);
        submitButton = findViewById(R.id.submit);
        contentInput = findViewById(R.id.content);
        ImageView btnBack = findViewById(R.id.backbtn);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts a new HomeActivity without finishing this one, so this screen stays on
                // the back stack behind it.
                Intent intent = new Intent(ComplaintSubmitActivity.this, HomeActivity.class);
                startActivity(intent);
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new API client is built on every tap, from the base URL in resources. The button
                // stays disabled while the request is in flight.
                submitButton.setEnabled(false);
                final DomoApi domoApi = new Retrofit.Builder()
                        .baseUrl(getString(R.string.base_url))
                        .addConverterFactory(GsonConverterFactory.create())
                        .build()
                        .create(DomoApi.class);

                // The user id and text are read at tap time, so edits made just before tapping are
                // sent. An empty field is sent as an empty string, with no check here.
                Call<MessageResponse> call = domoApi.submitComplaint(new ComplaintRequest(getString(R.string.api_key),
                        session.getUser().getUserId(), "2",
                        contentInput.getText().toString()));

                // enqueue runs the call off the main thread. Retrofit on Android delivers these
                // callbacks on the main thread, so the button and toasts can be touched directly.
                call.enqueue(new Callback<MessageResponse>() {
                    @Override
                    public void onResponse(Call<MessageResponse> call, Response<MessageResponse> response) {
                        // Re-enabled first, before the status check, so the user can tap again
                        // whichever branch runs.
                        submitButton.setEnabled(true);
                        // The status code and message go only to standard output; the user sees
                        // just the toast below.
                        System.out.println(response.code());
                        System.out.println(response.message());
                        // Only status 200 counts as success. Any other status, including other 2xx
                        // codes, shows an error toast and leaves the user on this screen.
                        if (response.code() == 200) {
                            Toast.makeText(getApplicationContext(), "Complaint Submitted", Toast.LENGTH_SHORT).show();
                            // Success moves to the stores list without finishing this screen or
                            // clearing the typed text.
                            Intent intent = new Intent(ComplaintSubmitActivity.this, StoresViewAllActivity.class);
                            startActivity(intent);
                        } else {
                            Toast.makeText(getApplicationContext(), "error :(", Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onFailure(Call<MessageResponse> call, Throwable t) {
                        // Reached on transport or conversion errors rather than HTTP error codes.
                        // The button is re-enabled and the text kept, so the user can retry as is.
                        submitButton.setEnabled(true);
                        System.out.print(t.toString());
                        Toast.makeText(getApplicationContext(), "error :(", Toast.LENGTH_SHORT).show();

                    }
                });

            }
        });
    }
}

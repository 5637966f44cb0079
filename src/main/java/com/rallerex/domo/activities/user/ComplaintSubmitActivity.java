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
import hl.b_2;
import hl.c0_2;
import hl.d0_2;
import hl.d_2;

/**
 * Screen where a logged-in user types a complaint and sends it to the server. On success it moves
 * on to the store list; on failure it shows a toast and stays.
 */
public class ComplaintSubmitActivity extends AppCompatActivity {
    private Context context;
    private Button submitButton;
    private EditText contentInput;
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
                Intent intent = new Intent(ComplaintSubmitActivity.this, HomeActivity.class);
                startActivity(intent);
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new API client is built on every tap, from the base URL in resources. Repeated
                // taps send repeated complaints, because the button is never disabled.
                final DomoApi domoApi = new d0_2.b_2()
                        .b(getString(R.string.base_url))
                        .a(il.a_2.f())
                        .d()
                        .b(DomoApi.class);

                // The request carries the API key, the session's user id, the fixed value "2" and
                // the raw text. Empty text is sent as is, with no check.
                b_2<MessageResponse> call = domoApi.submitComplaint(new ComplaintRequest(getString(R.string.api_key),
                        session.getSession().getUserId(), "2",
                        contentInput.getText().toString()));

                // The call runs asynchronously. Both callbacks use getApplicationContext() for
                // toasts, so they do not rely on this activity still being in the foreground.
                call.s(new d_2<MessageResponse>() {
                    @Override
                    public void a(b_2<MessageResponse> call, c0_2<MessageResponse> response) {
                        System.out.println(response.b());
                        System.out.println(response.f());
                        // Only status 200 counts as success. Any other status, including other 2xx
                        // codes, just prints and leaves the user on this screen with no message.
                        if (response.b() == 200) {
                            Toast.makeText(getApplicationContext(), "Complaint Submitted", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(ComplaintSubmitActivity.this, StoresViewAllActivity.class);
                            startActivity(intent);
                        }

                    }

                    @Override
                    public void b(b_2<MessageResponse> call, Throwable t) {
                        System.out.print(t.toString());
                        Toast.makeText(getApplicationContext(), "error :(", Toast.LENGTH_SHORT).show();

                    }
                });

            }
        });
    }
}

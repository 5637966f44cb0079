/*
 * Confirmation screen shown after registration. Its OK button opens LoginActivity in a fresh task,
 * which clears this screen and any earlier ones.
 */
package com.rallerex.domo.activities.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.rallerex.domo.R;

public class RegistrationSuccessActivity extends AppCompatActivity {

    private Button okButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration_success);

        okButton = findViewById(R.id.okBtn);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent verifyIntent = new Intent(RegistrationSuccessActivity.this, LoginActivity.class);
                // With the task cleared, Back from the login screen cannot return to the
                // registration screens.
                verifyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(verifyIntent);
            }
        });
    }
}

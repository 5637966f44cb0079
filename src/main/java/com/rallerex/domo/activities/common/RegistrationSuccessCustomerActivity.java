/*
 * Same flow as the plain registration success screen but with the customer verification-completed
 * layout. OK opens LoginActivity in a new task that replaces the existing back stack.
 */
package com.rallerex.domo.activities.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.rallerex.domo.R;

public class RegistrationSuccessCustomerActivity extends AppCompatActivity {

    private Button okButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification_completed_customer);

        okButton = findViewById(R.id.okBtn);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent verifyIntent = new Intent(RegistrationSuccessCustomerActivity.this, LoginActivity.class);
                // CLEAR_TASK leaves no earlier screen, including this confirmation, for Back to
                // return to.
                verifyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(verifyIntent);
            }
        });
    }
}

/*
 * Entry page with sign-up and log-in buttons. It also checks the local database for a stored user,
 * and if one has an ID it opens the merchant or customer home straight away. This activity does
 * not finish itself, so the start page stays underneath the home screen. Sign-up leads to
 * PhoneVerificationActivity, and log-in leads to LoginActivity.
 */
package com.rallerex.domo.activities.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.db.DatabaseHelper;

import com.rallerex.domo.R;
import com.rallerex.domo.activities.domoV2.CustomerHomeActivityV2;
import com.rallerex.domo.activities.merchant.HomeActivity;

public class StartPageActivity extends AppCompatActivity {

    private DatabaseHelper dbHelper;
    private Button signupButton, loginButton;
    private LinearLayout loginLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_page);


        signupButton = findViewById(R.id.signup);
        loginButton = findViewById(R.id.btnLogin);
        loginLayout = findViewById(R.id.go_to_login);

        dbHelper = DatabaseHelper.getInstance(this);
        String userId = null;
        try {
            // An exception while reading the user leaves userId null, so the else branch below
            // runs.
            userId = dbHelper.getUser().getUserId();
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), R.string.login_toast, Toast.LENGTH_LONG).show();
        }

        if (userId != null) {
            String msg = getString(R.string.welcome_toast);
            Toast.makeText(getApplicationContext(), msg + " " +  dbHelper.getUser().getUsername(), Toast.LENGTH_LONG).show();
            // User type "1" picks the merchant HomeActivity and every other value picks
            // CustomerHomeActivityV2. The user_id extra is then set on whichever intent was
            // chosen.
            Intent intent = dbHelper.getUser().getUserTypeId().toString().equals("1")?
                    new Intent(StartPageActivity.this, HomeActivity.class):
                    new Intent(StartPageActivity.this, CustomerHomeActivityV2.class);
            intent.putExtra("user_id", dbHelper.getUser().getUserId());
            startActivity(intent);
        } else {
            Toast.makeText(getApplicationContext(), R.string.login_toast, Toast.LENGTH_LONG).show();
        }

        // Both buttons start their screens on top of this page without finishing it.
        signupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(StartPageActivity.this, PhoneVerificationActivity.class);
                startActivity(intent);
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(StartPageActivity.this, LoginActivity.class);
                startActivity(intent);
            }
        });

    }
}

/*
 * Launch screen that applies the saved language, requests the Firebase Messaging token and then
 * routes on the user stored in the local database. Merchants go to HomeActivity, other users to
 * CustomerHomeActivityV2, and anyone without a stored user ID to LoginActivity. The token request
 * is asynchronous and only logs a failure, so routing never waits for it. Each branch finishes
 * this activity, so Back cannot return to the splash.
 */
package com.rallerex.domo.activities.common;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import app.db.DatabaseHelper;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.rallerex.domo.R;
import com.rallerex.domo.activities.domoV2.CustomerHomeActivityV2;
import com.rallerex.domo.activities.merchant.HomeActivity;

import java.util.Locale;

public class SplashScreenActivity extends AppCompatActivity {

    private DatabaseHelper dbHelper;
    private final int splashDelayMillis = 1000;

    /**
     * Reads the code under "My Lang" in "Settings"; an empty or missing value skips applyLanguage.
     * It is called before setContentView so the layout uses the chosen locale.
     */
    private void loadSavedLanguage() {
        SharedPreferences prefs = getSharedPreferences("Settings", Context.MODE_PRIVATE);
        String code = prefs.getString("My Lang", "");
        if (!code.isEmpty()) {
            applyLanguage(code);
        }
    }

    /**
     * Sets the default Locale and updates the base context's resources in place, then writes the
     * same code back under "My Lang".
     */
    private void applyLanguage(String code) {
        Locale locale = new Locale(code);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());
        SharedPreferences.Editor editor = getSharedPreferences("Settings", MODE_PRIVATE).edit();
        editor.putString("My Lang", code);
        editor.apply();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loadSavedLanguage();
        setContentView(R.layout.activity_splash_screen);

        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(@NonNull Task<String> task) {
                        if (!task.isSuccessful()) {
                            System.out.println("is here kh");
                            Log.w("SUP", "Fetching FCM registration token failed", task.getException());
                        }
                    }
                });

        dbHelper = DatabaseHelper.getInstance(this);
        String userId = null;
        // Any exception while reading the stored user leaves userId null and shows the login
        // toast, so the flow falls through to the login branch.
        try {
            userId = dbHelper.getUser().getUserId();
        } catch (Exception e) {
            Toast.makeText(getBaseContext(), R.string.login_toast, Toast.LENGTH_LONG).show();
        }
        System.out.println("=== dbHelper.getUserData().getUserId() " + userId);
        // A non-null ID counts as logged in. The stored user is fetched again from dbHelper for
        // each value read below.
        if (userId !=null) {
            String msg = getString(R.string.welcome_toast);
            Toast.makeText(getBaseContext(), msg + " " + dbHelper.getUser().getUsername(), Toast.LENGTH_LONG).show();
            // User type "1" goes to the merchant HomeActivity, and any other value goes to the
            // customer home. This screen is finished on every path.
            if (dbHelper.getUser().getUserTypeId().toString().equals("1")) {
                Intent intent = new Intent(SplashScreenActivity.this, HomeActivity.class);
                // The "fromWhere" extra is set only on the merchant path.
                intent.putExtra("user_id", dbHelper.getUser().getUserId());
                intent.putExtra("fromWhere", "fromHome");
                startActivity(intent);
                System.out.println("=== dbHelper.getUserData().getUserId() " + dbHelper.getUser().getUserId());
            } else {
                Intent intent = new Intent(SplashScreenActivity.this, CustomerHomeActivityV2.class);
                intent.putExtra("user_id", dbHelper.getUser().getUserId());
                startActivity(intent);
            }
            finish();
        } else {
            // With no stored user ID the login screen opens, and finishing here keeps the splash
            // out of the back stack.
            Intent startLoginIntent = new Intent(this, LoginActivity.class);
            startActivity(startLoginIntent);
            finish();
        }
    }
}

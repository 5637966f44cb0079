/*
 * Sets up a profile edit screen that inflates its layout and obtains the DatabaseHelper session
 * instance. It binds no views, loads no profile data and sends nothing to the server.
 */
package com.rallerex.domo.activities.user;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.db.DatabaseHelper;

import com.rallerex.domo.R;

// user profile edit activity
public class ProfileEditActivity extends AppCompatActivity {
    private Context context;
    private DatabaseHelper sessionManager;

    /**
     * Sets the layout and the session helper.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile_edit);
        context = ProfileEditActivity.this;
        sessionManager = DatabaseHelper.getInstance(this);
    }
}

/*
 * Works like PostViewAllActivity and uses the same layout, but hosts ExploreFragment, and its bar
 * leads to the posts list instead of the stores list.
 */
package com.rallerex.domo.activities.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.rallerex.domo.R;

import app.merchant.ui.ExploreFragment;

/**
 * Every store, with the bottom bar to the posts list and the account screen.
 */
public class StoresViewAllActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_all);
        // Runs only on first creation; on recreation the FragmentManager brings back the
        // ExploreFragment it already holds.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, new ExploreFragment())
                    .commit();
        }

        findViewById(R.id.imLife).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts a new posts screen instead of returning to an earlier one, so alternating
                // between the two screens grows the back stack.
                startActivity(new Intent(StoresViewAllActivity.this, PostViewAllActivity.class));
            }
        });
        findViewById(R.id.imAccount).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(StoresViewAllActivity.this, AccountActivity.class));
            }
        });
    }
}

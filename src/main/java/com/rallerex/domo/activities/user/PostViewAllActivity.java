/*
 * Hosts MerchantOrdersFragment2 in the shared view-all layout and wires two bar buttons to the
 * stores list and the account screen.
 */
package com.rallerex.domo.activities.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.rallerex.domo.R;

import app.merchant.ui.MerchantOrdersFragment2;

/**
 * The posts of every store, with the bottom bar to the stores list and the account screen.
 */
public class PostViewAllActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_all);
        // When the activity is recreated, the FragmentManager restores the fragment itself. Adding
        // it again would stack a second copy over the first.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, new MerchantOrdersFragment2())
                    .commit();
        }

        findViewById(R.id.imVendor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The new screen goes on top of this one, which stays in the back stack, so
                // switching back and forth keeps adding entries.
                startActivity(new Intent(PostViewAllActivity.this, StoresViewAllActivity.class));
            }
        });
        findViewById(R.id.imAccount).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(PostViewAllActivity.this, AccountActivity.class));
            }
        });
    }
}

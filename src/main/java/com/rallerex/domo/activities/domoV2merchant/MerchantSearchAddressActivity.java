/*
 * Shows the merchant address search layout and does nothing more; it has no state, requests or
 * listeners of its own.
 */
package com.rallerex.domo.activities.domoV2merchant;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.rallerex.domo.R;

public class MerchantSearchAddressActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchant_search_address);
    }
}

/*
 * Asks the user to choose pickup or delivery, then opens CartActivity, passing on every extra this
 * screen was started with.
 */
package com.rallerex.domo.activities.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.rallerex.domo.R;

public class DeliveryMethodActivity extends AppCompatActivity {
    private Button pickupButton;
    private Button deliveryButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery_method);
        pickupButton = findViewById(R.id.pickupBtn);
        deliveryButton = findViewById(R.id.deliveryBtn);

        // Both buttons open CartActivity with the same extras; delivery also marks the choice, so
        // the cart opens with delivery ticked.
        pickupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DeliveryMethodActivity.this, CartActivity.class);
                // Copies all extras from the launching intent, so whatever the cart needs from the
                // previous screen survives this step. Pickup adds no "delivery" extra at all.
                intent.putExtras(getIntent());
                startActivity(intent);
            }
        });

        deliveryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DeliveryMethodActivity.this, CartActivity.class);
                intent.putExtras(getIntent());
                // Added after the copy, so it overrides any "delivery" value that came in with the
                // launching intent.
                intent.putExtra("delivery", true);
                startActivity(intent);
            }
        });
    }

}

package com.rallerex.domo.activities.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.rallerex.domo.R;

/**
 * Lets the user choose pickup or delivery before the cart.
 */
public class DeliveryMethodActivity extends AppCompatActivity {
    private Button pickupButton;
    private Button deliveryButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery_method);
        pickupButton = findViewById(R.id.pickupBtn);
        deliveryButton = findViewById(R.id.deliveryBtn);

        // Both buttons currently open CartActivity in the same way, with no extra marking the
        // choice. The cart therefore cannot tell which option was picked.
        pickupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DeliveryMethodActivity.this, CartActivity.class);
                intent.putExtras(getIntent());
                startActivity(intent);
            }
        });

        deliveryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DeliveryMethodActivity.this, CartActivity.class);
                intent.putExtras(getIntent());
                startActivity(intent);
            }
        });
    }

}

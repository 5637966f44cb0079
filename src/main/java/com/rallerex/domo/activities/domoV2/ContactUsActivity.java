/*
 * Sends a single e-mail intent when the e-mail button is tapped, with a subject chosen by the
 * order id from the launching intent; the back button closes the screen.
 */
package com.rallerex.domo.activities.domoV2;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.rallerex.domo.R;

/**
 * Contact support by e-mail. The "order_id" extra names the order the enquiry is about; "0" is a
 * general enquiry.
 */
public class ContactUsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);

        final String orderId = getIntent().getStringExtra("order_id");
        ImageView backButton = findViewById(R.id.backBtn);
        TextView emailButton = findViewById(R.id.byEmail);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        emailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_SENDTO with a mailto URI keeps the chooser to e-mail apps. Unlike the
                // merchant support screen, no body text is added.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "support@shopapp.example", null));
                // Example: "0" gives "General enquiry", and "125" gives "Assistant Required [ORDER
                // ID : 125]".
                intent.putExtra(Intent.EXTRA_SUBJECT, "0".equals(orderId)
                        ? "General enquiry" : "Assistant Required [ORDER ID : " + orderId + "]");
                startActivity(Intent.createChooser(intent, "Send email..."));
            }
        });
    }
}

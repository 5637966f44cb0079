/*
 * Offers three ways to reach support, each handing off to another app through an implicit intent.
 * Call opens the dialer with the number filled in but not dialled. WhatsApp opens its send link
 * for the same number. E-mail opens a chooser with a prefilled subject and the stored username in
 * the body.
 */
package com.rallerex.domo.activities.common;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.rallerex.domo.R;

import app.db.DatabaseHelper;

/**
 * Merchant support: call, WhatsApp or e-mail the support desk. The close button returns to the
 * screen that opened it.
 */
public class CustomerCareActivity extends AppCompatActivity {

    /**
     * Used both as the dialer number and as the phone parameter of the WhatsApp link.
     */
    private static final String SUPPORT_PHONE = "+6730000000";
    private static final String SUPPORT_EMAIL = "support@shopapp.example";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_customer_support);

        TextView callButton = findViewById(R.id.byCall);
        TextView whatsappButton = findViewById(R.id.byWhatsapp);
        TextView emailButton = findViewById(R.id.byEmail);
        ImageView cancelButton = findViewById(R.id.cancel);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_DIAL needs no call permission; the user still has to press call.
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", SUPPORT_PHONE, null)));
            }
        });

        whatsappButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opened as an ordinary web link, so it is handled by whichever app claims that
                // link, or by a browser.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://api.whatsapp.com/send?phone=" + SUPPORT_PHONE)));
            }
        });

        emailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_SENDTO with a mailto URI limits the chooser to e-mail apps.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", SUPPORT_EMAIL, null));
                intent.putExtra(Intent.EXTRA_SUBJECT, "Merchant Assistance Required");
                intent.putExtra(Intent.EXTRA_TEXT, "Hi, my username is "
                        + DatabaseHelper.getInstance(CustomerCareActivity.this).getUser().getUsername());
                startActivity(Intent.createChooser(intent, "Send email..."));
            }
        });
    }
}

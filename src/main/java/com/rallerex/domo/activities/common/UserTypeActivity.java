/*
 * Lets the user choose between customer and vendor, then opens the matching registration screen.
 * Tapping either tile sets userType and swaps highlight drawables and text colours so that only
 * the chosen tile looks selected. Submit opens the customer or merchant RegistrationActivity and
 * forwards the "phone_number" extra this screen received. userType starts at "0", so submitting
 * before choosing only shows a toast.
 */
package com.rallerex.domo.activities.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.rallerex.domo.R;
import com.rallerex.domo.activities.user.RegistrationActivity;

public class UserTypeActivity extends AppCompatActivity {

    private Context context;
    private ImageView backButton;
    private TextView vendorWording, customerWording;
    private LinearLayout customerButton, merchantButton;
    private Button submitButton;
    private ImageView customerImage, vendorImage;
    private Intent intent;
    /**
     * Taken from the incoming intent and passed unchanged to the registration screen; it is null
     * if the extra is missing.
     */
    private String phoneNumber;
    /**
     * Holds "0" for no choice, "1" for customer and "2" for vendor, and submit branches on these
     * exact strings.
     */
    private String userType;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_type);
        intent = getIntent();
        phoneNumber = intent.getStringExtra("phone_number");
        backButton = findViewById(R.id.backbtn);
        submitButton = findViewById(R.id.submit);
        customerButton = findViewById(R.id.customerBtn);
        merchantButton = findViewById(R.id.merchantBtn);
        vendorWording = findViewById(R.id.vendor_wording);
        customerWording = findViewById(R.id.customer_wording);
        customerImage = findViewById(R.id.customer_image);
        vendorImage = findViewById(R.id.vendor_image);
        userType = "0";
        context = this;

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts a new PhoneVerificationActivity instead of finishing, so this screen
                // stays in the back stack.
                Intent intent = new Intent(UserTypeActivity.this, PhoneVerificationActivity.class);
                startActivity(intent);
            }
        });

        // Highlights the customer tile, image and wording and resets the vendor ones, so the two
        // tiles never both look selected; the submit button also gets the domo_roundtangle
        // background.
        customerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                userType = "1";
                customerButton.setBackground(context.getResources().getDrawable(R.drawable.rectangle_highlighted));
                customerImage.setImageDrawable(context.getResources().getDrawable(R.drawable.customer_hl));
                customerWording.setTextColor(context.getResources().getColor(R.color.domoblue));
                vendorImage.setImageDrawable(context.getResources().getDrawable(R.drawable.vendor));
                vendorWording.setTextColor(context.getResources().getColor(R.color.groupChatDateBackground));
                merchantButton.setBackground(context.getResources().getDrawable(R.drawable.rectangle_unhighlighted));
                submitButton.setBackground(context.getResources().getDrawable(R.drawable.domo_roundtangle));
            }
        });

        // Mirror of the customer handler with the roles swapped. Repeated taps just reapply the
        // same state.
        merchantButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                userType = "2";
                merchantButton.setBackground(context.getResources().getDrawable(R.drawable.rectangle_highlighted));
                vendorImage.setImageDrawable(context.getResources().getDrawable(R.drawable.vendor_hl));
                vendorWording.setTextColor(context.getResources().getColor(R.color.domoblue));
                customerImage.setImageDrawable(context.getResources().getDrawable(R.drawable.customer));
                customerWording.setTextColor(context.getResources().getColor(R.color.groupChatDateBackground));
                customerButton.setBackground(context.getResources().getDrawable(R.drawable.rectangle_unhighlighted));
                submitButton.setBackground(context.getResources().getDrawable(R.drawable.domo_roundtangle));
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The customer and vendor screens share the simple name RegistrationActivity. The
                // imported one is the user-package class, so the merchant one is written fully
                // qualified.
                Intent uTypeIntent;

                if (userType.equals("1")) { // customer
                    uTypeIntent = new Intent(UserTypeActivity.this, RegistrationActivity.class);
                } else if (userType.equals("2")) { // vendor
                    uTypeIntent = new Intent(UserTypeActivity.this, com.rallerex.domo.activities.merchant.RegistrationActivity.class);
                } else {
                    // show toast when neither customer nor vendor is selected
                    Toast.makeText(getApplicationContext(),"Please select type.", Toast.LENGTH_SHORT).show();
                    // Returning keeps uTypeIntent from being used unassigned and leaves the screen
                    // open so the user can make a choice.
                    return;
                }

                // No flags are added, so the registration screen opens on top and Back returns
                // here.
                uTypeIntent.putExtra("phone_number", phoneNumber);
                startActivity(uTypeIntent);

            }
        });
    }
}

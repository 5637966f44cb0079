/*
 * Lists the user's saved payment cards and offers a panel for entering a new one. The card list is
 * requested once in onCreate and shown in a single-column list on HTTP 200, while status 220 logs
 * the user out. The floating button and the close icon switch between the add-card panel and the
 * button, so only one of them is visible at a time. The save button checks the card widget's input
 * before it creates a Stripe client with the key from resources. The bottom navigation finishes
 * this screen whenever it moves to another one.
 */
package com.rallerex.domo.activities.user;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.stripe.android.Stripe;
import com.stripe.android.view.CardMultilineWidget;
import com.rallerex.domo.R;
import com.rallerex.domo.models.objects.CreditCard;
import com.rallerex.domo.models.requests.CustomerRequest;

import app.adapters.PaymentMethodAdapter;
import retrofit2.Call;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.Callback;
import api.DomoApi;
import app.db.DatabaseHelper;

import java.util.Arrays;

public class PaymentActivity extends AppCompatActivity {

    private Context context;
    private DatabaseHelper sessionManager;
    private LinearLayout addCardLayout;
    private ImageView closeCardButton;
    private FloatingActionButton addPaymentFab;
    private Button saveCardButton;
    private RecyclerView paymentsRecycler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_payment_methods);

        context = this;
        sessionManager = DatabaseHelper.getInstance(this);
        paymentsRecycler = findViewById(R.id.rvPaymments);
        saveCardButton = (Button)findViewById(R.id.btnSaveCard);
        closeCardButton = findViewById(R.id.imCloseCard);
        addCardLayout = (LinearLayout)findViewById(R.id.llAddCard);
        addPaymentFab = (FloatingActionButton)findViewById(R.id.fab_addPayment);

         ImageView toHome = findViewById(R.id.homeBtn);

         toHome.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 Intent toAccount = new Intent(context, AccountActivity.class);
                 startActivity(toAccount);
                 finish();
             }
         });


        // Hide the add card layout
        closeCardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button is shown again so the panel can be reopened later.
                addCardLayout.setVisibility(View.GONE);
                addPaymentFab.show();
            }
        });
        // Show the add card layout
        addPaymentFab.setOnClickListener(new View.OnClickListener() {
            // Suppresses lint's restricted-API check for the button calls in this handler.
            @SuppressLint("RestrictedApi")
            @Override
            public void onClick(View view) {
                addCardLayout.setVisibility(View.VISIBLE);
                addPaymentFab.hide();
            }
        });
        final View loadingView = findViewById(R.id.loading);
        // Check the entered card before creating the Stripe client
        saveCardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CardMultilineWidget cardWidget = findViewById(R.id.card_multiline_widget);
                // The loading view is shown before validation; the invalid-card branch hides it
                // again.
                loadingView.setVisibility(View.VISIBLE);
                // CardMultilineWidget returns null card params when the entered number, expiry or
                // CVC is incomplete or invalid, so this is the validity check.
                if (cardWidget.getCardParams() == null) {
                    loadingView.setVisibility(View.GONE);
                    addPaymentFab.show();
                    Toast.makeText(context, "Invalid card added. Please recheck.", Toast.LENGTH_LONG).show();
                } else {
                    // The client is built with the Stripe key stored as a string resource and the
                    // activity context.
                    Stripe stripe = new Stripe(context,
                            getString(R.string.stripe_key));
                }

            }
        });

        new Retrofit.Builder()
                .baseUrl(getString(R.string.base_url))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(DomoApi.class)
                .getStripeCards(new CustomerRequest(getString(R.string.api_key), sessionManager.getUser().getUserId()))
                .enqueue(new Callback<CreditCard[]>() {
                    @Override
                    public void onResponse(Call<CreditCard[]> call, Response<CreditCard[]> response) {
                        if (response.code() == 200) {
                            CreditCard[] creditCards = response.body();
                            // Arrays.asList wraps the response array in a fixed-size list that is
                            // backed by the array itself.
                            PaymentMethodAdapter adapter = new PaymentMethodAdapter(context, Arrays.asList(creditCards));
                            paymentsRecycler.setLayoutManager(new GridLayoutManager(context, 1));
                            paymentsRecycler.setAdapter(adapter);
                        } else if (response.code() == 220) {
                            sessionManager.logout();
                            Toast.makeText(getApplicationContext(), "You have logged in on another device. Please login again.", Toast.LENGTH_SHORT).show();
                        }
                    }
                    @Override
                    public void onFailure(Call<CreditCard[]> call, Throwable t) {
                        // A network or parsing failure is reported to the user as having no active
                        // payment method.
                        System.out.println(t.toString());
                        Toast.makeText(getApplicationContext(), "You have no active payment method.", Toast.LENGTH_SHORT).show();
                    }
                });

        LinearLayout page1 = findViewById(R.id.imAccount);
        LinearLayout page2 = findViewById(R.id.imVendor);
        LinearLayout page3 = findViewById(R.id.imLife);


        // Unlike the merchant screen, every bottom-navigation target here finishes this activity,
        // so back does not return to the card list.
        page1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent toSub = new Intent(context, AccountActivity.class);
                startActivity(toSub);
                finish();
            }
        });


        page3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent toLife = new Intent(context, PostViewAllActivity.class);
                startActivity(toLife);
                finish();
            }
        });

        page2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent toLife = new Intent(context, StoresViewAllActivity.class);
                startActivity(toLife);
                finish();
            }
        });


        ImageView cartCheck = findViewById(R.id.cart_check);
    }
}

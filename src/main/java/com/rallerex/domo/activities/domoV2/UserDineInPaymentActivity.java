/*
 * Loads the signed-in user's saved payment cards from the API and lists them through
 * PaymentCardsAdapter. The request starts in onCreate, and its callback fills the recycler view
 * when a 200 reply holds at least one card. When the list is empty, a toast asks the user to add a
 * payment method first. setPaymentMethod keeps the chosen method's value in selectedPayment.
 */
package com.rallerex.domo.activities.domoV2;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rallerex.domo.R;
import com.rallerex.domo.models.requests.CustomerRequest;
import com.rallerex.domo.models.responses.CardInfoResponse;

import app.adapters2.PaymentCardsAdapter;

import api.DomoApi;
import app.db.DatabaseHelper;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UserDineInPaymentActivity extends AppCompatActivity {

    private Context context;
    private DatabaseHelper session;
    private RecyclerView paymentList;
    private PaymentCardsAdapter paymentAdapter;
    private String selectedPayment;

    /**
     * Only the first argument is stored; placeholder and value2 are accepted but not kept.
     */
    public void setPaymentMethod(String value, String placeholder, String value2) {

        selectedPayment = value;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_dine_in_payment);
        context = this;
        session = DatabaseHelper.getInstance(this);

        paymentList = (RecyclerView) findViewById(R.id.rvPaymments);

        Retrofit apiClient = new Retrofit.Builder().baseUrl(getString(R.string.base_url)).addConverterFactory(GsonConverterFactory.create()).build();
        DomoApi api = apiClient.create(DomoApi.class);
        // session.getUser() is dereferenced directly, so a signed-in user must be stored before
        // this screen opens.
        final Call<CardInfoResponse[]> paymentsCall = api.getPaymentsV3(new CustomerRequest(getString(R.string.api_key), session.getUser().getUserId()));

        final List<String> defaultOption = new ArrayList<String>();
        defaultOption.add("Select payment method");

        paymentsCall.enqueue(new Callback<CardInfoResponse[]>() {
            @Override
            public void onResponse(Call<CardInfoResponse[]> call, Response<CardInfoResponse[]> response) {

                System.out.println("Payment code : "+response.code());

                // Other status codes are ignored, leaving the list empty with no message.
                if (response.code() == 200) {

                        CardInfoResponse[] cardsList = response.body();
                        // An empty array shows the prompt instead of setting an adapter, so the
                        // list stays blank.
                        if (cardsList.length != 0) {

                            paymentAdapter = new PaymentCardsAdapter(context, Arrays.asList(cardsList));

                            paymentList.setHasFixedSize(true);
                            paymentList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
                            paymentList.setAdapter(paymentAdapter);
                        } else {

                            Toast.makeText(getApplicationContext(), "You must add a payment method before checking out. You may do so at My Account -> Payment Methods", Toast.LENGTH_SHORT).show();
                        }
                }
            }

            @Override
            public void onFailure(Call<CardInfoResponse[]> call, Throwable t) {

                // Shown only when the request itself fails.
                Toast.makeText(getApplicationContext(), "Could not load payment methods. Please check your connection and try again.", Toast.LENGTH_SHORT).show();
            }
        });
    }
}

/*
 * Fetches the signed-in user's coupons from the API and shows them in a vertical RecyclerView
 * through CouponAdapter. The request carries the API key from resources and the user id from
 * DatabaseHelper. The list is only built when the response status is 200, and a failed call shows
 * a toast and leaves the screen empty.
 */
package com.rallerex.domo.activities.user;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rallerex.domo.R;
import com.rallerex.domo.models.requests.UserTokenRequest;
import com.rallerex.domo.models.responses.CouponDetails;

import api.DomoApi;

import app.adapters.CouponAdapter;
import app.db.DatabaseHelper;

import retrofit2.Call;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import java.util.Arrays;

public class UserViewCouponsActivity extends AppCompatActivity {

    private Context context;
    CouponAdapter couponAdapter;
    private RecyclerView couponsRecycler;
    private DatabaseHelper session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_coupon);
        context = this;
        session = DatabaseHelper.getInstance(this);

        ImageView backButton  = findViewById(R.id.backBtn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        couponsRecycler  = findViewById(R.id.couponsRecycler);
        Retrofit rClient = new Retrofit.Builder()
                .baseUrl(getString(R.string.base_url))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        DomoApi service = rClient.create(DomoApi.class);
        // session.getUser() is dereferenced at once, so a user must already be stored when this
        // screen opens.
        UserTokenRequest req = new UserTokenRequest(getString(R.string.api_key), session.getUser().getUserId());

        service.listCouponsV4(req).enqueue(new Callback<CouponDetails[]>() {
            @Override
            public void onResponse(Call<CouponDetails[]> call, Response<CouponDetails[]> response) {
                System.out.println(response.code());
                System.out.println("Ani!");
                // Any status other than 200 leaves the RecyclerView without an adapter, so nothing
                // is listed and no message appears.
                if (response.code() == 200) {
                    CouponDetails[] couponDetails = response.body();
                    // Arrays.asList wraps the array in a fixed-size list backed by it, with no
                    // copy made.
                    couponAdapter = new CouponAdapter(context, Arrays.asList(couponDetails));
                    couponsRecycler.setHasFixedSize(true);
                    couponsRecycler.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
                    couponsRecycler.setAdapter(couponAdapter);
                }
            }
            @Override
            public void onFailure(Call<CouponDetails[]> call, Throwable t) {
                System.out.println(t);
                // Runs on a network error or when the body cannot be parsed into CouponDetails[].
                Toast.makeText(getApplicationContext(), "You have not added any delivery address.", Toast.LENGTH_SHORT).show();
            }
        });
    }

}

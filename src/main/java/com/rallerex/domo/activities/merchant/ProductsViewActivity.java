/*
 * Shows the logged-in merchant's products in a vertical list. On creation it requests the product
 * array for the user id stored in DatabaseHelper. On a 200 it wraps the array in a ProductAdapter
 * and attaches it to the RecyclerView. A 220 logs the user out with a toast, and any other status
 * leaves the list without an adapter, so nothing is drawn. The back and add buttons open
 * HomeActivity and ProductAddActivity.
 */
package com.rallerex.domo.activities.merchant;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rallerex.domo.R;
import com.rallerex.domo.models.objects.ProductItem;
import com.rallerex.domo.models.requests.MerchantTokenRequest;

import app.adapters.ProductAdapter;
import api.DomoApi;
import app.db.DatabaseHelper;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import java.util.Arrays;

public class ProductsViewActivity extends AppCompatActivity {

    private Intent intent;
    private DatabaseHelper databaseHelper;
    private Context context;
    private String userId;
    private RecyclerView recyclerView;
    private ProductAdapter productAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchant_view_products);
        context = this;
        databaseHelper = DatabaseHelper.getInstance(this);
        intent = getIntent();
        userId = intent.getStringExtra("user_id");

        recyclerView = findViewById(R.id.my_recycler_view);

        Button toAddProductBtn = findViewById(R.id.toAddProduct);


        ImageView back = findViewById(R.id.backbtn);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back starts a new HomeActivity instead of finishing this screen.
                Intent intent = new Intent(ProductsViewActivity.this, HomeActivity.class);
                startActivity(intent);
            }
        });

        toAddProductBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ProductsViewActivity.this, ProductAddActivity.class);
                startActivity(intent);
            }
        });

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getString(R.string.base_url))
                .addConverterFactory(GsonConverterFactory.create())
                .build();


        DomoApi domoApi = retrofit.create(DomoApi.class);

        // The user id comes from the local database, so the list belongs to whoever is logged in
        // on this device.
        MerchantTokenRequest merchantTokenRequest = new MerchantTokenRequest(
                getString(R.string.api_key),
                databaseHelper.getUser().getUserId()
        );
        domoApi.getProductsV2(merchantTokenRequest).enqueue(new Callback<ProductItem[]>() {

            @Override
            public void onResponse(Call<ProductItem[]> call, Response<ProductItem[]> response) {
                System.out.println(response.code());
                System.out.println("Ani!");

                if (response.code() == 200) {
                    // OK
                    ProductItem[] newProducts = response.body();

                    // Arrays.asList gives the adapter a fixed-size list backed by the response
                    // array, not a copy.
                    productAdapter = new ProductAdapter(
                            context,Arrays.asList(newProducts)

                    );

                    // The adapter and layout manager are only attached once the response arrives;
                    // until then the RecyclerView shows nothing.
                    recyclerView.setHasFixedSize(true);
                    recyclerView.setLayoutManager(new LinearLayoutManager(context,
                            RecyclerView.VERTICAL, false));
                    recyclerView.setAdapter(productAdapter);

                }
                else if(response.code() == 220) {
                    // logout and display a login again
                    databaseHelper.logout();
                    Toast.makeText(getApplicationContext(), "You have logged in on another device. Please login again.", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<ProductItem[]> call, Throwable t) {
                // Network failures are printed, and a short message is shown to the user.
                System.out.println(t);
                Toast.makeText(getApplicationContext(), "Could not load products. Please check your connection.", Toast.LENGTH_SHORT).show();
            }
        });




    }



}

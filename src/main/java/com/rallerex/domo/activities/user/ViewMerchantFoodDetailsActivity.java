/*
 * Shows the products of one menu category for a merchant as a single-column list. onCreate takes
 * the merchant id, category name and category id from the launching intent, titles the screen with
 * the name, and asks the server for that category's products. The list adapter is built only when
 * the reply comes back, and whether an image URL is known for the merchant decides which
 * FoodItemAdapter constructor is used.
 */
package com.rallerex.domo.activities.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rallerex.domo.R;
import com.rallerex.domo.models.objects.Product;
import com.rallerex.domo.models.requests.ProductCategoryRequest;

import app.adapters.FoodItemAdapter;
import api.DomoApi;
import app.db.DatabaseHelper;
import helpers.CartHelper;
import retrofit2.Call;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import java.util.Arrays;

public class ViewMerchantFoodDetailsActivity extends AppCompatActivity {
    private String merchantId, customerId, categoryName, categoryId, imageUrl;
    private DatabaseHelper session;
    private Context context;
    private Intent intent;
    private ImageView backButton;
    private TextView categoryTitle;
    private FoodItemAdapter adapter;
    private RecyclerView productList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_menu_category);

        context = this;
        intent = getIntent();

        session = DatabaseHelper.getInstance(context);
        customerId = session.getUser().getUserId();

        merchantId = intent.getStringExtra("merchant_id");
        categoryName = intent.getStringExtra("category_name");
        categoryId = intent.getStringExtra("product_category_id");

        backButton = findViewById(R.id.backBtn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Resolved before the request so the callback can choose the adapter; an empty string
        // selects the constructor that takes no image URL.
        imageUrl = CartHelper.getImageUrl(merchantId);
        productList = findViewById(R.id.product_list);
        categoryTitle = findViewById(R.id.menu_category);
        categoryTitle.setText(categoryName);

        // The request carries only the API key and the category id; merchantId is used locally and
        // is not sent.
        new Retrofit.Builder()
                .baseUrl(getString(R.string.base_url))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(DomoApi.class)
                .listMenuCategories(new ProductCategoryRequest(getString(R.string.api_key), categoryId))
                .enqueue(new Callback<Product[]>() {
                    @Override
                    public void onResponse(Call<Product[]> apiCall, Response<Product[]> apiResponse) {
                        System.out.println(apiResponse.code());
                        // Status 200 means the body holds the category's products; Arrays.asList
                        // wraps that array as a fixed-size list backed by it.
                        if(apiResponse.code() == 200) {
                            Product[] products = apiResponse.body();
                            if(!imageUrl.isEmpty()) {
                                adapter = new FoodItemAdapter(context, Arrays.asList(products), true, imageUrl, merchantId);
                            } else {
                                adapter = new FoodItemAdapter(context, Arrays.asList(products), true, merchantId);
                            }
                            productList.setAdapter(adapter);
                            // A GridLayoutManager with a span count of 1 lays out one item per
                            // row, like a vertical list.
                            productList.setLayoutManager(new GridLayoutManager(context, 1));

                        } else if(apiResponse.code() == 220) {
                            // Status 220 is handled as the session having been taken over by a
                            // login on another device: the local session is cleared and the user
                            // is told to log in again. Any other status is only printed.
                            session.logout();
                            Toast.makeText(context, "You have logged in on another device. Please login again.", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<Product[]> apiCall, Throwable t) {
                        System.out.println(t);
                        // Any transport or parse failure is reported as a loading error.
                        Toast.makeText(context, R.string.connection_error, Toast.LENGTH_LONG).show();
                    }
                });
    }
}

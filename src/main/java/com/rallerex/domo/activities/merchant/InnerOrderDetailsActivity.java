/*
 * Reads the product list the caller put into the intent and shows it as a vertical list through
 * OrderProductAdapter. A back button closes the screen.
 */
package com.rallerex.domo.activities.merchant;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rallerex.domo.R;
import com.rallerex.domo.models.objects.ProductItem2;

import app.adapters.OrderProductAdapter;

import java.util.ArrayList;

/**
 * Shows the product lines of one order, passed by ReviewOrderActivity as the "products_list" extra.
 */
public class InnerOrderDetailsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchant_inner_order_details);

        ImageView back = findViewById(R.id.backbtn);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The extra travels as a Serializable, so the caller must put in an ArrayList of
        // ProductItem2. The cast is unchecked because of generic erasure, and a missing extra
        // gives null.
        @SuppressWarnings("unchecked")
        ArrayList<ProductItem2> products = (ArrayList<ProductItem2>) getIntent().getSerializableExtra("products_list");
        RecyclerView recyclerView = findViewById(R.id.rvOrderProducts);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new OrderProductAdapter(this, products));
    }
}

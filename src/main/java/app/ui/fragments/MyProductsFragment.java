/*
 * Shows the signed-in merchant's products in a three-column grid and opens ProductAddActivity from
 * an add button. Products are requested once, in onCreateView, with the API key and the user id
 * from the local database helper. A 200 reply fills the grid. A 220 reply logs the session out and
 * shows a toast about a login on another device. A network or conversion failure shows a toast.
 */
package app.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rallerex.domo.R;
import com.rallerex.domo.activities.merchant.ProductAddActivity;
import com.rallerex.domo.models.objects.ProductItem;
import com.rallerex.domo.models.requests.MerchantTokenRequest;

import app.adapters.ProductAdapter;
import app.db.DatabaseHelper;

import api.DomoApi;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.util.Arrays;

/**
 * A simple {@link Fragment} subclass.
 */
public class MyProductsFragment extends Fragment {

    private RecyclerView productsRecyclerView;
    private TextView addProductButton;
    private Context context;
    private String userId;
    private ProductAdapter productAdapter;
    private DatabaseHelper session;

    public MyProductsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_merchant_my_products, container, false);

        RecyclerView rvPosts = (RecyclerView) rootView.findViewById(R.id.rvPosts);


        context = container.getContext();

        session = DatabaseHelper.getInstance(context);
        // getUser() must return a logged-in user here, since its id is read straight away.
        userId = session.getUser().getUserId();

        productsRecyclerView = (RecyclerView) rootView.findViewById(R.id.my_recycler_view);
        addProductButton = (TextView) rootView.findViewById(R.id.toAddProduct);

        // Starts the product form as a separate activity; there is no onResume, so the grid is not
        // reloaded when the user returns.
        addProductButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent router = new Intent(context, ProductAddActivity.class);
                startActivity(router);
            }
        });

        // The call is queued asynchronously, so the view is returned before any products are
        // shown.
        new Retrofit.Builder()
                .baseUrl(getString(R.string.base_url))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(DomoApi.class)
                .getMerchantProducts(new MerchantTokenRequest(getString(R.string.api_key), session.getUser().getUserId()))
                .enqueue(new Callback<ProductItem[]>() {
                    @Override
                    public void onResponse(Call<ProductItem[]> call, Response<ProductItem[]> response) {
                        System.out.println(response.code());
                        System.out.println("Ani!");
                        if (response.code() == 200){
                            ProductItem[] orderedItems = response.body();
                            // A new adapter wraps the reply as a fixed-size list; the grid uses
                            // three columns and the host activity as its context.
                            productAdapter = new ProductAdapter(context, Arrays.asList(orderedItems));
                            productsRecyclerView.setAdapter(productAdapter);
                            productsRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(),3));
                        }else if(response.code() == 220){
                            session.logout();
                            Toast.makeText(context, "You have logged in on another device. Please login again.", Toast.LENGTH_SHORT).show();
                        }

                    }

                    // Runs only on network or conversion errors; an empty 200 reply leaves an
                    // empty grid and shows no toast.
                    @Override
                    public void onFailure(Call<ProductItem[]> call, Throwable t) {
                        System.out.println(t);
                        Toast.makeText(context, "You still have no products.", Toast.LENGTH_SHORT).show();
                    }
                });

        return rootView;
    }

}

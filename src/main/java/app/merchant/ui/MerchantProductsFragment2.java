/*
 * Shows the menu categories of one merchant in a single-column grid. onCreateView resolves the
 * merchant id, first from a deep link with host app.example and then from the "merchant_id" extra,
 * looks up the stored store name, and queues a categories request for that id. On 200 it builds a
 * MerchantFoodAdapter, passing the store name only when it is non-empty; on 220 it logs the
 * session out with a toast.
 */
package app.merchant.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rallerex.domo.R;
import com.rallerex.domo.models.objects.Category;
import com.rallerex.domo.models.requests.MerchantTokenRequest;

import app.adapters.MerchantFoodAdapter;
import app.db.DatabaseHelper;
import helpers.CartHelper;

import api.DomoApi;


import retrofit2.Call;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import java.util.Arrays;

/**
 * A simple {@link Fragment} subclass.
 */
public class MerchantProductsFragment2 extends Fragment {

    private DatabaseHelper session;

    /**
     * A new adapter is created on each 200 response and replaces the previous one in productList.
     */
    private MerchantFoodAdapter adapter;

    private Context context;
    private RecyclerView productList;
    /**
     * Both intent fields hold the Intent returned by getActivity().getIntent(); one is read for
     * the extra, the other for the link data.
     */
    private Intent activityIntent;
    private Intent launchIntent;

    private String token;
    /**
     * Stays null when neither the link nor the extra supplies an id, and the request below is then
     * built with null.
     */
    private String merchantId;


    private String storeName;

    public MerchantProductsFragment2() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v =
            inflater
                .inflate(R.layout.fragment_customer_view_merchant_food, container, false);

        context = container.getContext();
        activityIntent = getActivity().getIntent();
        session = DatabaseHelper.getInstance(context);
        token = session.getUser().getUserId();
        productList = v.findViewById(R.id.product_list);

        launchIntent = getActivity().getIntent();
        Uri data = launchIntent.getData();

        if (data != null) {
            // The host is lower-cased before comparing, so a link to App.Example also matches; a
            // link with host app.example and merchantId=7 gives "7", while another host leaves the
            // id to the extra.
            if (data.getHost().toLowerCase().equals("app.example")) {
                merchantId = data.getQueryParameter("merchantId");

            }
        }

        // The extra is only a fallback: an id taken from the link wins over it.
        if (merchantId == null) {
            merchantId = activityIntent.getStringExtra("merchant_id");
        }
        // The stored name is looked up once merchantId is resolved.
        storeName = CartHelper.getStoreName(merchantId);

        String base_url = getString(R.string.base_url);
        Retrofit.Builder retrofitBuilder =
                new Retrofit.Builder();
        retrofitBuilder
                .baseUrl(base_url)
                .addConverterFactory(GsonConverterFactory.create());
        Retrofit retrofit = retrofitBuilder.build();
        DomoApi api =
                retrofit.create(DomoApi.class);

        final Call<Category[]> call =
                api.getMenuCategories(new MerchantTokenRequest(getString(R.string.api_key), merchantId));


        // Callbacks run after onCreateView has returned; they rely on the context, session and
        // fields set above.
        call.enqueue(new Callback<Category[]>() {
            @Override
            public void onResponse(
                    Call<Category[]> call,
                    Response<Category[]> response) {

                System.out.println(response.code());
                // Only 200 and 220 are handled; any other code leaves the grid empty with no
                // message.
                if (response.code() == 200) {
                    Category[] categories = response.body();
                    // An empty stored name picks the constructor overload that takes no name.
                    if (!storeName.isEmpty()) {
                        adapter = new MerchantFoodAdapter(context, Arrays.asList(categories), true, storeName, merchantId);
                    } else {
                        adapter = new MerchantFoodAdapter(context, Arrays.asList(categories), true, merchantId);
                    }
                    productList.setAdapter(adapter);
                    // A span count of 1 makes the grid lay out as one column.
                    productList.setLayoutManager(new GridLayoutManager(getActivity(), 1));
                } else if (response.code() == 220) {
                    // Code 220 clears the local session and tells the user they were logged in
                    // elsewhere; the list stays empty.
                    session.logout();
                    Toast.makeText(context, "You have logged in on another device. Please login again.", Toast.LENGTH_SHORT).show();

                }
            }

            @Override
            public void onFailure(
                    Call<Category[]> call, Throwable throwable) {
                System.out.println(throwable);
                // Any network or parsing failure is shown as a connection error.
                Toast.makeText(context, R.string.connection_error, Toast.LENGTH_SHORT).show();
            }
        });
        return v;

    }

}

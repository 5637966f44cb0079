/*
 * Shows a store's products in a one-column grid. The store is taken from a deep link whose host is
 * "store" when the host activity was opened that way, and from the launch intent's "merchant_id"
 * extra otherwise. Both branches send the same getProductsV2 request with the chosen id. On a 200
 * answer they build a ProductsAdapter with that id and an empty last argument. A 220 answer logs
 * the user out, and a transport failure shows a connection error. onResume redraws the adapter's
 * rows once it exists.
 */
package app.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rallerex.domo.R;
import com.rallerex.domo.models.objects.ProductItem;
import com.rallerex.domo.models.requests.MerchantTokenRequest;

import app.db.DatabaseHelper;

import app.adapters2.ProductsAdapter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import api.DomoApi;

import retrofit2.converter.gson.GsonConverterFactory;

import java.util.Arrays;

public class StoreProductsFragment extends Fragment {

    private String storeId, encodedStoreId, userToken;
    /**
     * Both fields are set from getActivity().getIntent(), so both refer to the intent that started
     * the host activity.
     */
    private Intent launchIntent, dataIntent;
    private RecyclerView productList;
    private ProductsAdapter storeAdapter;
    private DatabaseHelper session;
    private Context context;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_customer_view_merchant_products, container, false);
        RecyclerView recyclerView=(RecyclerView)view.findViewById(R.id.rvPosts);

        context = container.getContext();
        launchIntent = getActivity().getIntent();
        session = DatabaseHelper.getInstance(context);
        userToken = session.getUser().getUserId();

        storeId = launchIntent.getStringExtra("merchant_id");
        // Looked up from the local database for the store in the "merchant_id" extra, read before
        // the deep-link check.
        encodedStoreId = session.getProductIdsByStore(storeId);

        dataIntent = getActivity().getIntent();

        // Opened from a "store" deep link: the store code is the link's path
        if(dataIntent != null && dataIntent.getData() != null && dataIntent.getData().getHost().equals("store")){

            // Removes every slash from the encoded path. A path "/abc123" gives "abc123", and
            // "/a/b" gives "ab".
            String storeCode = dataIntent.getData().getEncodedPath().replace("/", "");
            System.out.println(storeCode);

            productList = (RecyclerView)view.findViewById(R.id.my_recycler_view);
            // Requests products with the code from the link, not with any "merchant_id" extra.
            new Retrofit.Builder().baseUrl(getString(R.string.base_url)).addConverterFactory(GsonConverterFactory.create()).build().create(DomoApi.class)
                    .getProductsV2(new MerchantTokenRequest(getString(R.string.api_key), storeCode)).enqueue(new Callback<ProductItem[]>() {
                @Override
                public void onResponse(Call<ProductItem[]> call, Response<ProductItem[]> response) {
                    if(response.code() == 200){

                        ProductItem[] model = response.body();

                        // The adapter receives the link's store code as its store id.
                        storeAdapter = new ProductsAdapter(context, Arrays.asList(model), true, storeCode, "");
                        productList.setAdapter(storeAdapter);
                        productList.setLayoutManager(new GridLayoutManager((getActivity()), 1));


                    }else if(response.code() == 220){

                        // On 220 the user is logged out and told to sign in again; the list stays
                        // empty.
                        session.logout();
                        Toast.makeText(context, "You have logged in on another device. Please login again.", Toast.LENGTH_SHORT).show();

                    }

                }

                @Override
                public void onFailure(Call<ProductItem[]> call, Throwable t) {

                    System.out.println(t);
                    // Transport failures in either branch show the same connection error toast.
                    Toast.makeText(context, R.string.connection_error, Toast.LENGTH_SHORT).show();

                }
            });

        }else {

            // Without a "store" deep link, the store id from the launch extra is used for the
            // request and for the adapter.
            storeId = launchIntent.getStringExtra("merchant_id");
            productList = (RecyclerView)view.findViewById(R.id.my_recycler_view);
            new Retrofit.Builder().baseUrl(getString(R.string.base_url)).addConverterFactory(GsonConverterFactory.create()).build().create(DomoApi.class)
                    .getProductsV2(new MerchantTokenRequest(getString(R.string.api_key), storeId)).enqueue(new Callback<ProductItem[]>() {
                @Override
                public void onResponse(Call<ProductItem[]> call, Response<ProductItem[]> response) {
                    if(response.code() == 200){

                        ProductItem[] model = response.body();

                        // Same adapter arguments as the deep-link branch, with the extra's store
                        // id in place of the link code.
                        storeAdapter = new ProductsAdapter(context, Arrays.asList(model), true, storeId, "");
                        productList.setAdapter(storeAdapter);
                        productList.setLayoutManager(new GridLayoutManager((getActivity()), 1));


                    }else if(response.code() == 220){

                        session.logout();
                        Toast.makeText(context, "You have logged in on another device. Please login again.", Toast.LENGTH_SHORT).show();

                        }

                }

                @Override
                public void onFailure(Call<ProductItem[]> call, Throwable t) {

                    System.out.println(t);
                    Toast.makeText(context, R.string.connection_error, Toast.LENGTH_SHORT).show();

                }
            });
        }

        return view;
    }

    @Override
    public void onResume() {
        // Runs each time the fragment returns to the foreground, including the first time. The
        // adapter is usually still null then, because the request has not answered yet.
        super.onResume();
        if(storeAdapter != null){
            // Redraws existing rows so that data changed while the fragment was away shows up. No
            // new request is sent.
            storeAdapter.notifyDataSetChanged();
        }
    }
}

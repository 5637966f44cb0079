/*
 * Shows a merchant's products in a one-column list. The merchant id comes from the path of an
 * incoming store link or, failing that, from the host activity's "merchant_id" extra. Both
 * branches then send the same products request and, on status 200, build a ProductsAdapter for
 * that id. Status 220 logs the session out and tells the user they signed in elsewhere, and a
 * network failure shows the connection-error message. onResume asks the adapter, once it exists,
 * to rebind its rows.
 */
package app.merchant.ui;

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

import api.DomoApi;
import app.adapters2.ProductsAdapter;
import app.db.DatabaseHelper;
import com.rallerex.domo.R;
import com.rallerex.domo.models.objects.ProductItem;
import com.rallerex.domo.models.requests.MerchantTokenRequest;
import retrofit2.Call;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.Callback;

import java.util.Arrays;

public class MerchantProductsFragment  extends Fragment {


    private String merchantId, userId;
    private RecyclerView productList;
    private Intent intent, dataIntent;
    private DatabaseHelper session;
    private Context context;
    private ProductsAdapter productAdapter;
    private String storeKey;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_customer_view_merchant_products, container, false);
        final RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rvPosts);
        context = container.getContext();
        // Both intent and dataIntent hold the host activity's launch intent. The extra is read
        // from one and the link data from the other.
        intent = getActivity().getIntent();
        session = DatabaseHelper.getInstance(context);
        userId = session.getUser().getUserId();
        merchantId = intent.getStringExtra("merchant_id");
        storeKey = session.getProductIdsByStore(merchantId);

        dataIntent = getActivity().getIntent();
        // The link branch runs only when the intent carries data whose host is exactly "store". A
        // launch without data falls through to the extra.
        if (dataIntent != null && dataIntent.getData() != null && dataIntent.getData().getHost().equals("store")) {
            // Opened from a store link: the path holds the merchant id
            final String store = dataIntent.getData().getEncodedPath().replace("/", "");
            System.out.println(store);
            productList = (RecyclerView) view.findViewById(R.id.product_list);
            new Retrofit.Builder()
                    .baseUrl(getString(R.string.base_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build().create(DomoApi.class)
                    .getProductsV2(new MerchantTokenRequest(getString(R.string.api_key), store)).enqueue(new Callback<ProductItem[]>() {
                @Override
                public void onResponse(Call<ProductItem[]> call, Response<ProductItem[]> response) {
                    if (response.code() == 200) {
                        ProductItem[] productResponse = response.body();
                        // The adapter receives the id taken from the link, so it gets the same id
                        // the request was made with.
                        productAdapter = new ProductsAdapter(context, Arrays.asList(productResponse), true, store, "");
                        productList.setAdapter(productAdapter);
                        // A grid with one span lays the products out as a single column.
                        productList.setLayoutManager(new GridLayoutManager(getActivity(), 1));
                    } else if (response.code() == 220) {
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
        }else{
            // The extra is read again here and gives the same value as the earlier read.
            merchantId = intent.getStringExtra("merchant_id");
            productList = (RecyclerView) view.findViewById(R.id.product_list);
            new Retrofit.Builder()
                    .baseUrl(getString(R.string.base_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build().create(DomoApi.class)
                    .getProductsV2(new MerchantTokenRequest(getString(R.string.api_key), merchantId)).enqueue(new Callback<ProductItem[]>() {
                @Override
                public void onResponse(Call<ProductItem[]> call, Response<ProductItem[]> response) {
                    // Statuses other than 200 and 220 leave the list empty and show no message.
                    if (response.code() == 200) {
                        ProductItem[] productResponse = response.body();
                        productAdapter = new ProductsAdapter(context, Arrays.asList(productResponse), true, merchantId, "");
                        productList.setAdapter(productAdapter);
                        productList.setLayoutManager(new GridLayoutManager(getActivity(), 1));
                    } else if (response.code() == 220) {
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
        super.onResume();
        // The adapter exists only after a successful load, so a resume before the first reply does
        // nothing. After that, every visible row is rebound from the same list without a new
        // request.
        if (productAdapter != null){
            productAdapter.notifyDataSetChanged();
        }
    }

}

/*
 * Lists a merchant's products for one category in a one-column grid built with StoreItemsAdapter.
 * The category id and a remarks column name come from the fragment arguments, and the merchant id
 * from the host activity's "merchant_id" intent extra. The category's products are requested
 * asynchronously once per view creation. The merchant key from CartHelper and the remarks column
 * are both passed to the adapter. A 220 answer logs the user out with the login_error message, and
 * a transport failure shows no_product_available. Local product records are not cleared.
 */
package app.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rallerex.domo.R;
import com.rallerex.domo.activities.merchant.ProductAddActivity;
import com.rallerex.domo.models.objects.Product;
import com.rallerex.domo.models.requests.ProductCategoryRequest;

import app.db.DatabaseHelper;
import app.adapters2.StoreItemsAdapter;

import helpers.CartHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import api.DomoApi;

import retrofit2.converter.gson.GsonConverterFactory;

import java.util.Arrays;

public class MerchantProductsFragment extends Fragment {

    /**
     * merchantId is never set before onCreateView, so the intent extra is the value used.
     * merchantKey must come back non-null from CartHelper, since the callback calls isEmpty() on
     * it.
     */
    private String merchantId, remarksColumn, userToken, merchantKey;
    private RecyclerView productList;
    private DatabaseHelper session;
    private StoreItemsAdapter adapter;
    private Context context;
    private String categoryId;
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_customer_view_merchant_products, container, false);
        RecyclerView recyclerView=(RecyclerView)view.findViewById(R.id.rvPosts);

        // Requires a non-null container, whose context is also used for the toasts and the
        // adapter.
        context = container.getContext();
        session = DatabaseHelper.getInstance(context);
        userToken = session.getUser().getUserId();

        categoryId= getArguments().getString("catId");
        // Passed unchanged to the adapter; it may be null if the arguments lack the key.
        remarksColumn = getArguments().getString("remarksColumn");


        if(merchantId == null)
            merchantId = getActivity().getIntent().getStringExtra("merchant_id");

        // The key is looked up once here. A change made later in the cart is not seen by the
        // adapter built for this response.
        merchantKey = CartHelper.getMerchantKey(merchantId);

        productList = (RecyclerView)view.findViewById(R.id.my_recycler_view);

        Button addProductButton = (Button)view.findViewById(R.id.toAddProduct);
        addProductButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ProductAddActivity.class);
                startActivity(intent);
            }
        });


        // One request per view creation, against base_url, with the category id captured above.
        new Retrofit.Builder().baseUrl(getString(R.string.base_url)).addConverterFactory(GsonConverterFactory.create()).build().create(DomoApi.class)
                .listMenuCategories(new ProductCategoryRequest(getString(R.string.api_key), categoryId)).enqueue(new Callback<Product[]>() {
            @Override
            public void onResponse(Call<Product[]> call, Response<Product[]> response) {
                System.out.println(response.code());

                if(response.code() == 200){

                    Product[] model = response.body();

                    // A non-empty key selects the adapter constructor that also takes the key.
                    // Both constructors get merchantId and remarksColumn.
                    if(!merchantKey.isEmpty())
                        adapter = new StoreItemsAdapter(context, Arrays.asList(model), true, merchantKey, merchantId, remarksColumn);
                    else
                        adapter = new StoreItemsAdapter(context, Arrays.asList(model), true, merchantId, remarksColumn);

                    productList.setAdapter(adapter);
                    // getActivity() is read at callback time to size the one-column grid.
                    productList.setLayoutManager(new GridLayoutManager((getActivity()), 1));


                }else if(response.code() == 220){

                    // 220: the session was taken over by a login on another device
                    session.logout();
                    Toast.makeText(context, R.string.login_error, Toast.LENGTH_SHORT).show();

                }

            }

            @Override
            public void onFailure(Call<Product[]> call, Throwable t) {

                System.out.println(t);
                // A transport failure is reported as no products being available, not as a
                // connection error.
                Toast.makeText(context, R.string.no_product_available, Toast.LENGTH_SHORT).show();

            }
        });

        return view;
    }
}

/*
 * Lists a merchant's products for one category in a one-column grid. The category id comes from
 * the fragment arguments under "catId", and the merchant id from the host activity's launch intent
 * extra "merchant_id". Each view creation first deletes the locally stored products for that
 * merchant. It then requests the category's products asynchronously and shows them with
 * ProductListAdapter, passing the merchant key from CartHelper only when it is non-empty. A 220
 * answer logs the user out, and a network failure shows a connection error toast. The add-product
 * button opens ProductAddActivity.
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

import app.adapters2.ProductListAdapter;

import helpers.CartHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import api.DomoApi;

import retrofit2.converter.gson.GsonConverterFactory;

import java.util.Arrays;

public class MerchantCategoryProductsFragment extends Fragment {


    /**
     * merchantId starts null in every new instance, so the intent extra is the value used.
     */
    private String merchantId, userToken;
    private RecyclerView productList;
    private DatabaseHelper session;
    private ProductListAdapter adapter;
    private Context context;
    private String merchantKey;
    private String categoryId;
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.fragment_customer_view_merchant_products, container, false);
        RecyclerView recyclerView=(RecyclerView)view.findViewById(R.id.rvPosts);

        // Reads the context from container, so the fragment must be created with a non-null parent
        // view.
        context = container.getContext();
        session = DatabaseHelper.getInstance(context);
        // Requires a stored user in the database helper; getUser() is dereferenced directly.
        userToken = session.getUser().getUserId();

        // Requires arguments set before the fragment is shown, carrying the category id under
        // "catId".
        categoryId= getArguments().getString("catId");

        if(merchantId == null)
            merchantId = getActivity().getIntent().getStringExtra("merchant_id");

        // Must return non-null, because the response callback calls isEmpty() on it.
        merchantKey = CartHelper.getMerchantKey(merchantId);

        productList = (RecyclerView)view.findViewById(R.id.my_recycler_view);

        Button addProductButton = (Button)view.findViewById(R.id.toAddProduct);

        // Clears this merchant's locally stored products on every view creation, before the new
        // list has arrived.
        session.deleteProductsByStore(merchantId);

        // The product-add screen is started with no extras, so it is not told which merchant or
        // category is shown.
        addProductButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ProductAddActivity.class);
                startActivity(intent);
            }
        });



        new Retrofit.Builder().baseUrl(getString(R.string.base_url))
                .addConverterFactory(GsonConverterFactory.create()).build().create(DomoApi.class)
                .listMenuCategories(new ProductCategoryRequest(getString(R.string.api_key), categoryId)).enqueue(new Callback<Product[]>() {
            @Override
            public void onResponse(Call<Product[]> call, Response<Product[]> response) {

                System.out.println(response.code());

                if(response.code() == 200){

                    Product[] model = response.body();

                    // A non-empty merchant key selects the five-argument adapter that also
                    // receives the key. Otherwise the four-argument form gets only the merchant
                    // id.
                    if(!merchantKey.isEmpty())
                        adapter = new ProductListAdapter(context, Arrays.asList(model), true, merchantKey, merchantId);
                    else
                        adapter = new ProductListAdapter(context, Arrays.asList(model), true, merchantId);

                    productList.setAdapter(adapter);
                    // getActivity() is read when the answer arrives, not when the request was
                    // sent.
                    productList.setLayoutManager(new GridLayoutManager((getActivity()), 1));


                }else if(response.code() == 220){

                    // 220: the session was taken over by a login on another device
                    session.logout();
                    Toast.makeText(context, "You have logged in on another device. Please login again.", Toast.LENGTH_SHORT).show();

                }

            }

            @Override
            public void onFailure(Call<Product[]> call, Throwable t) {

                System.out.println(t);
                // Any transport failure shows the same connection error, whatever its cause.
                Toast.makeText(context, R.string.connection_error, Toast.LENGTH_SHORT).show();

            }
        });

        return view;
    }
}

/*
 * Shows the signed-in merchant's own store screen. It has the store name and address loaded from
 * the profile endpoint, a logout button, and buttons that open the products and complaints
 * screens. onCreateView binds the views, wires the buttons and queues the profile request for the
 * session user's id. The reply fills the name and address on status 200 and logs the session out
 * on status 220.
 */
package app.merchant.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import api.DomoApi;
import app.db.DatabaseHelper;
import com.rallerex.domo.R;
import com.rallerex.domo.activities.merchant.ComplaintsViewActivity;
import com.rallerex.domo.activities.merchant.ProductsViewActivity;
import com.rallerex.domo.models.requests.UserTokenRequest;
import com.rallerex.domo.models.responses.MerchantDetailsResponse;
import retrofit2.Call;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.Callback;

public class StoreViewFragment extends Fragment {

    private Button viewProductsButton, viewComplaintsButton;
    private DatabaseHelper session;
    private Context context;
    private Button logoutButton;
    private ImageView storeImageView;
    private TextView storeNameView;
    private TextView storeAddressView;
    protected TextView totalCartItemsView;
    private String userId;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.userviewstore_merchant_fragment, container, false);

        totalCartItemsView = (TextView) view.findViewById(R.id.total_cart_items);
        viewProductsButton = (Button) view.findViewById(R.id.view_products);
        viewComplaintsButton = (Button) view.findViewById(R.id.view_complaints);
        storeNameView = (TextView) view.findViewById(R.id.store_name);
        storeAddressView = (TextView) view.findViewById(R.id.store_address);
        session = DatabaseHelper.getInstance(context);
        storeImageView = (ImageView) view.findViewById(R.id.store_image);
        logoutButton = (Button) view.findViewById(R.id.logout);
        context = container.getContext();
        // This second lookup runs after context is set and supplies the helper that the logout
        // listener and the profile request use.
        session = DatabaseHelper.getInstance(context);


        // Logout only calls session.logout(); the fragment does not navigate anywhere itself.
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                session.logout();
            }
        });

        // A new Retrofit client is built for this single request. It points at the base URL rather
        // than the v2 URL used for the order lists.
        new Retrofit.Builder()
                .baseUrl(getString(R.string.base_url))
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(DomoApi.class)
                .getUserProfile(new UserTokenRequest(getString(R.string.api_key), session.getUser().getUserId())).enqueue(new Callback<MerchantDetailsResponse>() {
            @Override
            public void onResponse(Call<MerchantDetailsResponse> call, Response<MerchantDetailsResponse> response) {
                System.out.println(response.code());
                System.out.println("Ani!");
                if (response.code() == 200){
                    MerchantDetailsResponse update = response.body();
                    // Only the name and address are filled. Other statuses leave both views as the
                    // layout defines them.
                    storeNameView.setText(update.getStoreName());
                    storeAddressView.setText(update.getAddress());


                } else if (response.code() == 220) {
                    session.logout();
                    Toast.makeText(context, "You have logged in on another device. Please login again.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<MerchantDetailsResponse> call, Throwable t) {
                // A network failure shows a toast and leaves the store fields unchanged.
                System.out.println(t);
                Toast.makeText(context, "Unable to get Profile", Toast.LENGTH_SHORT).show();
            }
        });



        viewProductsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(container.getContext(), ProductsViewActivity.class);
                // The products screen receives the userId field under the "user_id" key. The
                // complaints screen below is opened with no extras.
                intent.putExtra("user_id", userId);
                startActivity(intent);
            }
        });

        viewComplaintsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(container.getContext(), ComplaintsViewActivity.class);
                startActivity(intent);
            }
        });
        return view;
    }
}

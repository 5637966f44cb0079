/*
 * Lists the current user's completed orders, using the same layout as the pending orders screen.
 * onCreateView inflates the layout, builds a Retrofit client and queues a completed-orders request
 * keyed by the stored user id. On 200 the callback wires an OrderAdapter into the RecyclerView
 * with a single-column grid and a view pool made for this view. Code 220 logs the session out with
 * a toast, and other codes leave the list empty.
 */
package app.merchant.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rallerex.domo.R;
import com.rallerex.domo.models.objects.OrderSummary;
import com.rallerex.domo.models.requests.CustomerRequest;

import app.adapters.OrderAdapter;
import app.db.DatabaseHelper;

import api.DomoApi;


import retrofit2.Call;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import java.util.Arrays;

public class SettlePendingListFragment extends Fragment {
    /**
     * Found in onCreateView and filled later by the response callback.
     */
    private RecyclerView recyclerView;


    private Context context;
    private OrderAdapter adapter;

    /**
     * A new pool is made on each onCreateView and attached only once a 200 response arrives.
     */
    private RecyclerView.RecycledViewPool viewPool;

    private DatabaseHelper session;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_settlepending, container, false);
        context = container.getContext();
        session = DatabaseHelper.getInstance(context);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        viewPool = new RecyclerView.RecycledViewPool();

        System.out.println("TRY!");

        String base_url = getString(R.string.base_url);
        Retrofit.Builder retrofitBuilder =
                new Retrofit.Builder();
        retrofitBuilder
                .baseUrl(base_url)
                .addConverterFactory(GsonConverterFactory.create());
        Retrofit retrofit = retrofitBuilder.build();
        DomoApi api =
                retrofit.create(DomoApi.class);

        // The request carries the api key and the session user's id turned into a string.
        final Call<OrderSummary[]> call =
                api.getCustomerCompletedOrdersV2(new CustomerRequest(getString(R.string.api_key), session.getUser().getUserId().toString()));


        // Both callbacks run after onCreateView has returned the view, reading the fields set
        // above.
        call.enqueue(new Callback<OrderSummary[]>() {
            @Override
            public void onResponse(
                    Call<OrderSummary[]> call,
                    Response<OrderSummary[]> response) {
                System.out.println(response.code());
                System.out.println("Ani!");
                // Only 200 fills the list; codes other than 220 are dropped without a message.
                if(response.code() == 200) {
                    OrderSummary[] orders = response.body();
                    adapter = new OrderAdapter(context, Arrays.asList(orders));
                    // Fixed size lets RecyclerView avoid re-measuring itself when the adapter's
                    // data changes.
                    recyclerView.setHasFixedSize(true);

                    // A span count of 1 makes the grid a single vertical column.
                    recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
                    // Setting the pool before the adapter means recycled item views go to this
                    // pool.
                    recyclerView.setRecycledViewPool(viewPool);
                    recyclerView.setAdapter(adapter);
                } else if (response.code() == 220) {
                    // Code 220 clears the local session and asks the user to log in again; the
                    // list stays empty.
                    session.logout();
                    Toast.makeText(context, "You have logged in on another device. Please login again.", Toast.LENGTH_SHORT).show();

                }
            }

            @Override
            public void onFailure(
                    Call<OrderSummary[]> call, Throwable throwable) {
                // On failure the list stays empty and the user is told the orders could not load.
                System.out.println(throwable);
                Toast.makeText(context, "Could not load orders. Please try again.", Toast.LENGTH_SHORT).show();
            }
        });
        return rootView;
    }
}

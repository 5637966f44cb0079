/*
 * Lists the signed-in user's pending orders in one column and reloads them on pull-to-refresh.
 * onCreateView stores the context, session helper and list view, creates the recycled-view pool,
 * then triggers the first loadOrders; later loads come from the refresh listener. Each load sends
 * the pending-orders request and, on status 200, replaces the adapter. A network failure shows a
 * short toast.
 */
package app.merchant.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import api.DomoApi;
import app.adapters.OrdersAdapter;
import app.db.DatabaseHelper;
import com.rallerex.domo.R;
import com.rallerex.domo.models.objects.OrderListItem;
import com.rallerex.domo.models.requests.CustomerRequest;
import retrofit2.Call;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.Callback;

import java.util.Arrays;

public class MerchantOrdersFragment extends Fragment {

    private DatabaseHelper session;
    private Context context;
    private OrdersAdapter ordersAdapter;
    private RecyclerView ordersList;
    private RecyclerView.RecycledViewPool viewPool;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_merchant_orders, container, false);
        context = container.getContext();
        session = DatabaseHelper.getInstance(context);
        ordersList = (RecyclerView) view.findViewById(R.id.my_recycler_view);
        final SwipeRefreshLayout pullToRefresh =  view. findViewById(R.id.pullToRefresh);

        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The one-second delay keeps the spinner visible briefly. It is cleared before the
                // reload, so it does not track the request; a screen left meanwhile loads nothing.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pullToRefresh.setRefreshing(false);
                        if (isAdded()) {
                            loadOrders();
                        }
                    }
                }, 1000);
            }
        });

        // The pool must exist before the first loadOrders call, because the success callback
        // attaches it to the list.
        viewPool = new RecyclerView.RecycledViewPool();
        loadOrders();
        return view;
    }
    /**
     * A new Retrofit client is built for every load, with the API key and the session user's id in
     * the request. The callbacks arrive on the main thread, so they can update the list directly.
     */
    public void loadOrders(){
        new Retrofit.Builder()
                .baseUrl(getString(R.string.url_v2))
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(DomoApi.class)
                .getCustomerPendingOrdersV4(new CustomerRequest(getString(R.string.api_key), session.getUser().getUserId())).enqueue(new Callback<OrderListItem[]>() {
            @Override
            public void onResponse(Call<OrderListItem[]> call, Response<OrderListItem[]> response) {
                // Other status codes are ignored here: no toast is shown, and the list keeps its
                // current adapter.
                if (response.code() == 200){
                    OrderListItem[] update = response.body();
                    // Arrays.asList wraps the returned array as a fixed-size list, so each reply
                    // replaces the shown orders instead of adding to them.
                    ordersAdapter = new OrdersAdapter(context, Arrays.asList(update));
                    // A span count of 1 gives a single column. The same pool is reattached each
                    // time an adapter is swapped in.
                    ordersList.setLayoutManager(new GridLayoutManager(context, 1));
                    ordersList.setRecycledViewPool(viewPool);
                    ordersList.setAdapter(ordersAdapter);
                }

            }

            @Override
            public void onFailure(Call<OrderListItem[]> call, Throwable t) {
                // A failure keeps the previous list or an empty one, and the user is told.
                System.out.println(t);
                System.out.println("id is " +  session.getUser().getUserId());
                Toast.makeText(context, "Could not load orders", Toast.LENGTH_SHORT).show();
            }

        });
    }
}

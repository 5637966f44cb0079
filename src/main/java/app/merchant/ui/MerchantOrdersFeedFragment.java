/*
 * Shows the signed-in user's completed orders in a single-column list and reloads them on
 * pull-to-refresh. onCreateView inflates the layout and stores the context, session helper, list
 * view and a recycled-view pool in fields, then calls loadOrders once. The refresh listener calls
 * loadOrders again later. loadOrders fetches the orders over Retrofit and, on a 200 reply, builds
 * a new adapter and attaches it together with the shared pool.
 */
package app.merchant.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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

public class MerchantOrdersFeedFragment extends Fragment {

    private DatabaseHelper session;
    private Context context;
    private OrdersAdapter ordersAdapter;
    private RecyclerView ordersList;
    /**
     * Created once per view and attached again on every successful reload, so each new adapter
     * shares this one pool.
     */
    private RecyclerView.RecycledViewPool viewPool;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_merchant_orders, container, false);
        context = container.getContext();
        session = DatabaseHelper.getInstance(context);
        ordersList = (RecyclerView) view.findViewById(R.id.my_recycler_view);
        viewPool = new RecyclerView.RecycledViewPool();

        final SwipeRefreshLayout pullToRefresh =  view. findViewById(R.id.pullToRefresh);

        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is hidden after one second whether or not the reload has finished; a
                // screen left meanwhile loads nothing.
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


        // The first load runs as soon as the view is built. loadOrders reads session, ordersList
        // and viewPool, so this call has to come after they are set.
        loadOrders();
        return view;
    }
    /**
     * Builds a fresh Retrofit client on each call and queues the completed-orders request with the
     * API key and the session user's id. Retrofit runs the callbacks on the main thread, so they
     * can touch views directly.
     */
    public void loadOrders(){
        new Retrofit.Builder()
                .baseUrl(getString(R.string.url_v2))
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(DomoApi.class)
                .getCustomerCompletedOrdersV4(new CustomerRequest(getString(R.string.api_key), session.getUser().getUserId())).enqueue(new Callback<OrderListItem[]>() {
            @Override
            public void onResponse(Call<OrderListItem[]> call, Response<OrderListItem[]> response) {
                System.out.println(response.code());
                System.out.println("Ani nah!");

                // Only status 200 swaps in new data. Any other status keeps the current adapter,
                // or an empty list on the first load, and shows no message.
                if (response.code() == 200){
                    OrderListItem[] update = response.body();
                    ordersAdapter = new OrdersAdapter(context, Arrays.asList(update));
                    ordersList.setLayoutManager(new GridLayoutManager(context, 1));
                    ordersList.setRecycledViewPool(viewPool);
                    ordersList.setAdapter(ordersAdapter);
                }

            }

            @Override
            public void onFailure(Call<OrderListItem[]> call, Throwable t) {
                System.out.println(t);
                System.out.println("id is " +  session.getUser().getUserId());
            }

        });
    }
}

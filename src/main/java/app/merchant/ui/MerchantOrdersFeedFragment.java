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
import hl.b_2;
import hl.c0_2;
import hl.d0_2;
import hl.d_2;

import java.util.Arrays;

/**
 * Completed orders. Same layout and refresh flow as the pending-orders screen, but with a
 * different endpoint.
 */
public class MerchantOrdersFeedFragment extends Fragment {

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
        // Created before the first load so the response handler never attaches a null pool.
        viewPool = new RecyclerView.RecycledViewPool();

        final SwipeRefreshLayout pullToRefresh =  view. findViewById(R.id.pullToRefresh);

        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is hidden after one second whether or not the reload has finished.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pullToRefresh.setRefreshing(false);
                        loadOrders();
                    }
                }, 1000);
            }
        });


        loadOrders();
        return view;
    }
    /**
     * Each call replaces the adapter outright. Overlapping refreshes end with whichever response
     * arrives last.
     */
    public void loadOrders(){
        new d0_2.b_2()
                .b(getString(R.string.url_v2))
                .a(il.a_2.f())
                .d().b(DomoApi.class)
                .getCustomerCompletedOrdersV4(new CustomerRequest(getString(R.string.api_key), session.getCurrentUser().getId())).s(new d_2<OrderListItem[]>() {
            @Override
            public void a(b_2<OrderListItem[]> call, c0_2<OrderListItem[]> response) {
                System.out.println(response.b());
                System.out.println("Ani nah!");

                // Only 200 is handled. A 220 session takeover gets no logout on this screen.
                if (response.b() == 200){
                    OrderListItem[] update = response.a();
                    ordersAdapter = new OrdersAdapter(context, Arrays.asList(update));
                    ordersList.setLayoutManager(new GridLayoutManager(context, 1));
                    ordersList.setRecycledViewPool(viewPool);
                    ordersList.setAdapter(ordersAdapter);
                }

            }

            @Override
            public void b(b_2<OrderListItem[]> call, Throwable t) {
                // Errors are printed alongside the user id, which has no effect on what is shown.
                System.out.println(t);
                System.out.println("id is " +  session.getCurrentUser().getId());
            }

        });
    }
}

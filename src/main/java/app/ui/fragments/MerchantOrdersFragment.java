/*
 * Shows the signed-in merchant's completed orders as a single-column list, fetched with the API
 * key and the user id held by the local database helper. The same request is sent when the view is
 * created, on every pull-to-refresh and on every resume, so the first display sends two requests.
 * Each 200 reply builds a new OrderAdapter2 over the returned array and attaches it with the one
 * view pool created with the view. Any other outcome leaves the list unchanged.
 */
package app.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.rallerex.domo.R;
import com.rallerex.domo.models.objects.PaidOrder;
import com.rallerex.domo.models.requests.MerchantTokenRequest;

import app.adapters.OrderAdapter2;
import app.db.DatabaseHelper;

import api.DomoApi;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.util.Arrays;

public class MerchantOrdersFragment extends Fragment
{
	private RecyclerView ordersRecyclerView;
	private OrderAdapter2 orderAdapter;
	/**
	 * Created once per view in onCreateView and handed to the recycler view again after every
	 * successful load.
	 */
	private RecyclerView.RecycledViewPool viewPool;
	/**
	 * The container's context, captured when the view is created; the callbacks later use it for
	 * the adapter, the layout manager and the toast.
	 */
	private Context context;
	/**
	 * Source of the current user, whose id is read each time a request is built.
	 */
	private DatabaseHelper session;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Inflate the layout for this fragment
		View rootView = inflater.inflate(R.layout.fragment_merchant_orders, container, false);
		context = container.getContext();
		session = DatabaseHelper.getInstance(context);
		ordersRecyclerView = (RecyclerView) rootView.findViewById(R.id.my_recycler_view);
		viewPool = new RecyclerView.RecycledViewPool();
		SwipeRefreshLayout pullToRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.pullToRefresh);

		// Each pull sends the request again with a freshly built Retrofit client.
		pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {

				new Retrofit.Builder()
						.baseUrl(getString(R.string.base_url))
						.addConverterFactory(GsonConverterFactory.create())
						.build()
						.create(DomoApi.class)
						.getMerchantCompletedOrders(new MerchantTokenRequest(getString(R.string.api_key), session.getUser().getUserId()))
						.enqueue(new Callback<PaidOrder[]>() {
							@Override
							public void onResponse(Call<PaidOrder[]> call, Response<PaidOrder[]> response) {
								System.out.println(response.code());
								System.out.println("Ani nah!");
								// Only status 200 replaces the list; other codes are printed and
								// otherwise ignored.
								if (response.code() == 200){
									PaidOrder[] orderedItems = response.body();
									// Arrays.asList wraps the reply array as a fixed-size list for
									// the adapter.
									orderAdapter = new OrderAdapter2(context, Arrays.asList(orderedItems));
									// A span count of 1 makes the grid a single column, one order
									// per row.
									ordersRecyclerView.setLayoutManager(new GridLayoutManager(context, 1));
									ordersRecyclerView.setRecycledViewPool(viewPool);
									ordersRecyclerView.setAdapter(orderAdapter);
								}
							}

							@Override
							public void onFailure(Call<PaidOrder[]> call, Throwable t) {
								// Reached on network or conversion errors, not on non-200 replies;
								// only this refresh path also shows a toast.
								System.out.println(t);
								System.out.println("id is " + session.getUser().getUserId());
								Toast.makeText(context, "Could not load orders", Toast.LENGTH_SHORT).show();
							}
						});
				// enqueue returns at once, so the spinner stops before the reply arrives rather
				// than when the list updates.
				pullToRefresh.setRefreshing(false);
			}
		});

		// Initial load for the freshly inflated view.
		new Retrofit.Builder()
				.baseUrl(getString(R.string.base_url))
				.addConverterFactory(GsonConverterFactory.create())
				.build()
				.create(DomoApi.class)
				.getMerchantCompletedOrders(new MerchantTokenRequest(getString(R.string.api_key), session.getUser().getUserId()))
				.enqueue(new Callback<PaidOrder[]>() {
					@Override
					public void onResponse(Call<PaidOrder[]> call, Response<PaidOrder[]> response) {
						System.out.println(response.code());
						System.out.println("Ani nah!");
						if (response.code() == 200){
							PaidOrder[] orderedItems = response.body();
							orderAdapter = new OrderAdapter2(context, Arrays.asList(orderedItems));
							ordersRecyclerView.setLayoutManager(new GridLayoutManager(context, 1));
							ordersRecyclerView.setRecycledViewPool(viewPool);
							ordersRecyclerView.setAdapter(orderAdapter);
						}
					}

					@Override
					public void onFailure(Call<PaidOrder[]> call, Throwable t) {
						System.out.println(t);
						System.out.println("id is " + session.getUser().getUserId());
					}
				});

		return rootView;
	}


	@Override
	public void onResume()
	{
		super.onResume();

		// Repeats the load on every resume, so the list is fetched again when the user comes back
		// from another screen.
		new Retrofit.Builder()
				.baseUrl(getString(R.string.base_url))
				.addConverterFactory(GsonConverterFactory.create())
				.build()
				.create(DomoApi.class)
				.getMerchantCompletedOrders(new MerchantTokenRequest(getString(R.string.api_key), session.getUser().getUserId()))
				.enqueue(new Callback<PaidOrder[]>() {
					@Override
					public void onResponse(Call<PaidOrder[]> call, Response<PaidOrder[]> response) {
						System.out.println(response.code());
						System.out.println("Ani nah!");
						if (response.code() == 200){
							PaidOrder[] orderedItems = response.body();
							orderAdapter = new OrderAdapter2(context, Arrays.asList(orderedItems));
							ordersRecyclerView.setLayoutManager(new GridLayoutManager(context, 1));
							ordersRecyclerView.setRecycledViewPool(viewPool);
							ordersRecyclerView.setAdapter(orderAdapter);
						}
					}

					@Override
					public void onFailure(Call<PaidOrder[]> call, Throwable t) {
						System.out.println(t);
						System.out.println("id is " + session.getUser().getUserId());
					}
				});

	}
}

/*
 * Lists the orders returned by getMerchantPendingOrdersV6 for the signed-in merchant in a single
 * column. The request carries the API key and the session user's id. It is sent when the view is
 * created, on every pull-to-refresh and on every resume, so the first display sends two. Each call
 * builds its own Retrofit client with a lenient Gson converter. A 200 reply logs the order count
 * and swaps in a new OrderAdapter2 that shares the view pool; failures are only printed.
 */
package app.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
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

public class OrdersListFragment extends Fragment
{


	private RecyclerView ordersRecyclerView;

	private OrderAdapter2 orderAdapter;

	/**
	 * One pool per created view, reattached on each successful load.
	 */
	private RecyclerView.RecycledViewPool viewPool;

	/**
	 * Taken from the container in onCreateView; the callbacks use it for the adapter and the
	 * layout manager.
	 */
	private Context context;

	/**
	 * Provides the user id, read each time a request is built.
	 */
	private DatabaseHelper session;

	public OrdersListFragment()
	{
		// Empty constructor is required for fragment subclasses
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Inflate the layout for this fragment

		View rootView = inflater.inflate(R.layout.fragment_merchant_orders,container, false);

		// The context comes from the parent view group rather than from the fragment's host.
		context = container.getContext();

		// Initialize session

		session = DatabaseHelper.getInstance(context);

		// Get recycler view

		ordersRecyclerView = (RecyclerView)rootView.findViewById(R.id.my_recycler_view);
		viewPool = new RecyclerView.RecycledViewPool();
		SwipeRefreshLayout pullToRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.pullToRefresh);




		pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Lenient parsing lets Gson accept JSON that strict mode rejects, such as unquoted
				// names or single-quoted strings.
				Gson gson = new GsonBuilder()
						.setLenient()
						.create();

				new Retrofit.Builder()
						.baseUrl(getString(R.string.base_url))
						.addConverterFactory(GsonConverterFactory.create(gson))
						.build()
						.create(DomoApi.class)
						.getMerchantPendingOrdersV6(new MerchantTokenRequest(getString(R.string.api_key), session.getUser().getUserId()))
						.enqueue(new Callback<PaidOrder[]>() {
							@Override
							public void onResponse(Call<PaidOrder[]> call, Response<PaidOrder[]> response) {
								System.out.println(response.code());
								System.out.println("Ani nah!");
								// Non-200 replies are printed and otherwise leave the list as it
								// is.
								if (response.code() == 200){
									PaidOrder[] orderedItems = response.body();
									// Logs how many orders came back, for example "0" for an empty
									// array, which still replaces the list with an empty one.
									System.out.println(String.valueOf(orderedItems.length));
									orderAdapter = new OrderAdapter2(context, Arrays.asList(orderedItems));
									// Span count 1 gives one order per row.
									ordersRecyclerView.setLayoutManager(new GridLayoutManager(context, 1));
									ordersRecyclerView.setRecycledViewPool(viewPool);
									ordersRecyclerView.setAdapter(orderAdapter);
								}
							}

							// Reached on network or conversion errors; nothing is shown to the
							// user here.
							@Override
							public void onFailure(Call<PaidOrder[]> call, Throwable t) {
								System.out.println(t);
								System.out.println("id is " + session.getUser().getUserId());
							}
						});
				// Stops the spinner as soon as the call is queued, before the reply arrives.
				pullToRefresh.setRefreshing(false);
			}
		});

		// Initial load with its own lenient Gson, separate from the one built inside the refresh
		// listener.
		Gson gson = new GsonBuilder()
				.setLenient()
				.create();

		new Retrofit.Builder()
				.baseUrl(getString(R.string.base_url))
				.addConverterFactory(GsonConverterFactory.create(gson))
				.build()
				.create(DomoApi.class)
				.getMerchantPendingOrdersV6(new MerchantTokenRequest(getString(R.string.api_key), session.getUser().getUserId()))
				.enqueue(new Callback<PaidOrder[]>() {
					@Override
					public void onResponse(Call<PaidOrder[]> call, Response<PaidOrder[]> response) {
						System.out.println(response.code());
						System.out.println("Ani nah!");
						if (response.code() == 200){
							PaidOrder[] orderedItems = response.body();
							System.out.println(String.valueOf(orderedItems.length));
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

		return  rootView;
	}




	@Override
	public void onResume()
	{
		super.onResume();

		// Each resume rebuilds the client and reloads the list, so changes made elsewhere appear
		// when the user returns.
		Gson gson = new GsonBuilder()
				.setLenient()
				.create();

		new Retrofit.Builder()
				.baseUrl(getString(R.string.base_url))
				.addConverterFactory(GsonConverterFactory.create(gson))
				.build()
				.create(DomoApi.class)
				.getMerchantPendingOrdersV6(new MerchantTokenRequest(getString(R.string.api_key), session.getUser().getUserId()))
				.enqueue(new Callback<PaidOrder[]>() {
					@Override
					public void onResponse(Call<PaidOrder[]> call, Response<PaidOrder[]> response) {
						System.out.println(response.code());
						System.out.println("Ani nah!");
						if (response.code() == 200){
							PaidOrder[] orderedItems = response.body();
							System.out.println(String.valueOf(orderedItems.length));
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

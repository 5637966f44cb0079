/*
 * Shows coupons from the server in a two-column grid and lets the user pull down to reload them.
 * onCreateView inflates the layout, takes the session store and wires the refresh listener. It
 * then starts an asynchronous coupon request keyed by the stored user's id. On a 200 reply, that
 * callback builds the adapter, sets the grid layout manager, spacing decoration and animator, and
 * attaches the adapter. The refresh listener sends the same request with the cart helper's token
 * and swaps in a new adapter only when the adapter field already holds one. So the adapter field
 * is the state that links the first load to later refreshes.
 */
package app.fragments;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import api.DomoApi;
import app.adapters2.CouponAdapter;
import app.db.DatabaseHelper;

import com.rallerex.domo.R;
import com.rallerex.domo.models.requests.UserTokenRequest;
import com.rallerex.domo.models.responses.CouponDetails;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.util.Arrays;

import helpers.CartHelper;

public class AllItemsFragment extends Fragment {

    /**
     * Set from getContext() in onCreateView; dpToPx and every callback read it, so none of them
     * may run before onCreateView.
     */
    private Context context;
    private RecyclerView recyclerView;
    /**
     * Stays null until the first load gets a 200 reply; the refresh callback tests it before
     * replacing the list.
     */
    private CouponAdapter adapter;
    private DatabaseHelper sessionManager;



    /**
     * Scales dp by the display density and rounds to the nearest whole pixel. For example, 10 dp
     * at density 2.0 gives 20 px, and at density 1.5 gives 15 px.
     */
    private int dpToPx(int dp) {
        Resources r = context.getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }



    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, Bundle savedInstanceState) {


        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        final View vin = inflater.inflate(R.layout.fragment_all_items, container, false);
        context = getContext();
        sessionManager = DatabaseHelper.getInstance(context);



        recyclerView = vin.findViewById(R.id.recycler_view);

        // Final so the anonymous callbacks below can stop its spinner.
        final SwipeRefreshLayout pullToRefresh = vin.findViewById(R.id.pullToRefresh);
        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A fresh Retrofit instance is built on each pull, with Gson turning the JSON
                // array into CouponDetails[].
                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl(getString(R.string.base_url))
                        .addConverterFactory(GsonConverterFactory.create())
                        .build();
                // This request carries the cart helper's token, where the initial load below sends
                // the stored user's id.
                retrofit
                        .create(DomoApi.class)
                        .listCouponsV4(new UserTokenRequest(getString(R.string.api_key), CartHelper.getToken()))
                        .enqueue(new Callback<CouponDetails[]>() {
                            @Override
                            public void onResponse(Call<CouponDetails[]> call, Response<CouponDetails[]> response) {
                                // A successful refresh replaces the adapter with the returned
                                // coupons.
                                pullToRefresh.setRefreshing(false);
                                // Any code other than 200 leaves the shown list as it was; the
                                // spinner has already been stopped above for every reply.
                                if (response.code() == 200) {
                                    // the adapter exists only once the first load has succeeded
                                    if (adapter != null) {
                                        adapter = new CouponAdapter(context, Arrays.asList(response.body()));
                                        recyclerView.setAdapter(adapter);
                                    }

                                } else {
                                    int err = response.code();

                                }
                            }

                            @Override
                            public void onFailure(Call<CouponDetails[]> call, Throwable throwable) {
                                System.out.print(throwable.toString());

                           // A failure shows the toast, logs the message and stops the spinner, so
                           // the indicator does not stay up.
                           Toast.makeText(context, R.string.more_coupon_toast, Toast.LENGTH_SHORT).show();

                                Log.d("Life fragment",String.valueOf(throwable.getMessage()));
                                pullToRefresh.setRefreshing(false);

                            }
                        });

            }
        });

        // Runs as soon as the view is created; enqueue delivers the reply on the main thread, so
        // the callback may touch the views directly.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getString(R.string.base_url))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        retrofit
                .create(DomoApi.class)
                .listCouponsV4(new UserTokenRequest(getString(R.string.api_key), sessionManager.getUser().getUserId()))
                .enqueue(new Callback<CouponDetails[]>() {
                    @Override
                    public void onResponse(Call<CouponDetails[]> call, Response<CouponDetails[]> response) {

                        System.out.println(response.code());

                        if (response.code() == 200) {
                            CouponDetails[] coups = response.body();

                            adapter = new CouponAdapter(context, Arrays.asList(coups));
                            // This horizontal manager is replaced a few lines down by the
                            // two-column grid, and the grid is the one that lays out the list.
                            RecyclerView.LayoutManager layoutManager = new
                                    LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);

                            recyclerView.setLayoutManager(layoutManager);

                            // Tells the RecyclerView that adapter changes never alter its own
                            // size, so it can skip a full relayout on item updates.
                            recyclerView.setHasFixedSize(true);

                            GridLayoutManager staggeredGridLayoutManager =
                                    new GridLayoutManager(context, 2);

                            recyclerView.setLayoutManager(staggeredGridLayoutManager);

                            // Must match the grid manager's span count of 2, or the decoration's
                            // column arithmetic would not line up with the real columns.
                            int spanCount = 2;
                            int spacing = dpToPx(10);
                            boolean includeEdge = true;
                            recyclerView.addItemDecoration(new GridSpacingItemDecoration(spanCount, spacing, includeEdge));

                            recyclerView.setItemAnimator(new DefaultItemAnimator());

                            recyclerView.setAdapter(adapter);



                        } else {

                            int rescode = response.code();
                            // On a non-200 reply the grid stays empty and only the toast is shown.
                            Toast.makeText(context, R.string.more_coupon_toast, Toast.LENGTH_SHORT).show();

                            return;
                        }
                    }

                    @Override
                    public void onFailure(Call<CouponDetails[]> call, Throwable throwable) {
                        System.out.print(throwable.toString());
                        Toast.makeText(context, R.string.more_coupon_toast, Toast.LENGTH_SHORT).show();
                        Log.d("Life fragment",String.valueOf(throwable.getMessage()));
                    }
                });



        return vin;
    }


    /**
     * Gives each cell offsets so that all columns keep the same content width and the gaps between
     * cells are equal. With spanCount 2, spacing 20 and edges included, column 0 gets left 20 and
     * right 10, and column 1 gets left 10 and right 20. That makes a 20 px gap in the middle and
     * 20 px at each side.
     */
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view); // item position
            // The column comes from the position alone, which holds while every item takes one
            // span.
            int column = position % spanCount; // item column

            if (includeEdge) {
                // Integer division truncates, yet the pair still adds up. With spacing 15 and 2
                // columns, column 0's right is 15/2 = 7 and column 1's left is 15 - 7 = 8, which
                // gives a 15 px gap.
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                // Only the first row, positions 0 to spanCount-1, gets a top offset; every item
                // gets a bottom one, so rows are spaced and the grid has a top and bottom margin.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Without edges, the outer sides get 0. With spacing 20, column 0 is left 0, right
                // 10 and column 1 is left 10, right 0.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                // Only rows after the first get a top offset, so the spacing appears just between
                // rows.
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }
}

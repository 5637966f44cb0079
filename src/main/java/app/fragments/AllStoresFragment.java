/*
 * Shows a one-column grid of stores and filters it by keyword as the user types. onCreateView
 * stores the host context and looks up the list and search box views. It then sends an
 * asynchronous request for the full merchant list, and every edit of the search box runs
 * searchTask, which sends a keyword search and swaps in a new adapter with the results. Both
 * requests decode JSON with Gson. Their callbacks change views only while the host activity is
 * neither finishing nor destroyed. searchTask reads searchBox and context, so it must not run
 * before onCreateView has set them.
 */
package app.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rallerex.domo.R;
import com.rallerex.domo.models.objects.StoreInfo;
import com.rallerex.domo.models.requests.KeywordSearchRequest;
import com.rallerex.domo.models.requests.UserTokenRequest;

import app.adapters2.StoreAdapter;

import api.DomoApi;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import retrofit2.converter.gson.GsonConverterFactory;

import java.util.Arrays;

public class AllStoresFragment extends Fragment {

    private String storeId;
    private Context context;
    /**
     * Adapter for the full listing only. A search result gets its own adapter set directly on the
     * RecyclerView, so after any search this field no longer matches what the list shows.
     */
    private StoreAdapter adapter;
    private RecyclerView recyclerView;
    private EditText searchBox;


    /**
     * The no-argument Handler binds to the Looper of the thread that builds the fragment, normally
     * the main thread.
     */
    Handler handler = new Handler();
    /**
     * Removes copies of searchTask posted to handler that have not run yet. It does not cancel a
     * request that has already been enqueued.
     */
    void cancelSearch()
    {
        handler.removeCallbacks(searchTask);
    }
    /**
     * Runs once per call and sends one request per run. The box text is captured in query at send
     * time so the callback can compare it with the text at answer time. For example, an answer for
     * "pi" that arrives after "piz" was typed is dropped.
     */
    public Runnable searchTask = new Runnable()
    {

        @Override
        public void run()
        {
            final String query = searchBox.getText().toString();
            // Builds a new Retrofit client for every search, against the url_v2 base URL rather
            // than the base_url used for the full listing.
            new Retrofit.Builder().baseUrl(getString(R.string.url_v2)).addConverterFactory(GsonConverterFactory.create()).build().create(DomoApi.class)
                    .searchMerchantsV4(new KeywordSearchRequest(getString(R.string.api_key), query)).enqueue(new Callback<StoreInfo[]>() {
                @Override
                public void onResponse(Call<StoreInfo[]> call, Response<StoreInfo[]> response) {

                    // Responses other than 200 are ignored, so the list keeps what it showed
                    // before. Results for text no longer in the search box are ignored too.
                    if (response.code() == 200 && query.equals(searchBox.getText().toString())) {


                        StoreInfo[] model = response.body();

                        // Only touch the views while the hosting activity is still alive
                        if ((context != null && (!((Activity) context).isFinishing()))) {
                            if ((!((Activity) context).isDestroyed())) {
                                // Each accepted result gets a fresh adapter instead of updating
                                // the listing's adapter. The layout manager is replaced with a new
                                // one-column grid every time.
                                StoreAdapter searchAdapter = new StoreAdapter(context, Arrays.asList(model));
                                recyclerView.setAdapter(searchAdapter);
                                recyclerView.setLayoutManager(new GridLayoutManager((context), 1));
                                cancelSearch();
                            }
                        }

                    }
                }

                @Override
                public void onFailure(Call<StoreInfo[]> call, Throwable t) {

                    // Failures are only logged here, with no toast, so a failed search leaves the
                    // previous results on screen.
                    System.out.print(t.toString());
                    Log.d("Explore fragment", String.valueOf(t.getMessage()));
                }
            });
        }
    };



    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.fragment_all_stores_list, container, false);


        // The callbacks cast this context to Activity to check its lifecycle, so the fragment must
        // be hosted by an Activity.
        context = getContext();

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        searchBox = (EditText)view.findViewById(R.id.search);

        // Loads the unfiltered merchant list once per view creation, before any search can run.
        new Retrofit.Builder().baseUrl(getString(R.string.base_url)).addConverterFactory(GsonConverterFactory.create()).build().create(DomoApi.class)
                .listMerchantsV4(new UserTokenRequest(getString(R.string.api_key), "11")).enqueue(new Callback<StoreInfo[]>() {
            @Override
            public void onResponse(Call<StoreInfo[]> call, Response<StoreInfo[]> response) {
                System.out.println("Response code : " + response.code());
                System.out.println("IDDD: " + storeId);

                if (response.code() == 200) {

                    StoreInfo[] model = response.body();

                    if ((context != null && (!((Activity) context).isFinishing()))) {
                        if ((!((Activity) context).isDestroyed())) {
                            adapter = new StoreAdapter(context, Arrays.asList(model));
                            recyclerView.setAdapter(adapter);
                            recyclerView.setLayoutManager(new GridLayoutManager((context), 1));
                            // The adapter was just created and set with its data, so this call
                            // only asks for a redraw of rows it already holds.
                            adapter.notifyDataSetChanged();
                        }
                    }

                }
            }

            @Override
            public void onFailure(Call<StoreInfo[]> call, Throwable t) {

                System.out.print(t.toString());
                // Unlike a failed search, a failed initial load tells the user with a toast.
                Toast.makeText(context, "No Result found.", Toast.LENGTH_SHORT).show();
                Log.d("Explore fragment", String.valueOf(t.getMessage()));
            }
        });

        // Only afterTextChanged does work; the other two callbacks are required by TextWatcher and
        // left empty.
        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Runs on every change, including one-character edits and clearing the box, so
                // each keystroke sends one request; an answer for text no longer in the box is
                // dropped.
                searchTask.run();

            }
        });

      // The listing request is still in flight here; its callback fills the list later.
      return view;
    }
}

/*
 * Shows the stores of one category and replaces them with keyword search results as the user
 * types. onCreateView reads the category id from the arguments, requests that category's vendors
 * and attaches a text watcher that calls searchStores on every edit. Both requests run
 * asynchronously against the url_v2 base. The category reply is shown only while the search box is
 * empty. A search reply is shown only while its query still equals the box text, so late answers
 * to older text are dropped. The category id is passed to every adapter built here.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.DomoApi;
import app.adapters2.StoreListAdapter2;

import com.rallerex.domo.R;
import com.rallerex.domo.models.objects.StoreInfo;
import com.rallerex.domo.models.requests.KeywordSearchRequest;
import com.rallerex.domo.models.requests.VendorCategoryRequest;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.util.Arrays;

public class StoreSearchFragment extends Fragment {

    /**
     * Set from getContext(); searchStores casts it to Activity, so the host must be an activity.
     */
    private Context context;
    private EditText searchInput;
    private RecyclerView recyclerView;
    private StoreListAdapter2 adapter;
    private String catId;
    Handler handler = new Handler();



    /**
     * Reads the box text when called, sends it as the keyword and compares it with the box again
     * when the reply comes. For example, typing "ca" and then "cat" sends two requests; if the
     * "ca" reply arrives after "cat" was typed, "ca" does not equal "cat", so that reply is
     * ignored. An empty box still sends an empty query.
     */
    private void searchStores() {
        final String query = searchInput.getText().toString();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getString(R.string.url_v2))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        retrofit
                .create(DomoApi.class)
                .searchMerchantsV2(new KeywordSearchRequest(getString(R.string.api_key), query))
                .enqueue(new Callback<StoreInfo[]>() {
                    @Override
                    public void onResponse(Call<StoreInfo[]> call, Response<StoreInfo[]> response) {

                        // A non-200 reply or a stale query is ignored without any message.
                        if (response.code() == 200 && query.equals(searchInput.getText().toString())) {
                            StoreInfo[] stores = response.body();


                            // skip the update once the hosting activity is gone
                            if (context == null || ((Activity) context).isFinishing() || ((Activity) context).isDestroyed()) {
                                return;
                            }


                            // Each accepted reply builds a new adapter that replaces the whole
                            // list.
                            StoreListAdapter2 adapter2 = new StoreListAdapter2(context, Arrays.asList(stores), catId);
                            recyclerView.setAdapter(adapter2);

                            // A one-span grid shows the stores as a single column.
                            recyclerView.setLayoutManager(new GridLayoutManager(context, 1));



                        }
                    }

                    @Override
                    public void onFailure(Call<StoreInfo[]> call, Throwable throwable) {
                        System.out.print(throwable.toString());
                        Log.d("Explore fragment", String.valueOf(throwable.getMessage()));
                    }
                });


    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        final View vin = inflater.inflate(R.layout.fragment_all_stores_list, container, false);
        context = getContext();

        recyclerView = vin.findViewById(R.id.recycler_view);


        searchInput = vin.findViewById(R.id.search);

        System.out.println(" THIS ID: " + catId);

        // The fragment must be created with an arguments bundle; without a "catId" entry the id is
        // null and null is sent to the category request.
        catId = getArguments().getString("catId");


        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getString(R.string.url_v2))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        // Loads the initial category list. Once the user has typed, the search results stand and
        // this response is dropped.
        retrofit
                .create(DomoApi.class)
                .listCategoryVendors(new VendorCategoryRequest(getString(R.string.api_key), catId))
                .enqueue(new Callback<StoreInfo[]>() {
                    @Override
                    public void onResponse(Call<StoreInfo[]> call, Response<StoreInfo[]> response) {

                        System.out.println("Response code : " + response.code());

                        System.out.println(" THIS IDDD: " + catId);



                        // An empty box means no search has been typed, so the category list may
                        // fill the view; otherwise search results already stand.
                        if (response.code() == 200 && searchInput.getText().length() == 0) {
                            StoreInfo[] stores = response.body();


                            adapter = new StoreListAdapter2(context, Arrays.asList(stores), catId);


                            recyclerView.setAdapter(adapter);

                            recyclerView.setLayoutManager(new GridLayoutManager(context, 1));

                            adapter.notifyDataSetChanged();


                        }
                    }

                    @Override
                    public void onFailure(Call<StoreInfo[]> call, Throwable throwable) {
                        System.out.print(throwable.toString());
                        // Only the category request shows a toast on failure; failed searches are
                        // just logged.
                        Toast.makeText(context,"No Result found.", Toast.LENGTH_SHORT).show();
                        Log.d("Explore fragment", String.valueOf(throwable.getMessage()));
                    }
                });

        // The watcher fires only for edits made after this point, so the category request above is
        // never duplicated by it.
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {


                // Every edit, including deletions, sends a new request right away; an answer for
                // text no longer in the box is dropped.
                searchStores();

            }
        });

        return vin;
    }


}

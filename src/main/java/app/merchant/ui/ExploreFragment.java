/*
 * Shows a grid of merchants loaded from the backend. onCreateView inflates the layout, builds a
 * Retrofit client for the base URL with Gson conversion, and queues an asynchronous merchant list
 * request. The callback fills the RecyclerView only while the hosting activity is still alive and
 * at least one merchant has category id "1". A failed request shows a toast and logs the message.
 */
package app.merchant.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rallerex.domo.R;
import com.rallerex.domo.models.objects.MerchantProfile;
import com.rallerex.domo.models.requests.UserTokenRequest;

import app.adapters.StoreAdapter;
import app.db.DatabaseHelper;

import api.DomoApi;


import retrofit2.Call;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import java.util.Arrays;

public class ExploreFragment extends Fragment {
    private DatabaseHelper session;

    /**
     * Taken from the container in onCreateView and read by the callbacks, which run after this
     * method has returned.
     */
    private Context context;


    public ExploreFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_view_stores, container, false);
        // The callback later casts this context to Activity, so the container is expected to
        // belong to an Activity.
        context = container.getContext();
        session = DatabaseHelper.getInstance(context);
        RecyclerView recyclerView;
        recyclerView = rootView.findViewById(R.id.rvStores);

        String base_url = getString(R.string.base_url);
        Retrofit.Builder retrofitBuilder =
                new Retrofit.Builder();
        retrofitBuilder
                .baseUrl(base_url)
                .addConverterFactory(GsonConverterFactory.create());
        Retrofit retrofit = retrofitBuilder.build();
        DomoApi apiService =
                retrofit.create(DomoApi.class);
        final Call<MerchantProfile[]> call = apiService.listMerchantsV3(new UserTokenRequest(getString(R.string.api_key),
                "11"));


        // enqueue returns at once; on Android, Retrofit delivers onResponse and onFailure on the
        // main thread, so they may touch views.
        call.enqueue(new Callback<MerchantProfile[]>() {
            @Override
            public void onResponse(
                    Call<MerchantProfile[]> call,
                    Response<MerchantProfile[]> response) {

                // Only 200 fills the grid; any other code leaves it empty with no message.
                if(response.code() == 200){
                    MerchantProfile[] merchants = response.body();

                    // Views are set up only if the activity has not finished or been destroyed
                    // while the request was in flight.
                    if (context != null && !((Activity) context).isFinishing() && !((Activity) context).isDestroyed()) {
                        for (MerchantProfile m : merchants) {
                            // Each merchant with category id "1" creates a new adapter over the
                            // whole array, not only the matches. For [A(1), B(2), C(1)] the
                            // adapter is set twice, each time showing A, B and C; with no match
                            // none is set.
                            if ("1".equals(m.getMerchantCategoriesIds())) {
                                StoreAdapter adapter = new StoreAdapter(context, Arrays.asList(merchants));
                                recyclerView.setAdapter(adapter);
                                recyclerView.setLayoutManager(new GridLayoutManager(context, 1));
                            }
                        }
                    }


                }
            }

            @Override
            public void onFailure(
                    Call<MerchantProfile[]> call, Throwable throwable) {
                System.out.print(throwable.toString());
                // Every failure, whatever its cause, shows this same toast; the detail goes only
                // to the log.
                Toast.makeText(context, "Promotions coming soon!", Toast.LENGTH_SHORT).show();
                String message = throwable.getMessage();
                Log.d("Explore fragment", String.valueOf(message));
            }
        });

        return rootView;
    }

}

/*
 * Lists the signed-in customer's pending reservations in a single column. onCreateView inflates
 * the layout, reads the user id from the session store and starts an asynchronous request. A 200
 * reply attaches an adapter over the returned array. A 220 reply logs the user out and shows a
 * toast. Other codes and failures only print to the console.
 */
package app.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.DomoApi;
import app.adapters2.ReservationsAdapter2;
import app.db.DatabaseHelper;

import com.rallerex.domo.R;
import com.rallerex.domo.models.objects.Reservation;
import com.rallerex.domo.models.requests.CustomerRequest;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.util.Arrays;

public class PendingSettlementFragment extends Fragment {

    private Context context;
    /**
     * Created again with each view and handed only to this fragment's RecyclerView.
     */
    private RecyclerView.RecycledViewPool recycledViewPool;
    private RecyclerView recyclerView;
    private ReservationsAdapter2 adapter;
    private DatabaseHelper sessionManager;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View vin = inflater.inflate(R.layout.fragment_settlepending, container, false);

        // The container is dereferenced here, so the fragment must be added into a parent view and
        // not shown headless.
        context = container.getContext();
        sessionManager = DatabaseHelper.getInstance(context);

        recyclerView = vin.findViewById(R.id.recycler_view);
        recycledViewPool = new RecyclerView.RecycledViewPool();

        System.out.println("TRY!");


        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getString(R.string.base_url))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        retrofit
                .create(DomoApi.class)
                .getPendingCustomerReservations(new CustomerRequest(getString(R.string.api_key), sessionManager.getUser().getUserId().toString()))
                .enqueue(new Callback<Reservation[]>() {
                    @Override
                    public void onResponse(Call<Reservation[]> call, Response<Reservation[]> response) {


                        System.out.println(response.code());
                        System.out.println("Ani!");

                        if (response.code() == 200) {
                            Reservation[] ress = response.body();

                            adapter = new ReservationsAdapter2(context, Arrays.asList(ress));

                            recyclerView.setHasFixedSize(true);
                            // A grid with one span lays items out as a plain vertical list.
                            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
                            recyclerView.setRecycledViewPool(recycledViewPool);
                            recyclerView.setAdapter(adapter);
                        } else if (response.code() == 220) {

                            // the session was taken over by another device
                            sessionManager.logout();


                            // Only the toast is shown here; the list stays empty and no screen
                            // change follows.
                            Toast.makeText(context, "You have logged in on another device. Please login again.", Toast.LENGTH_SHORT).show();
                            return;

                        }

                    }

                    @Override
                    public void onFailure(Call<Reservation[]> call, Throwable throwable) {
                        // A failed call leaves the list empty with no message to the user.
                        System.out.println(throwable);
                    }
                });


        return vin;
    }
}

/*
 * Builds the merchant statistics screen and fills it from two asynchronous API calls. Both calls
 * use a Retrofit client and a request pairing the API key with the stored user's id. A 200
 * response fills today's total and order count, or the yearly sales list. The export button opens
 * a web page in a browser.
 */
package app.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rallerex.domo.R;
import com.rallerex.domo.models.objects.SalesSummary;
import com.rallerex.domo.models.objects.YearlySales;
import com.rallerex.domo.models.requests.MerchantTokenRequest;

import api.DomoApi;

import app.adapters.YearTotalSalesAdapter;
import app.db.DatabaseHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import retrofit2.converter.gson.GsonConverterFactory;

import java.util.Arrays;

public class StatsFragment extends Fragment {

    private RecyclerView todayRecycler, totalRecycler;
    private YearTotalSalesAdapter salesAdapter;

    private TextView todaySaleTotal, todaySaleNo, exportButton;
    private DatabaseHelper session;

    private Context context;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_merchant_stats, container, false);

        // Assumes a non-null parent container, since it is dereferenced here for the context that
        // the adapter and layout manager later use.
        context = container.getContext();
        session = DatabaseHelper.getInstance(context);
        todayRecycler = view.findViewById(R.id.todayRecycler);
        totalRecycler = view.findViewById(R.id.totalRecycler);

        todaySaleTotal = view.findViewById(R.id.todaySaleTotal);
        todaySaleNo = view.findViewById(R.id.todaySaleNo);

        exportButton = view.findViewById(R.id.toExport);

        // Opens the vendor portal in a browser
        exportButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://vendors.marketplace.example"));
                startActivity(intent);
            }
        });

        // Built on each view creation; Gson turns the JSON bodies into SalesSummary and
        // YearlySales arrays.
        DomoApi merchantApi = new Retrofit.Builder()
                .baseUrl(getString(R.string.base_url))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(DomoApi.class);


        // Needs a stored user, because getUser() is dereferenced directly for the id sent in both
        // requests.
        Call<SalesSummary> dailySalesAnalytics =
                merchantApi.getDailySalesAnalytics(new MerchantTokenRequest(getString(R.string.api_key), session.getUser().getUserId()));

        // Runs in the background; Retrofit on Android delivers these callbacks on the main thread,
        // so they may update views.
        dailySalesAnalytics.enqueue(new Callback<SalesSummary>() {
            @Override
            public void onFailure(Call<SalesSummary> call, Throwable t) {
                System.out.println(t);
                System.out.println("id is " + session.getUser().getUserId());
            }

            @Override
            public void onResponse(Call<SalesSummary> call, Response<SalesSummary> response) {

                System.out.println(response.code());
                System.out.println("Ani nah!");

                // Any other status code is only logged and leaves the views unchanged.
                if (response.code() == 200) {
                    SalesSummary resp = response.body();
                    // The total arrives as a string and is shown with two decimals, so "12.5"
                    // becomes "BND 12.50"; a non-numeric value makes parseDouble throw.
                    todaySaleTotal.setText("BND " + String.format("%.2f", Double.parseDouble(resp.getTotalSales())));
                    todaySaleNo.setText(resp.getSalesNumber() + " ORDERS");
                }
            }
        });

        Call<YearlySales[]> totalSalesAnalytics =
                merchantApi.getTotalSalesAnalytics(new MerchantTokenRequest(getString(R.string.api_key), session.getUser().getUserId()));

        // Independent of the daily call, so the two responses may arrive in either order.
        totalSalesAnalytics.enqueue(new Callback<YearlySales[]>() {
            @Override
            public void onFailure(Call<YearlySales[]> call, Throwable t) {
                System.out.println(t);
            }

            @Override
            public void onResponse(Call<YearlySales[]> call, Response<YearlySales[]> response) {

                System.out.println(response.code());
                System.out.println("Ani nah!");

                if (response.code() == 200) {
                    YearlySales[] yearlySales = response.body();
                    // Arrays.asList wraps the response array as a fixed-size list without copying
                    // it.
                    salesAdapter = new YearTotalSalesAdapter(context, Arrays.asList(yearlySales));
                    // One span gives a single column, laid out like a vertical list.
                    totalRecycler.setLayoutManager(new GridLayoutManager(context, 1));
                    totalRecycler.setAdapter(salesAdapter);
                }
            }
        });


        // Returned before either response arrives; the callbacks fill the views later.
        return view;
    }
}

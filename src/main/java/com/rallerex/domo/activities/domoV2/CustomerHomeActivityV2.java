/*
 * Builds one Retrofit client in onCreate and starts two independent requests with it: posts for a
 * 30-day window and promo popups. Posts that arrive with 200 replace the list's adapter, and 220
 * logs the stored user out. Popups can arrive after the activity's state is saved, when a dialog
 * fragment cannot be shown. In that case they are parked in pendingPopups and shown from
 * onPostResume. The three bottom buttons only start other screens and leave this one on the back
 * stack.
 */
package com.rallerex.domo.activities.domoV2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rallerex.domo.R;
import com.rallerex.domo.activities.user.AccountActivitiesActivity;
import com.rallerex.domo.activities.user.AccountActivity;
import com.rallerex.domo.models.objects.MerchantPost;
import com.rallerex.domo.models.requests.DateRangeRequest;
import com.rallerex.domo.models.requests.UserInfoRequest;
import com.rallerex.domo.models.responses.PromoBanner;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import api.DomoApi;
import app.adapters2.CustomerPostsAdapter;
import app.db.DatabaseHelper;
import app.fragments.BannerPopupFragment;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Customer home: the stores' posts of the last 30 days, a promo popup when the server has one, and
 * the bottom navigation to the stores, the account and the account's activities.
 */
public class CustomerHomeActivityV2 extends AppCompatActivity {

    /**
     * This activity, kept for the listeners and callbacks.
     */
    private Context context;
    private DatabaseHelper session;
    private RecyclerView postsRecycler;
    private DomoApi domoApi;
    /**
     * Popups that arrived after state was saved. loadPopups sets it; onPostResume shows and clears
     * it, so each batch is shown once.
     */
    private PromoBanner[] pendingPopups;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_home_v2);

        context = this;
        session = DatabaseHelper.getInstance(this);
        postsRecycler = findViewById(R.id.rvPosts);
        // Set up front, so the list can lay out as soon as a posts adapter arrives.
        postsRecycler.setLayoutManager(new LinearLayoutManager(this));
        // One client shared by both requests.
        domoApi = new Retrofit.Builder()
                .baseUrl(getString(R.string.base_url))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(DomoApi.class);

        LinearLayout vendorButton = findViewById(R.id.imVendor);
        LinearLayout accountButton = findViewById(R.id.imAccount);
        LinearLayout activitiesButton = findViewById(R.id.imActivities);
        vendorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, ViewAllStoresCategoriesV2Activity.class));
            }
        });
        accountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, AccountActivity.class));
            }
        });
        activitiesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, AccountActivitiesActivity.class));
            }
        });

        // Both requests run at the same time. Their callbacks arrive on the main thread in either
        // order.
        loadPosts();
        loadPopups();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        if (pendingPopups != null) {
            // Cleared before showing, so a later resume does not show the same popups again.
            PromoBanner[] popups = pendingPopups;
            pendingPopups = null;
            new BannerPopupFragment(context, popups).show(getSupportFragmentManager(), "popup");
        }
    }

    private void loadPosts() {
        // Dates are the store's, in GMT+8, as elsewhere in the app.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        String endDate = format.format(calendar.getTime());
        // Calendar.add rolls back across month and year boundaries, so the window always runs from
        // 30 days before today through today.
        calendar.add(Calendar.DAY_OF_MONTH, -30);
        String startDate = format.format(calendar.getTime());

        // The second field of the request is sent empty.
        domoApi.getAllPostsV5(new DateRangeRequest(getString(R.string.api_key), "", startDate, endDate))
                .enqueue(new Callback<MerchantPost[]>() {
                    @Override
                    public void onResponse(Call<MerchantPost[]> call, Response<MerchantPost[]> response) {
                        if (response.code() == 200) {
                            // Uses the full screen width, unlike the store posts tab, which caps
                            // it at 720.
                            int imageSize = getResources().getDisplayMetrics().widthPixels;
                            postsRecycler.setAdapter(new CustomerPostsAdapter(context,
                                    Arrays.asList(response.body()), imageSize, CustomerHomeActivityV2.this));
                        } else if (response.code() == 220) {
                            Toast.makeText(context, R.string.login_error, Toast.LENGTH_SHORT).show();
                            session.logout();
                        }
                    }

                    @Override
                    public void onFailure(Call<MerchantPost[]> call, Throwable t) {
                        Toast.makeText(context, R.string.connection_error, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void loadPopups() {
        domoApi.getPopups(new UserInfoRequest(this)).enqueue(new Callback<PromoBanner[]>() {
            @Override
            public void onResponse(Call<PromoBanner[]> call, Response<PromoBanner[]> response) {
                // Shown only for a 200 with at least one popup, and only while the activity is not
                // finishing.
                if (response.code() == 200 && response.body().length > 0 && !isFinishing()) {
                    // After state is saved, show() would throw IllegalStateException, so the
                    // popups wait for onPostResume.
                    if (getSupportFragmentManager().isStateSaved()) {
                        pendingPopups = response.body();
                    } else {
                        new BannerPopupFragment(context, response.body())
                                .show(getSupportFragmentManager(), "popup");
                    }
                }
            }

            // Popups are optional; a failed request is dropped with no message.
            @Override
            public void onFailure(Call<PromoBanner[]> call, Throwable t) {
            }
        });
    }
}

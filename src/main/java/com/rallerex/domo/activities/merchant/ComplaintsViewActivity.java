/*
 * Fetches the merchant's complaints once, when the screen is created, and hands the returned array
 * to ComplaintsAdapter as a vertical list. The request carries the app key and the user id taken
 * from the DatabaseHelper session. On Android, Retrofit runs the callback on the main thread, so
 * the callback can touch the views directly. A 220 status ends the session instead of showing
 * data.
 */
package com.rallerex.domo.activities.merchant;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rallerex.domo.R;
import com.rallerex.domo.models.objects.Complaint;
import com.rallerex.domo.models.requests.UserTokenRequest;

import api.DomoApi;
import app.adapters.ComplaintsAdapter;
import app.db.DatabaseHelper;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.util.Arrays;

/**
 * Lists the complaints filed against the logged-in merchant's store.
 */
public class ComplaintsViewActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private DatabaseHelper session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchant_view_complaints);
        session = DatabaseHelper.getInstance(this);
        recyclerView = findViewById(R.id.rvComplaints);
        // RecyclerView lays out nothing without a layout manager, so it is set before any adapter
        // can arrive from the request.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        ImageView back = findViewById(R.id.backbtn);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // A new Retrofit client is built for this single call, and enqueue runs the request in the
        // background so onCreate returns at once.
        new Retrofit.Builder()
                .baseUrl(getString(R.string.base_url))
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(DomoApi.class)
                .getComplaints(new UserTokenRequest(getString(R.string.api_key), session.getUser().getUserId()))
                .enqueue(new Callback<Complaint[]>() {
                    @Override
                    public void onResponse(Call<Complaint[]> call, Response<Complaint[]> response) {
                        // Only 200 fills the list. Statuses other than 200 and 220 leave the list
                        // empty and show no message.
                        if (response.code() == 200) {
                            recyclerView.setAdapter(new ComplaintsAdapter(ComplaintsViewActivity.this, Arrays.asList(response.body())));
                        } else if (response.code() == 220) {
                            // 220 means the session is no longer valid on this device, so the
                            // local session is cleared before the user is told.
                            session.logout();
                            Toast.makeText(getApplicationContext(), "You have logged in on another device. Please login again.", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<Complaint[]> call, Throwable t) {
                        // Reached only for network or parsing errors. Statuses other than 200
                        // arrive in onResponse instead.
                        Toast.makeText(ComplaintsViewActivity.this, "Unable to get complaints", Toast.LENGTH_SHORT).show();
                    }
                });
    }
}

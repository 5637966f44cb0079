/*
 * Shows the user's group orders in a recycler view. onCreate inflates the layout, makes the back
 * button close the screen, keeps merchant_id from the intent, reads the stored user's id and calls
 * loadGroups. loadGroups posts a show request and, on a 200, shows the returned groups through
 * Adapter_GroupOrder, passing merchantId along.
 */
package com.rallerex.domo.groupOrder;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rallerex.domo.R;
import com.rallerex.domo.groupOrder.Adapter.Adapter_GroupOrder;

import retrofit2.converter.gson.GsonConverterFactory;
import app.db.DatabaseHelper;
import models.group.GroupOrderItem;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.Response;
import requests.GroupShowRequest;
import services.GroupOrderApi;

import java.util.Arrays;

public class groupOrder extends AppCompatActivity {
    Adapter_GroupOrder groupAdapter;
    Context activityContext;

    /**
     * Comes from the merchant_id extra; it stays null when the screen is started without extras,
     * as CreateGroup does after a successful create.
     */
    String merchantId;
    String authToken;

    RecyclerView groupList;
    private DatabaseHelper sessionManager;

    ImageView backButton;

    public void loadGroups() {
        Retrofit apiClient = new Retrofit.Builder()
                .baseUrl(getString(R.string.base_url_test))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        GroupOrderApi apiOptions = apiClient.create(GroupOrderApi.class);
        // The request is built with the fixed value "1" in its second argument; any non-200 status
        // leaves the list empty with no message.
        apiOptions.getGroups(new GroupShowRequest(activityContext, "1")).enqueue(new Callback<GroupOrderItem[]>() {
            @Override
            public void onResponse(Call<GroupOrderItem[]> apiCall, final Response<GroupOrderItem[]> apiResponse) {
                System.out.println("=== response GetGroupShowResponse 11 " + apiResponse);
                GroupOrderItem[] groupShowResponse = apiResponse.body();
                if (apiResponse.code() == 200) {
                    // The adapter gets a fixed-size list view over the returned array and the
                    // merchantId from the intent.
                    groupAdapter = new Adapter_GroupOrder(activityContext, Arrays.asList(groupShowResponse), merchantId);
                    groupList.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                    groupList.setAdapter(groupAdapter);


                    }

                }

            @Override
            public void onFailure(Call<GroupOrderItem[]> apiCall, Throwable tr) {
                System.out.println("=== tstring GetGroupCreateResponse " + tr.toString());

                // Only a network or conversion failure shows this toast.
                Toast.makeText(getApplicationContext(), R.string.error_group_create, Toast.LENGTH_SHORT).show();
            }
        });

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_order);
        activityContext = this;
        groupList = findViewById(R.id.myRvGroupShow);

        backButton = findViewById(R.id.backBtn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }

        });

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Must be read before loadGroups runs, because the list adapter is given merchantId.
            merchantId = extras.getString("merchant_id");
        }
        sessionManager = DatabaseHelper.getInstance(this);
        authToken = sessionManager.getUser().getUserId();

        loadGroups();

    }
}

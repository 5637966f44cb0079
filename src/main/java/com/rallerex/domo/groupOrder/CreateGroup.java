/*
 * Screen for creating a group order from a name, a description, a cutoff time and a delivery
 * address. onCreate binds the views, reads the store name from the launching intent, takes the
 * stored user's id as the token, and starts an async request that fills the address spinner. The
 * time picker writes cutoffTime, and the save handler copies both text inputs into fields before
 * calling createGroup, which posts them with the selected address. On a 200 a message dialog is
 * shown, and three seconds later this screen closes and the group list opens.
 */
package com.rallerex.domo.groupOrder;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.rallerex.domo.R;
import com.rallerex.domo.models.objects.UserAddress;
import com.rallerex.domo.models.requests.UserAuthRequest;

import api.DomoApi;
import retrofit2.converter.gson.GsonConverterFactory;
import app.db.DatabaseHelper;
import helpers.CartPreferences;
import models.group.GroupCreateResponse;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.Response;
import requests.GroupCreateRequest;
import services.GroupOrderApi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CreateGroup extends AppCompatActivity {
    /**
     * Used here only for the message dialog it builds in initMessageDialog and exposes through
     * messageDialog, titleText and messageText.
     */
    CartPreferences loadingHelper;
    String storeName;

    /**
     * Set in onCreate from the stored user's id and sent as the token with both the address
     * request and the create request.
     */
    String authToken;
    Context activityContext;
    String groupName;
    String description;
    /**
     * Holds the last picked time as hour and minute text; it stays null until the picker has been
     * used at least once.
     */
    String cutoffTime;

    private DatabaseHelper sessionManager;

    EditText groupNameInput;
    EditText descriptionInput;
    TextView cutoffTimeView;
    TextView vendorNameView;
    Spinner deliveryLocationSpinner;
    ImageView backButton;

    /**
     * Reads both inputs at click time, so createGroup sends what the user typed rather than the
     * values read in onCreate before any typing.
     */
    public void clickSaveGroup(View view) {
        groupName = groupNameInput.getText().toString();
        description = descriptionInput.getText().toString();
        createGroup();
    }

    /**
     * Fetches the user's saved addresses and puts their address text into the delivery spinner;
     * createGroup later sends the selected string.
     */
    public void loadAddresses() {
        Retrofit apiClient = new Retrofit.Builder()
                .baseUrl(getString(R.string.base_url))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        DomoApi apiOptions = apiClient.create(DomoApi.class);
        // The request carries the test API key string and authToken, so onCreate must set
        // authToken before calling this; Retrofit on Android delivers both callbacks on the main
        // thread, which lets them touch views.
        apiOptions.getUserAddresses(new UserAuthRequest(getString(R.string.api_key_test),authToken)).enqueue(new Callback<UserAddress[]>() {
            @Override
            public void onResponse(Call<UserAddress[]> apiCall, final Response<UserAddress[]> apiResponse) {
                System.out.println(apiResponse.code());
                 System.out.println("Ani!");
                // Only a 200 fills the spinner; any other status leaves it as it was and shows
                // nothing, while a network or conversion failure shows the no_address toast.
                if (apiResponse.code() == 200) {

                    List<UserAddress> addressList = Arrays.asList(apiResponse.body());
                    List<String> spinnerList = new ArrayList<>();
                    // Keeps the server's order, so the first address becomes the spinner's initial
                    // selection.
                    for (UserAddress address:addressList) {
                        spinnerList.add(address.getAddress());
                    }

                    System.out.println("=== reply addressList " +addressList);
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(CreateGroup.this, android.R.layout.simple_spinner_item, spinnerList);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    deliveryLocationSpinner.setAdapter(adapter);


                }
            }

            @Override
            public void onFailure(Call<UserAddress[]> apiCall, Throwable tr) {
                System.out.println(tr);
                Toast.makeText(getApplicationContext(), R.string.no_address, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sends the group name, description and auth token, with the picked cutoff time and the
     * selected delivery location.
     */
    public void createGroup() {
        // A new Retrofit client is built on every call, here against the base_url_test resource.
        Retrofit apiClient = new Retrofit.Builder()
                    .baseUrl(getString(R.string.base_url_test))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            GroupOrderApi apiOptions = apiClient.create(GroupOrderApi.class);
            // getSelectedItem returns the chosen address string, or null when the spinner holds no
            // items, for example when the address request failed.
            apiOptions.createGroup(new GroupCreateRequest(activityContext, groupName, description, authToken,
                    cutoffTime, (String) deliveryLocationSpinner.getSelectedItem())).enqueue(new Callback<GroupCreateResponse>() {
                @Override
                public void onResponse(Call<GroupCreateResponse> apiCall, final Response<GroupCreateResponse> apiResponse) {
                    System.out.println("=== response GetGroupCreateResponse 11 " + apiResponse);
                    GroupCreateResponse groupCreateResponse = apiResponse.body();
                    // Only a 200 shows the dialog and schedules the redirect; other statuses show
                    // an error message.
                    if (apiResponse.code() == 200) {
                        // Called from a main-thread callback, runOnUiThread runs this at once
                        // rather than queueing it.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                CreateGroup.this.loadingHelper.initMessageDialog();
                                // The dialog is shown only while the activity is not finishing,
                                // since showing it on a closing window would fail.
                                if (!CreateGroup.this.isFinishing()) {
                                    CreateGroup.this.loadingHelper.messageDialog.show();
                                    CreateGroup.this.loadingHelper.titleText.setText(CreateGroup.this.getBaseContext().getResources().getString(R.string.title_success_create_group));
                                    CreateGroup.this.loadingHelper.messageText.setText(CreateGroup.this.getBaseContext().getResources().getString(R.string.msg_success_create_group));
                                }


                            }
                        });
                        Timer timer = new Timer();

                        // closes the success message and returns to the group list
                        TimerTask hourlyTask = new TimerTask() {
                            @Override
                            public void run() {
                                // Runs on the Timer's own thread once the 3000 ms delay below has
                                // passed.
                                CreateGroup.this.loadingHelper.messageDialog.dismiss();

                                {
                                    // Closes this screen before opening the group list, so back
                                    // from the list does not return to the filled form; no
                                    // transition animation is played.
                                    CreateGroup.this.finish();
                                    Intent i = new Intent(activityContext, groupOrder.class);
                                    startActivity(i);
                                    overridePendingTransition(0, 0);
                                }
                            }
                        };
                        timer.schedule(hourlyTask, 3000);

                    } else {
                        // Non-200 statuses get the same error toast as a network failure in
                        // onFailure below.
                        Toast.makeText(getApplicationContext(), R.string.error_group_create, Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void onFailure(Call<GroupCreateResponse> apiCall, Throwable tr) {
                    System.out.println("=== tstring GetGroupCreateResponse " + tr.toString());

                    Toast.makeText(getApplicationContext(), R.string.error_group_create, Toast.LENGTH_SHORT).show();
                }
            });


    }

    /**
     * Must run after setContentView, because findViewById searches the inflated layout; every
     * other method here uses these views.
     */
    public void bindViews() {
        groupNameInput = findViewById(R.id.etgroupName);
        descriptionInput = findViewById(R.id.etDescription);
        cutoffTimeView = findViewById(R.id.tvCutoffTime);
        vendorNameView = findViewById(R.id.tvVendorName);
        deliveryLocationSpinner = findViewById(R.id.spDeliLocation);
        backButton = findViewById(R.id.backBtn);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_group);
        activityContext = this;
        loadingHelper = new CartPreferences(this);
        bindViews();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The store name comes from the storename extra; without extras it stays null and the
            // vendor label is set to null.
            storeName = extras.getString("storename");
        }
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }

        });
        sessionManager = DatabaseHelper.getInstance(this);
        // Must be set before loadAddresses below, which sends it.
        authToken = sessionManager.getUser().getUserId();

        // These reads happen before the user types, so they normally hold the layout's initial
        // text; clickSaveGroup replaces them.
        groupName = groupNameInput.getText().toString();
        description = descriptionInput.getText().toString();

        vendorNameView.setText(storeName);

        loadAddresses();

        cutoffTimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar mcurrentTime = Calendar.getInstance();
                // The picker opens at the current time and shows a 12-hour clock because of the
                // false argument.
                int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
                int minute = mcurrentTime.get(Calendar.MINUTE);
                TimePickerDialog mTimePicker;
                mTimePicker = new TimePickerDialog(CreateGroup.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        // The hour arrives in 24-hour form and neither part is zero-padded, so
                        // 9:05 PM is stored and shown as 21:5.
                        cutoffTime = selectedHour + ":" + selectedMinute;
                        cutoffTimeView.setText(cutoffTime);
                    }
                }, hour, minute, false);//No 24 hour time
                mTimePicker.show();

            }
        });
    }
}

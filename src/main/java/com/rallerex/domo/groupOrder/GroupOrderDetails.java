/*
 * Screen for one group order: its details, its members and their cart orders, plus adding a member
 * by phone number and starting an order at the group's store. onCreate reads groupId and
 * merchant_id from the intent and calls loadGroupDetails, which fills the header views and member
 * list and stores the group's order id. It then calls loadCart, which sends that order id, so the
 * two requests always run one after the other. clickAddMember opens the add-member dialog from
 * CartPreferences, whose phone field triggers addMember at exactly seven characters; the reply
 * decides whether the dialog button reloads this screen or shares an invite link. clickStartOrder
 * closes this screen and opens the store screen.
 */
package com.rallerex.domo.groupOrder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rallerex.domo.R;
import com.rallerex.domo.activities.domoV2.ViewStoreV2Activity;

import com.rallerex.domo.groupOrder.Adapter.MembersAdapter;
import com.rallerex.domo.groupOrder.Adapter.OrderAdapter;
import retrofit2.converter.gson.GsonConverterFactory;
import helpers.CartPreferences;
import models.group.GroupCartShowResponse;
import models.group.GroupDetailResponse;
import models.group.GroupMember;
import models.group.GroupUserAddResponse;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.Response;
import requests.GroupCartShowRequest;
import requests.GroupDetailRequest;
import requests.GroupUserAddRequest;
import services.GroupOrderApi;

import java.util.ArrayList;
import java.util.Arrays;

public class GroupOrderDetails extends AppCompatActivity {
    /**
     * Owns the add-member dialog and its parts: phoneInput, memberLayout, memberLabel,
     * statusLayout, statusText and actionButton.
     */
    CartPreferences loadingHelper;

    Context activityContext;
    /**
     * Comes from the groupId extra and is replaced by the id in the detail response; both the
     * member request and the cart request send it.
     */
    String groupId;
    String groupName;
    /**
     * Set only by a successful detail response; loadCart sends it, so the cart must not be
     * requested before loadGroupDetails succeeds.
     */
    String groupOrderId;
    String groupDescription;
    String merchantId;
    String vendorName;
    String cutoffTime;
    String timerText;
    String memberName;
    String memberPhone;
    String memberId;
    String memberAvatar;
    /**
     * Set to fromGroupOrder just before the store screen is opened, and passed to it as the flag
     * extra.
     */
    String flag;

    LinearLayout detailsLayout;
    TextView timerView;
    TextView memberCountView;
    TextView groupNameView;
    TextView descriptionView;
    TextView vendorNameView;
    TextView deliveryLocationView;
    TextView deliveryTimeView;
    TextView cutoffTimeView;
    RecyclerView membersList;
    RecyclerView orderList;
    MembersAdapter memberAdapter;
    OrderAdapter orderAdapter;
    ImageView noOrderImage;

    ArrayList<GroupMember> members;

    /**
     * Wraps the text in a plain-text ACTION_SEND intent and shows the system chooser so the user
     * picks the app that sends it.
     */
    private void shareText(String storeLink) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, storeLink);
        sendIntent.setType("text/plain");
        startActivity(Intent.createChooser(sendIntent, "Share via"));
    }

    public void clickAddMember(View view) {
        // A click handler runs on the UI thread, where runOnUiThread runs the runnable at once, so
        // initAddMemberDialog has already run when the watcher below is attached.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                GroupOrderDetails.this.loadingHelper.initAddMemberDialog();
                if (!GroupOrderDetails.this.isFinishing()) {
                    GroupOrderDetails.this.loadingHelper.addMemberDialog.show();
                    // The button starts labelled add; addMember relabels it and gives it its click
                    // action once a reply arrives.
                    GroupOrderDetails.this.loadingHelper.actionButton.setText(GroupOrderDetails.this.getBaseContext().getResources().getString(R.string.add_btn));
                }


            }
        });

        loadingHelper.phoneInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {}

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
                // Hides any earlier lookup result before each edit so it never sits next to a
                // changed number.
                loadingHelper.memberLayout.setVisibility(View.GONE);
                loadingHelper.statusLayout.setVisibility(View.GONE);

            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // a complete 7-digit phone number triggers the lookup
                if (loadingHelper.phoneInput.getText().toString().length() == 7) {
                    addMember();
                } else {
                    loadingHelper.memberLayout.setVisibility(View.GONE);
                    loadingHelper.statusLayout.setVisibility(View.GONE);
                }

            }
        });
    }

    /**
     * The store screen receives this screen's merchant_id and the fromGroupOrder flag; this screen
     * is finished first, so back from the store does not return here.
     */
    public void clickStartOrder(View view) {
        flag="fromGroupOrder";
        finish();
        Intent intent = new Intent(activityContext, ViewStoreV2Activity.class);
        intent.putExtra("merchant_id", merchantId);
        intent.putExtra("flag", flag);
        startActivity(intent);

    }

    /**
     * Sends groupId and the phone field's current text, then fills the dialog's result area from
     * the reply.
     */
    public void addMember() {
        Retrofit apiClient = new Retrofit.Builder()
                .baseUrl(getString(R.string.base_url_test))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        GroupOrderApi apiOptions = apiClient.create(GroupOrderApi.class);
        apiOptions.addUser(new GroupUserAddRequest(activityContext, groupId, loadingHelper.phoneInput.getText().toString())).enqueue(new Callback<GroupUserAddResponse>() {
            @Override
            public void onResponse(Call<GroupUserAddResponse> apiCall, final Response<GroupUserAddResponse> apiResponse) {
                System.out.println("=== response GetGroupUserAddResponse " + apiResponse);
                GroupUserAddResponse grouppAddResponse = apiResponse.body();
                // On a 200 the member area is shown, the server message is shown in the verified
                // colour, and the button turns into a reload of this screen.
                if (apiResponse.code() == 200) {

                    loadingHelper.memberLayout.setVisibility(View.VISIBLE);

                    loadingHelper.memberLayout.setVisibility(View.VISIBLE);
                    loadingHelper.memberLabel.setTextColor(getResources().getColor(R.color.domoblue));
                    loadingHelper.statusLayout.setVisibility(View.VISIBLE);
                    loadingHelper.statusText.setText(grouppAddResponse.getMessage());
                    loadingHelper.statusText.setTextColor(getResources().getColor(R.color.verifiedcolor));
                    loadingHelper.actionButton.setText(GroupOrderDetails.this.getBaseContext().getResources().getString(R.string.add_btn));
                    loadingHelper.actionButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Restarts this screen with the same groupId and merchant_id, so
                            // details and members are fetched again and the new member appears.
                            finish();
                            Intent i = new Intent(activityContext, GroupOrderDetails.class);
                            i.putExtra("groupId", groupId);
                            i.putExtra("merchant_id", merchantId);
                            startActivity(i);

                        }

                    });

                } else {

                    // Any other status hides the member area and shows the server message in the
                    // error colour; when the body is null, as Retrofit returns for non-2xx
                    // replies, the error_group_create text is shown instead.
                    loadingHelper.memberLayout.setVisibility(View.GONE);
                    loadingHelper.statusLayout.setVisibility(View.VISIBLE);
                    loadingHelper.statusText.setText(grouppAddResponse != null ? grouppAddResponse.getMessage() : getString(R.string.error_group_create));
                    loadingHelper.statusText.setTextColor(getResources().getColor(R.color.errorredcolor));
                    // In the failure case the button turns into an invite that shares a store link
                    // through the chooser.
                    loadingHelper.actionButton.setText(GroupOrderDetails.this.getBaseContext().getResources().getString(R.string.send_invite_btn));
                    loadingHelper.actionButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            shareText("https://play.google.com/store/apps/details?id=com.example.groupapp");

                        }

                    });

                }

            }

            @Override
            public void onFailure(Call<GroupUserAddResponse> apiCall, Throwable tr) {
                System.out.println("=== tstring GetGroupUserAddResponse " + tr.toString());

                // A network or conversion failure only shows a toast and leaves the dialog's
                // result areas as they were.
                Toast.makeText(getApplicationContext(), R.string.error_group_create, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fetches the group by groupId and, on a 200, fills the header views and the member list, then
     * starts the cart request.
     */
    public void loadGroupDetails() {
        Retrofit apiClient = new Retrofit.Builder()
                .baseUrl(getString(R.string.base_url_test))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        GroupOrderApi apiOptions = apiClient.create(GroupOrderApi.class);
        apiOptions.getGroupDetail(new GroupDetailRequest(activityContext, groupId)).enqueue(new Callback<GroupDetailResponse>() {
            @Override
            public void onResponse(Call<GroupDetailResponse> apiCall, final Response<GroupDetailResponse> apiResponse) {
                System.out.println("=== response GetGroupDetailResponse " + apiResponse);
                GroupDetailResponse groupDetailResponse = apiResponse.body();
                if (apiResponse.code() == 200) {
                    // Values are taken from the reply and shown as received, with no formatting of
                    // the cutoff time or timer text.
                    groupId = groupDetailResponse.getId();
                    groupOrderId = groupDetailResponse.getOrderId();
                    groupName =groupDetailResponse.getName();
                    groupDescription=groupDetailResponse.getDescription();
                    vendorName=groupDetailResponse.getStoreName();
                    cutoffTime=groupDetailResponse.getCutOffTime();
                    timerText=groupDetailResponse.getCutOffTimer();
                    System.out.println("=== grouporderid  " + groupOrderId);

                    groupNameView.setText(groupName);
                    descriptionView.setText(groupDescription);
                    vendorNameView.setText(vendorName);
                    cutoffTimeView.setText(cutoffTime);
                    timerView.setText(timerText);

                    members= new ArrayList<GroupMember>();

                    for (int i=0;i<groupDetailResponse.getUsers().length;i++) {

                        GroupMember temp_member = groupDetailResponse.getUsers()[i];

                        memberName=temp_member.getName();
                        memberPhone=temp_member.getPhone();
                        memberId=temp_member.getId();
                        memberAvatar=temp_member.getAvatar();

                    }

                    // The label counts the users in the reply, so three users show Members(3).
                    int member_num = groupDetailResponse.getUsers().length;
                    memberCountView.setText("Members(" + String.valueOf(member_num) + ")");
                    // The adapter gets a fixed-size list view over the reply's user array, not a
                    // copy.
                    memberAdapter = new MembersAdapter(activityContext, Arrays.asList(groupDetailResponse.getUsers()));
                    membersList.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                    membersList.setAdapter(memberAdapter);

                    // The only place the cart is loaded, after groupOrderId has been set from this
                    // reply.
                    loadCart();
                } else {
                    // On a non-200 the cart is never requested, so the order list and its empty
                    // image keep their layout state.
                    Toast.makeText(getApplicationContext(), R.string.error_group_create, Toast.LENGTH_SHORT).show();
                }


                }

            @Override
            public void onFailure(Call<GroupDetailResponse> apiCall, Throwable tr) {
                System.out.println("=== tstring GetGroupDetailResponse " + tr.toString());

                Toast.makeText(getApplicationContext(), R.string.error_group_create, Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Must run after setContentView; the detail and cart callbacks write into these views.
     */
    public void bindViews() {
        groupNameView = findViewById(R.id.tvGroupName);
        descriptionView = findViewById(R.id.groupDesc);
        vendorNameView = findViewById(R.id.vendorName);
        deliveryLocationView= findViewById(R.id.tvDeliLocation);
        deliveryTimeView = findViewById(R.id.tvDeliTime);
        cutoffTimeView = findViewById(R.id.tvCutoffTime);
        detailsLayout = findViewById(R.id.llDetails);
        membersList = findViewById(R.id.myRvMembers);
        memberCountView = findViewById(R.id.tvMemberNumber);
        orderList = findViewById(R.id.myRvOrder);
        timerView = findViewById(R.id.tvTimer);
        noOrderImage = findViewById(R.id.imNoOrder);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_order_details);
        activityContext = this;
        loadingHelper = new CartPreferences(activityContext);
        bindViews();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Without extras groupId and merchant_id stay null, and the detail request is sent
            // with a null groupId.
            groupId = extras.getString("groupId");
            merchantId = extras.getString("merchant_id");
        }

        loadGroupDetails();
    }

    /**
     * Requests the group's cart with groupOrderId and groupId and shows each entry in the order
     * list, or the empty image when the status is not 200.
     */
    public void loadCart() {
        Retrofit apiClient = new Retrofit.Builder()
                .baseUrl(getString(R.string.base_url_test))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        GroupOrderApi apiOptions = apiClient.create(GroupOrderApi.class);
        Call<GroupCartShowResponse> groupcartCall = apiOptions.getGroupCart(new GroupCartShowRequest(activityContext, groupOrderId, groupId));
        System.out.println("=== GetGroupCartShowRequest groupOrderId " + groupOrderId);
        System.out.println("=== GetGroupCartShowRequest groupId " + groupId);
        groupcartCall.enqueue(new Callback<GroupCartShowResponse>() {
            @Override
            public void onResponse(Call<GroupCartShowResponse> apiCall, final Response<GroupCartShowResponse> apiResponse) {
                System.out.println("=== response GetGroupCartShowResponse " + apiResponse);
                GroupCartShowResponse groupCartShowResponse = apiResponse.body();
                // A 200 hides the empty image and shows the list; any other status shows the image
                // and hides the list.
                if (apiResponse.code() == 200) {

                    noOrderImage.setVisibility(View.GONE);
                    orderList.setVisibility(View.VISIBLE);

                    orderAdapter = new OrderAdapter(activityContext, Arrays.asList(groupCartShowResponse.getUsers()));
                    orderList.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                    orderList.setAdapter(orderAdapter);
                    }
                    else {

                    noOrderImage.setVisibility(View.VISIBLE);
                    orderList.setVisibility(View.GONE);
                }


            }

            @Override
            public void onFailure(Call<GroupCartShowResponse> apiCall, Throwable tr) {
                System.out.println("=== tstring GetGroupCartShowResponse " + tr.toString());

                // A network failure only shows a toast and leaves the list and image as they were.
                Toast.makeText(getApplicationContext(), R.string.error_group_create, Toast.LENGTH_SHORT).show();
            }
        });


    }
}

/*
 * Checkout step where a signed-in user picks a delivery address and a delivery date and time for
 * an order, then hands them on with the order data to UserDeliveryMethodV2Activity. onCreate reads
 * the order and merchant extras and asks the server whether the user has saved addresses, which
 * decides between the confirm and add-address buttons. It then computes a default date and time
 * from the intent's preorder flag, and the merchant-profile response in fetchDeliveryDateTime
 * recomputes them from the merchant's own flag. The pickers write straight into the shared
 * deliveryDate and deliveryTime fields through onDateSet and onTimeSet. The address popup fills
 * addressId through setDeliveryAddress, and defaults and picker limits are read as GMT+8
 * wall-clock fields.
 */
package com.rallerex.domo.activities.domoV2;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rallerex.domo.R;
import com.rallerex.domo.activities.user.AddressActivity;
import com.rallerex.domo.models.objects.StoreAddress;
import com.rallerex.domo.models.requests.MerchantUserRequest;
import com.rallerex.domo.models.requests.UserTokenRequest;
import com.rallerex.domo.models.responses.MerchantDetailsResponse;
import com.rallerex.domo.models.responses.MessageResponse;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;
import com.wdullaer.materialdatetimepicker.time.Timepoint;

import app.adapters2.AddressesAdapter2;

import retrofit2.Call;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import api.DomoApi;


import app.db.DatabaseHelper;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Acts as the listener for both pickers it opens, so every picker result arrives in onTimeSet or
 * onDateSet on this instance.
 */
public class UserDeliveryInfoV2Activity extends AppCompatActivity implements TimePickerDialog.OnTimeSetListener, DatePickerDialog.OnDateSetListener {

    private ImageView backButton, arrowView;

    private Context context;
    /**
     * Created anew by each showAddressPopup call and dismissed by setDeliveryAddress, so an
     * address can only be applied after the popup has been opened at least once; a second opening
     * replaces the reference.
     */
    private AlertDialog addressDialog;

    private DatabaseHelper session;
    private Intent intent;

    /**
     * hasDeliveryAddress is a "Yes"/"No" string flag set from the address check in onCreate;
     * addressId and userAddress stay null until an address is picked in the popup, and the confirm
     * button refuses to continue without addressId.
     */
    private String hasDeliveryAddress, addressId, userAddress, orderId, merchantId;
    /**
     * preorder is "1" for a preorder and "0" otherwise once a missing value is defaulted;
     * deliveryDate (yyyy-MM-dd) and deliveryTime (HH:mm:ss) go to the next screen, while
     * displayDate and pickedTime are the shorter forms shown in the dialog. currentDate keeps the
     * default date so the pickers can tell whether the user has moved away from it.
     */
    private String vendorName, preorder, deliveryDate, deliveryTime, currentDate, pickedTime, displayDate;
    /**
     * Read from the incoming intent: pickupFirst picks the time picker's earliest slot, and the
     * others are only forwarded to AddressActivity or the next screen.
     */
    private String pickupFirst, selfPickupAvailable, serviceFee;
    /**
     * timeText and dateText are rebound every time the date-time dialog opens, so onTimeSet and
     * onDateSet write into the most recently opened dialog.
     */
    private TextView deliveryAddressView, dateTimeView, contactInfoView, timeText, dateText;
    private Button confirmButton, addAddressButton;

    /**
     * Reads the language saved under "My Lang"; an empty value leaves the device locale in place.
     * onCreate calls it before setContentView so the layout is inflated in the chosen language.
     */
    private void applySavedLanguage() {
        SharedPreferences preferences = getSharedPreferences("Settings", MODE_PRIVATE);
        String myLang = preferences.getString("My Lang", "");
        if (!myLang.isEmpty()) {
            applyLanguage(myLang);
        }
    }

    /**
     * Sets the process default locale and the base context's resource configuration, then saves
     * the code again so later screens and later launches pick it up.
     */
    private void applyLanguage(String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;

        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());

        SharedPreferences.Editor editor = getSharedPreferences("Settings", MODE_PRIVATE).edit();
        editor.putString("My Lang", language);
        editor.apply();
    }

    /**
     * Requests the merchant profile and, when it arrives, recomputes the default delivery date and
     * time from the merchant's preorder flag, overwriting preorder and the values onCreate derived
     * from the intent. The call is asynchronous, so until the response is handled the intent-based
     * defaults apply, and a failed request leaves them in place.
     */
    public void fetchDeliveryDateTime (){
        // Starts from the current instant and changes only the zone, so field reads give the GMT+8
        // wall clock; at 17:00 GMT the fields read 01:00 on the next day.
        final Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        TimeZone timezone = TimeZone.getTimeZone("GMT+8");
        calendar.setTimeZone(timezone);

        // The day is added while the zone is GMT, where a day is 24 hours, and then read in GMT+8,
        // giving the GMT+8 date one day after the current one.
        final Calendar tommorrowCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        tommorrowCalendar.add(Calendar.DAY_OF_YEAR, 1);
        tommorrowCalendar.setTimeZone(timezone);

        // Retrofit
        final Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getString(R.string.url_v2))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        // A new client is built for each request against R.string.url_v2; showAddressPopup uses
        // R.string.base_url instead, so the two calls can reach different hosts.
        DomoApi api = retrofit.create(DomoApi.class);

        // Names the signed-in user and the merchant from the intent, whose profile supplies the
        // preorder flag.
        MerchantUserRequest request = new MerchantUserRequest(
                getString(R.string.api_key),
                session.getUser().getUserId(),
                merchantId
        );

        final Call<MerchantDetailsResponse> call = api.getMerchantProfile(request);

        call.enqueue(new Callback<MerchantDetailsResponse>() {

            @Override
            public void onResponse(Call<MerchantDetailsResponse> call, Response<MerchantDetailsResponse> response) {
                // Only status 200 changes the defaults; 220 logs the user out and shows the login
                // error, and any other status changes nothing.
                if (response.code() == 200) {
                    MerchantDetailsResponse merchantResponse = response.body();

                    // A profile without the flag counts as "0", a same-day order.
                    preorder = merchantResponse.getPreorder();

                    if (preorder == null) {
                        preorder = "0";
                    }

                    // Preorders default to tomorrow 07:00, otherwise today in 45 minutes
                    final String formattedTimeGroup;
                    if (preorder.equals("1")) {
                        // Calendar.MONTH is zero-based, hence the +1, and %02d pads month and day
                        // to two digits, so month index 2 with day 5 ends in "-03-05".
                        deliveryDate = String.format("%02d", tommorrowCalendar.get(Calendar.YEAR))
                                + "-" +
                                String.format("%02d", (tommorrowCalendar.get(Calendar.MONTH) + 1))
                                + "-" +
                                String.format("%02d", tommorrowCalendar.get(Calendar.DAY_OF_MONTH));

                        formattedTimeGroup = "07:00:00";
                    } else {
                        // The date is formatted after this add, so it follows the 45 minutes
                        // across midnight. For example, 23:30 becomes 00:15 on the next day.
                        calendar.add(Calendar.MINUTE, 45);

                        deliveryDate = String.format("%02d", calendar.get(Calendar.YEAR))
                                + "-" +
                                String.format("%02d", (calendar.get(Calendar.MONTH) + 1))
                                + "-" +
                                String.format("%02d", calendar.get(Calendar.DAY_OF_MONTH));

                        // At 10:20 GMT+8 the calendar now reads 11:05, so this branch yields
                        // "11:05:00".
                        String formattedHour = String.format("%02d", calendar.get(Calendar.HOUR_OF_DAY));
                        String formattedMinute = String.format("%02d", calendar.get(Calendar.MINUTE));

                        formattedTimeGroup = formattedHour + ":" + formattedMinute + ":" + "00";
                    }

                    // currentDate records this default so the date and time pickers can later tell
                    // whether the user has kept it.
                    deliveryTime = formattedTimeGroup;
                    currentDate = deliveryDate;

                } else if (response.code() == 220) {
                    session.logout();
                    Toast.makeText(getApplicationContext(), R.string.login_error, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<MerchantDetailsResponse> call, Throwable t) {
                System.out.println(t);
                Toast.makeText(context, R.string.no_merchant_profile, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Opens a dialog and fills its list with the user's saved addresses for this merchant. The
     * dialog is shown at once with an empty list and the entries appear when the response is
     * handled; choosing an entry ends in setDeliveryAddress, which closes the dialog through the
     * addressDialog field.
     */
    public void showAddressPopup () {
        LayoutInflater factory = LayoutInflater.from(context);
        View deleteDialogView = factory.inflate(R.layout.popup_address_select, null);
        addressDialog = new AlertDialog.Builder(context).create();
        addressDialog.setView(deleteDialogView);

        final RecyclerView myRecyclerView = (RecyclerView) deleteDialogView.findViewById(R.id.my_recycler_view);

        View cancelBtn = deleteDialogView.findViewById(R.id.cancel);
        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                addressDialog.dismiss();

            }
        });

        // Retrofit
        final Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getString(R.string.base_url))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        // This client uses R.string.base_url, not the url_v2 host of the other requests on this
        // screen.
        DomoApi api = retrofit.create(DomoApi.class);

        MerchantUserRequest request = new MerchantUserRequest(
                getString(R.string.api_key),
                session.getUser().getUserId(),
                merchantId
        );

        final Call<StoreAddress[]> call = api.getUserAddressesV2(request);

        call.enqueue(new Callback<StoreAddress[]>() {

            @Override
            public void onResponse(Call<StoreAddress[]> call, Response<StoreAddress[]> response) {
                if (response.code() == 200) {

                    // Any exception while building the list is printed and the list stays empty; a
                    // null body, for example, throws when its length is read and lands in this
                    // catch.
                    try {

                        StoreAddress[] storeAddressesResponse = response.body();

                        // An empty array shows no entries and no message.
                        if (storeAddressesResponse.length != 0) {

                            // Arrays.asList wraps the response array as a fixed-size list backed
                            // by that array.
                            RecyclerView.Adapter<AddressesAdapter2.AddressViewHolder> myAdapter =  new AddressesAdapter2(context, Arrays.asList(storeAddressesResponse));
                            myRecyclerView.setHasFixedSize(true);
                            myRecyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
                            myRecyclerView.setAdapter(myAdapter);
                            myAdapter.notifyDataSetChanged();

                        }
                    } catch (final Exception e) {
                        System.out.println("Error " + e.getMessage());
                    }

                }

            }

            @Override
            public void onFailure(Call<StoreAddress[]> call, Throwable t) {
                System.out.println(t);
                Toast.makeText(getApplicationContext(), R.string.no_address, Toast.LENGTH_SHORT).show();
            }
        });

        // SHOW THE DIALOG
        addressDialog.show();


    }



    /** Called by AddressesAdapter2 with the address tapped in the popup. */
    public void setDeliveryAddress(String address, String addressId) {
        // Needs showAddressPopup to have run first, since addressDialog is only created there.
        addressDialog.dismiss();
        deliveryAddressView.setText(address);
        this.userAddress = address;
        // addressId is the value the confirm button checks before moving on.
        this.addressId = addressId;
    }

    /**
     * Stores the picked time twice: deliveryTime as HH:mm:00 for the next screen and pickedTime as
     * HH:mm for the dialog, so 9 and 5 give "09:05:00" and "09:05". The value is saved at once, so
     * cancelling the date-time dialog afterwards does not undo it.
     */
    @Override
    public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {

        // Only pickers titled exactly "DELIVERY TIME" are accepted; the picker opened on this
        // screen takes its title from R.string.delivery_time_title, so that text has to equal this
        // literal for a pick to be kept.
        if (view.getTitle().equals("DELIVERY TIME")) {
            deliveryTime = String.format("%02d", hourOfDay) + ":" + String.format("%02d", minute) + ":" + "00";
            pickedTime = String.format("%02d", hourOfDay) + ":" + String.format("%02d", minute);
            timeText.setText(pickedTime);
            System.out.println(deliveryTime);
        }
    }

    /**
     * monthOfYear is zero-based, so month index 0 with day 7 gives "07/01/" followed by the year
     * for display and the year followed by "-01-07" for deliveryDate. Like onTimeSet, the value is
     * stored immediately and survives cancelling the dialog.
     */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        displayDate = String.format("%02d", dayOfMonth) + "/" + String.format("%02d", (monthOfYear + 1)) + "/" + year;
        deliveryDate = String.format("%02d", (year)) + "-" + String.format("%02d", (monthOfYear + 1)) + "-" + String.format("%02d", (dayOfMonth));
        dateText.setText(String.valueOf(displayDate));
        System.out.println(deliveryDate);
    }


    /**
     * Sets up the screen in this order: saved language, layout, views and intent extras, the
     * asynchronous address check, click handlers, the merchant-profile request, and last the
     * intent-based default date and time. Those defaults are computed synchronously, so they are
     * in place before either network response is handled, and the merchant response later replaces
     * them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        applySavedLanguage();
        setContentView(R.layout.activity_user_delivery_info_v2);

        context = this;
        session = DatabaseHelper.getInstance(this);
        intent = getIntent();

        deliveryAddressView = findViewById(R.id.select_deliveryAddress);
        dateTimeView = findViewById(R.id.select_dateTimeDelivery);
        contactInfoView = findViewById(R.id.contact_info);
        confirmButton = (Button) findViewById(R.id.confirm);
        backButton = (ImageView) findViewById(R.id.backBtn);
        arrowView = (ImageView) findViewById(R.id.arrow);
        addAddressButton = (Button) findViewById(R.id.add_address);

        // None of these three is sent in the address or merchant requests; they feed the time
        // picker or are forwarded to the next screens.
        pickupFirst = intent.getStringExtra("pickup_first");
        selfPickupAvailable = intent.getStringExtra("self_pickup_available");
        serviceFee = intent.getStringExtra("service_fee");

        // Overwritten by the default computed at the end of onCreate.
        deliveryTime = "";
        // Same GMT+8 wall-clock setup as in fetchDeliveryDateTime, used for the intent-based
        // defaults at the end of onCreate.
        final Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        TimeZone timezone = TimeZone.getTimeZone("GMT+8");
        calendar.setTimeZone(timezone);

        final Calendar tommorrowCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        tommorrowCalendar.add(Calendar.DAY_OF_YEAR, 1);
        tommorrowCalendar.setTimeZone(timezone);

        // Stays "No" until the address check returns 200, so tapping the address field before that
        // shows a toast instead of the popup.
        hasDeliveryAddress = "No";

        merchantId = intent.getStringExtra("merchant_id");
        orderId = intent.getStringExtra("order_id");
        vendorName = intent.getStringExtra("vendor_name");
        // The intent's flag drives the first defaults; fetchDeliveryDateTime replaces it with the
        // merchant's flag when that response is handled.
        preorder = intent.getStringExtra("preorder");

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        // Check if the user has saved any addresses
        // Retrofit
        final Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getString(R.string.url_v2))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        DomoApi api = retrofit.create(DomoApi.class);

        UserTokenRequest request = new UserTokenRequest(
                getString(R.string.api_key),
                session.getUser().getUserId()
        );

        // Status 200 is treated as having a saved address and shows the confirm button and arrow;
        // every other status, and a network failure, hides them and shows the add-address button
        // instead.
        final Call<MessageResponse> call = api.checkUserAddress(request);

        call.enqueue(new Callback<MessageResponse>() {

            @Override
            public void onResponse(Call<MessageResponse> call, Response<MessageResponse> response) {
                if (response.code() == 200) {
                    hasDeliveryAddress = "Yes";
                    addAddressButton.setVisibility(View.GONE);
                    confirmButton.setVisibility(View.VISIBLE);
                    arrowView.setVisibility(View.VISIBLE);
                } else if (response.code() == 210) {
                    addAddressButton.setVisibility(View.VISIBLE);
                    confirmButton.setVisibility(View.GONE);
                    arrowView.setVisibility(View.GONE);
                    hasDeliveryAddress = "No";
                } else {
                    confirmButton.setVisibility(View.GONE);
                    arrowView.setVisibility(View.GONE);
                    hasDeliveryAddress = "No";
                    addAddressButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<MessageResponse> call, Throwable t) {
                System.out.println(t);
                Toast.makeText(getApplicationContext(), R.string.no_address, Toast.LENGTH_SHORT).show();
                confirmButton.setVisibility(View.GONE);
                arrowView.setVisibility(View.GONE);
                hasDeliveryAddress = "No";
                addAddressButton.setVisibility(View.VISIBLE);
            }
        });

        // Marks the request with "from" set to "checkout" and passes the order flags along so they
        // reach AddressActivity.
        addAddressButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(UserDeliveryInfoV2Activity.this, AddressActivity.class);
                intent.putExtra("from", "checkout");
                intent.putExtra("preorder", preorder);
                intent.putExtra("pickup_first", pickupFirst);
                intent.putExtra("self_pickup_available", selfPickupAvailable);
                intent.putExtra("service_fee", serviceFee);
                // finish only schedules this activity to close, so startActivity still runs from
                // this activity's context.
                finish();
                startActivity(intent);
            }
        });

        // Each tap builds a new date-time dialog, rebinds timeText and dateText to its views and
        // seeds them with deliveryTime (HH:mm:ss) and deliveryDate (yyyy-MM-dd); after a pick, the
        // same views show the shorter HH:mm and dd/MM/yyyy forms.
        dateTimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LayoutInflater factory = LayoutInflater.from(context);
                View deleteDialogView = factory.inflate(R.layout.popup_delivery_date_time, null);
                final AlertDialog dialog = new AlertDialog.Builder(context).create();
                dialog.setView(deleteDialogView);

                timeText = (TextView) deleteDialogView.findViewById(R.id.timeDelivery);
                dateText = (TextView) deleteDialogView.findViewById(R.id.dateDelivery);
                View update = (TextView) deleteDialogView.findViewById(R.id.update);

                timeText.setText(deliveryTime);
                dateText.setText(deliveryDate);

                timeText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final TimePickerDialog tpd;
                        // With pickupFirst "1" the fixed floor is 07:45; otherwise it is 07:00,
                        // and in both cases the same-day rule below can raise it.
                        if (pickupFirst.equals("1")) {
                            // The picker opens at the GMT+8 time 45 minutes from now, so a tap at
                            // 10:20 opens it at 11:05.
                            final Calendar calendarDelivery = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                            TimeZone timezone = TimeZone.getTimeZone("GMT+8");
                            calendarDelivery.setTimeZone(timezone);
                            calendarDelivery.add(Calendar.MINUTE, 45);

                            tpd = TimePickerDialog.newInstance(
                                UserDeliveryInfoV2Activity.this,
                                calendarDelivery.get(Calendar.HOUR_OF_DAY),
                                calendarDelivery.get(Calendar.MINUTE),
                                true
                            );

                            tpd.enableMinutes(true);
                            tpd.enableSeconds(false);
                            tpd.setMinTime(new Timepoint(7, 45));
                            // Hours step by one and minutes by 15, so only quarter-hour minutes
                            // can be chosen.
                            tpd.setTimeInterval(1, 15);

                            // Only when the default date of a same-day order is still selected
                            // does the lower bound move to the current lead time, and only once
                            // that time is 08:00 or later; a preorder's default is tomorrow.
                            if (!preorder.equals("1") && deliveryDate.equals(currentDate)) {
                                Calendar closeCalendar = Calendar.getInstance();
                                closeCalendar.set(Calendar.SECOND, 0);
                                closeCalendar.set(Calendar.MILLISECOND, 0);

                                int minute = closeCalendar.get(Calendar.MINUTE);
                                int offset = minute % 15;

                                if (offset > 0) {
                                    closeCalendar.add(Calendar.MINUTE, -offset);
                                }

                                closeCalendar.add(Calendar.MINUTE, 15);

                                // At 07:10 GMT+8 the lead time is 07:55, hour 7, so the floor
                                // stays 07:45; at 07:20 it is 08:05, hour 8, and the floor becomes
                                // 08:05.
                                if (calendarDelivery.get(Calendar.HOUR_OF_DAY) >= 8) {
                                    tpd.setMinTime(new Timepoint(calendarDelivery.get(Calendar.HOUR_OF_DAY), calendarDelivery.get(Calendar.MINUTE)));
                                }
                                else {
                                    tpd.setMinTime(new Timepoint(7, 45));
                                }
                            } else {
                                // Preorders and changed dates keep the fixed floor set above; this
                                // branch only logs.
                                System.out.println("Unable to get date");
                            }

                        }
                        else {
                            // Opens at the same lead time as the other branch but with a 07:00
                            // floor, which stays in force for preorders and for dates other than
                            // the default.
                            final Calendar calendarDelivery = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                            TimeZone timezone = TimeZone.getTimeZone("GMT+8");
                            calendarDelivery.setTimeZone(timezone);
                            calendarDelivery.add(Calendar.MINUTE, 45);

                            tpd = TimePickerDialog.newInstance(
                                UserDeliveryInfoV2Activity.this,
                                calendarDelivery.get(Calendar.HOUR_OF_DAY),
                                calendarDelivery.get(Calendar.MINUTE),
                                true
                            );

                            tpd.enableMinutes(true);
                            tpd.enableSeconds(false);
                            tpd.setMinTime(new Timepoint(7, 0));
                            tpd.setTimeInterval(1, 15);

                            if (!preorder.equals("1") && deliveryDate.equals(currentDate)) {
                                Calendar closeCalendar = Calendar.getInstance();

                                closeCalendar.set(Calendar.SECOND, 0);
                                closeCalendar.set(Calendar.MILLISECOND, 0);

                                int minute = closeCalendar.get(Calendar.MINUTE);
                                int offset = minute % 15;

                                if (offset > 0) {
                                    closeCalendar.add(Calendar.MINUTE, -offset);
                                }

                                closeCalendar.add(Calendar.MINUTE, 15);
                                tpd.enableMinutes(true);
                                tpd.enableSeconds(false);
                                tpd.setMinTime(new Timepoint(7, 45));
                                tpd.setTimeInterval(1, 15);

                                // On the default same-day date the floor is raised to the lead
                                // time once it reaches 08:00, and is 07:45 before that, as in the
                                // pickupFirst branch.
                                if (calendarDelivery.get(Calendar.HOUR_OF_DAY) >= 8) {
                                    tpd.setMinTime(
                                        new Timepoint(
                                            calendarDelivery.get(Calendar.HOUR_OF_DAY),
                                            calendarDelivery.get(Calendar.MINUTE)
                                        )
                                    );
                                }
                                else {
                                    tpd.setMinTime(new Timepoint(7, 45));
                                }

                            } else {
                                System.out.println("Unable to get date");
                            }
                        }

                        // This title is the text onTimeSet compares against.
                        tpd.setTitle(getString(R.string.delivery_time_title));
                        tpd.setVersion(TimePickerDialog.Version.VERSION_2);
                        tpd.show(getSupportFragmentManager(), "Test Opening Hour");
                    }
                });


                dateText.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        final DatePickerDialog tpd;
                        final Calendar maxDate;
                        final Calendar minDate;

                        // Preorders can pick from tomorrow through seven days ahead, with tomorrow
                        // preselected.
                        if (preorder.equals("1")) {
                            final Calendar calendarDelivery = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                            TimeZone timezone = TimeZone.getTimeZone("GMT+8");
                            calendarDelivery.setTimeZone(timezone);

                            // maxDate and minDate use the same shift as tommorrowCalendar: days
                            // are added in GMT and the result is read in GMT+8.
                            maxDate = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                            maxDate.add(Calendar.DAY_OF_YEAR, 7);
                            maxDate.setTimeZone(timezone);

                            minDate = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                            minDate.add(Calendar.DAY_OF_YEAR, 1);
                            minDate.setTimeZone(timezone);

                            // Preorders start from tomorrow
                            tpd = DatePickerDialog.newInstance(UserDeliveryInfoV2Activity.this, minDate.get(Calendar.YEAR), minDate.get(Calendar.MONTH), minDate.get(Calendar.DAY_OF_MONTH));
                            tpd.setMinDate(minDate);

                            if (deliveryDate.equals(currentDate)) {
                                int currentHour = calendarDelivery.get(Calendar.HOUR_OF_DAY);

                                tpd.setMinDate(minDate);
                            }
                        }
                        else {
                            final Calendar calendarDelivery = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                            TimeZone timezone = TimeZone.getTimeZone("GMT+8");
                            calendarDelivery.setTimeZone(timezone);

                            maxDate = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                            maxDate.add(Calendar.DAY_OF_YEAR, 7);
                            maxDate.setTimeZone(timezone);

                            minDate = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                            minDate.add(Calendar.DAY_OF_YEAR, 1);
                            minDate.setTimeZone(timezone);

                            // Same-day orders open on today's GMT+8 date and allow today as the
                            // earliest choice.
                            tpd = DatePickerDialog.newInstance(UserDeliveryInfoV2Activity.this, calendarDelivery.get(Calendar.YEAR), calendarDelivery.get(Calendar.MONTH), calendarDelivery.get(Calendar.DAY_OF_MONTH));
                            tpd.setMinDate(calendarDelivery);

                            // While the default date is still selected, a wall-clock hour of 19 or
                            // less keeps today available, and from 20:00 the earliest date becomes
                            // tomorrow; at 19:59 today is selectable, at 20:00 it is not. This
                            // calendar has no 45-minute lead added.
                            if (deliveryDate.equals(currentDate)) {
                                int currentHour = calendarDelivery.get(Calendar.HOUR_OF_DAY);

                                if (currentHour<=19) {
                                    tpd.setMinDate(calendarDelivery);
                                }
                                else {
                                    tpd.setMinDate(minDate);
                                }
                            }
                        }

                        // Both branches cap the choice at seven days from now.
                        tpd.setMaxDate(maxDate);
                        tpd.setTitle(getString(R.string.delivery_date_title));
                        tpd.show(getSupportFragmentManager(), "Test Opening Hour");
                    }
                });

                // Only copies the dialog's texts into the summary field and closes; deliveryDate
                // and deliveryTime were already set by the picker callbacks, so this step does not
                // change what the confirm button sends.
                update.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (preorder.equals("1")) {
                            // For a preorder, a date field whose text is "Today" blocks the update
                            // with an error toast; any other text is accepted.
                            if (dateText.getText().equals("Today")) {
                                // Show Toast
                                Toast.makeText(getApplicationContext(), R.string.preorders_error, Toast.LENGTH_SHORT).show();
                            }
                            else {
                                 // The summary shows whatever form the dialog holds, either the
                                 // stored yyyy-MM-dd and HH:mm:ss or the picker's dd/MM/yyyy and
                                 // HH:mm.
                                 dateTimeView.setText(
                                     dateText.getText().toString() + ", " + timeText.getText().toString()
                                 );

                                dialog.dismiss();
                            }
                        }
                        else {
                            dateTimeView.setText(dateText.getText().toString() + ", " + timeText.getText().toString());

                            dialog.dismiss();
                        }


                    }
                });

                deleteDialogView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();

                    }
                });

                dialog.show();
            }
        });

        deliveryAddressView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasDeliveryAddress.equals("Yes")) {
                    showAddressPopup();
                }
                else {
                    Toast.makeText(getApplicationContext(), R.string.one_delivery_address_toast, Toast.LENGTH_SHORT).show();
                }
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks run in the order date, time, address and stop at the first missing value
                // with its own toast; addressId is only set through setDeliveryAddress, so an
                // address has to be picked in the popup on each visit to this screen.
                if (deliveryDate == null) {
                    Toast.makeText(context, R.string.delivery_date_empty, Toast.LENGTH_LONG).show();
                }
                else if (deliveryTime == null) {
                    Toast.makeText(context, R.string.delivery_time_empty, Toast.LENGTH_LONG).show();
                }
                else if (addressId == null) {
                    Toast.makeText(context, R.string.delivery_address_empty, Toast.LENGTH_LONG).show();
                }
                else {

                    // Forwards the order and delivery choices, with deliveryDate and deliveryTime
                    // in their yyyy-MM-dd and HH:mm:ss forms.
                    Intent intent = new Intent(context, UserDeliveryMethodV2Activity.class);
                    intent.putExtra("address_id", addressId);
                    intent.putExtra("order_id", orderId);
                    intent.putExtra("merchant_id", merchantId);
                    intent.putExtra("delivery_time", deliveryTime);
                    intent.putExtra("delivery_date", deliveryDate);
                    intent.putExtra("vendor_name", vendorName);
                    intent.putExtra("user_address", userAddress);
                    intent.putExtra("preorder", preorder);
                    intent.putExtra("service_fee", serviceFee);
                    startActivity(intent);
                }

            }
        });

        // Only enqueues the request; its response replaces the values computed below once it is
        // handled.
        fetchDeliveryDateTime();

        // A missing preorder extra counts as a same-day order.
        if (preorder == null) {
            preorder = "0";
        }

        // Same default rule as in fetchDeliveryDateTime, computed here from the intent's flag so
        // the fields are filled before the merchant response comes back.
        final String formattedTimeGroup;
        if (preorder.equals("1")) {
            deliveryDate = String.format("%02d", tommorrowCalendar.get(Calendar.YEAR))
                    + "-" +
                    String.format("%02d", (tommorrowCalendar.get(Calendar.MONTH) + 1))
                    + "-" +
                    String.format("%02d", tommorrowCalendar.get(Calendar.DAY_OF_MONTH));

            formattedTimeGroup = "07:00:00";
        } else {
            // calendar serves only this computation, so moving it forward is harmless; at 14:50
            // GMT+8 this yields today's date and "15:35:00".
            calendar.add(Calendar.MINUTE, 45);

            deliveryDate = String.format("%02d", calendar.get(Calendar.YEAR))
                    + "-" +
                    String.format("%02d", (calendar.get(Calendar.MONTH) + 1))
                    + "-" +
                    String.format("%02d", calendar.get(Calendar.DAY_OF_MONTH));

            String formattedHour = String.format("%02d", calendar.get(Calendar.HOUR_OF_DAY));
            String formattedMinute = String.format("%02d", calendar.get(Calendar.MINUTE));

            formattedTimeGroup = formattedHour + ":" + formattedMinute + ":" + "00";
        }

        deliveryTime = formattedTimeGroup;
        // Marks this default so the pickers' same-day rules apply until the user chooses another
        // date.
        currentDate = deliveryDate;
    }

}

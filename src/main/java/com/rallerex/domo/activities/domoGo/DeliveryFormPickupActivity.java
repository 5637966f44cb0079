/*
 * Runs the pickup step of a delivery form. It reads order and vendor details from the launching
 * intent and picks a default pickup date and time in GMT+8 from the max_hours extra; date and time
 * pickers can then change these, and their callbacks store the results in fields. onCreate starts
 * two network calls: one fills a list of saved addresses, and the other decides whether the next
 * button or the add-address button is shown, hiding the loading view when it answers. setAddress
 * supplies the address id and text that the next button requires. The next button forwards the
 * collected pickup details to DeliveryFormDropOffActivity, while the add-address controls close
 * this screen and open AddressActivity.
 */
package com.rallerex.domo.activities.domoGo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rallerex.domo.R;
import com.rallerex.domo.activities.user.AddressActivity;
import com.rallerex.domo.models.objects.UserAddress;
import com.rallerex.domo.models.requests.UserAuthRequest;
import com.rallerex.domo.models.requests.UserTokenRequest;
import com.rallerex.domo.models.responses.MessageResponse;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;
import com.wdullaer.materialdatetimepicker.time.Timepoint;

import app.adapters2.SavedAddressAdapter;

import retrofit2.Call;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.Callback;

import api.DomoApi;
import app.db.DatabaseHelper;

import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Acts as its own listener for both picker dialogs, so onDateSet and onTimeSet receive the results
 * of pickers opened from the click handlers in onCreate.
 */
public class DeliveryFormPickupActivity extends AppCompatActivity implements TimePickerDialog.OnTimeSetListener, DatePickerDialog.OnDateSetListener {

    /**
     * Holds "Yes" or "No" and becomes "Yes" only when the address check answers with code 200.
     */
    private String addressFound;

    private TextView deliveryDateView, deliveryTimeView, newAddressView;
    private EditText instructionsInput;
    private ImageView backButton, arrowView;
    private Button addAddressButton, nextButton;

    private View loadingView;

    private String pickupDate;
    private String pickupTimeExtra;

    /**
     * Expected to be "48", "24" or "1". The value chooses the default schedule in onCreate,
     * whether the date picker opens and whether the time can be changed.
     */
    private String maxHours;
    private String preorder;
    private String pickupFirst;
    private String serviceFee;
    private String selfPickupAvailable;

    /**
     * Pickup date as yyyy-MM-dd and time as HH:mm:ss, the forms the next button passes on;
     * selectedTimeDisplay is the HH:mm text shown to the user.
     */
    private String selectedPickupDate;
    private String selectedPickupTime;
    private String selectedTimeDisplay;
    /**
     * Copy of the default date set in onCreate; comparing selectedPickupDate against it tells
     * whether the user has picked another date.
     */
    private String todayDate;

    private DatabaseHelper session;

    /**
     * Used as the key for the session lookups in onCreate and forwarded as merchant_id.
     */
    private String merchantId;
    private String vendorName;
    private String orderId;
    /**
     * Filled only by setAddress; the next button refuses to continue while addressId is null.
     */
    private String addressId;
    /**
     * dd/MM/yyyy text shown in the date view after a date is picked.
     */
    private String displayDate;
    private String userAddress;

    private Intent launchIntent;

    private Context context;

    private RecyclerView deliveryList;

    /**
     * Fetches the user's saved addresses asynchronously from the base_url service, sending the api
     * key and the session user's id. It shows them in deliveryList through a SavedAddressAdapter
     * with a vertical layout, but only when the server answers 200 with at least one address; an
     * empty array or any other code leaves the list as it was.
     */
    public void loadDeliveryAddresses() {

        Retrofit.Builder apiClientBuilder = new Retrofit.Builder();

        Retrofit retrofit = apiClientBuilder
                .baseUrl(
                        this.getString(R.string.base_url)
                )
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        // Retrofit delivers these callbacks on the Android main thread, so views can be touched
        // directly in onResponse.
        retrofit.create(DomoApi.class)
                .getUserAddresses(new UserAuthRequest(
                        this.getString(R.string.api_key),
                        this.session.getUser().getUserId()
                        )
                )
                .enqueue(new Callback<UserAddress[]>()
                {
                    @Override
                    public void onResponse(Call<UserAddress[]> call, Response<UserAddress[]> response) {
                        if (response.code() == 200)
                        {
                            try {
                                // Any exception while reading the body or building the list is
                                // caught below and only printed, so the list stays as it was.
                                UserAddress[] addresses = response.body();
                                if (addresses.length != 0) {

                                    RecyclerView.Adapter<SavedAddressAdapter.SavedAddressViewHolder> adapter = new SavedAddressAdapter(context, Arrays.asList(addresses));
                                    deliveryList.setHasFixedSize(true);

                                    LinearLayoutManager mLayoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);

                                    deliveryList.setLayoutManager(mLayoutManager);
                                    deliveryList.setAdapter(adapter);

                                    adapter.notifyDataSetChanged();
                                }
                            } catch (Exception e) {
                                System.out.println("Error " + e.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<UserAddress[]> call, Throwable t) {
                        System.out.println(t);
                        // A network or conversion failure shows the same message as having no
                        // address, and the list stays empty.
                        Toast.makeText(getApplicationContext(), "You have not added any delivery address.", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Stores the address text and id, which the next button forwards under both the general and
     * the pickup keys; a non-null addressId is what unlocks the next step.
     */
    public void setAddress(String value, String addId) {
        userAddress = value;
        addressId = addId;
    }

    @Override
    public void onTimeSet(TimePickerDialog view, int hour, int minute, int second) {
        // Only reacts to the dialog titled "PICKUP TIME", the same string passed to setTitle before the
        // time picker is shown.
        if (view.getTitle().equals("PICKUP TIME")) {

            // Pads both parts to two digits and fixes seconds at zero, so hour 9 and minute 5 give
            // 09:05:00 here and 09:05 on screen.
            selectedPickupTime = String.format("%02d", hour) + ":" + String.format("%02d", minute) + ":00";
            selectedTimeDisplay = String.format("%02d", hour) + ":" + String.format("%02d", minute);
            deliveryTimeView.setText(selectedTimeDisplay);

            System.out.println(selectedPickupTime);
        }
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {

        // monthOfYear is zero-based, hence the +1: day 3 of month index 0 shows as 03/01/<year>
        // and is stored as <year>-01-03. No title check is made here, so any date picker that uses
        // this activity as its listener lands in these fields.
        displayDate = (String.format("%02d", dayOfMonth) + "/" + String.format("%02d", monthOfYear + 1) + "/" + year);
        selectedPickupDate = (String.format("%02d", year) + "-" + String.format("%02d", monthOfYear + 1) + "-" + String.format("%02d", dayOfMonth));

        deliveryDateView.setText(String.valueOf(displayDate));

        System.out.println(selectedPickupDate);
    }

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);

        setContentView(R.layout.activity_delivery_form_pickup);

        // Kept so the anonymous listeners and callbacks can pass this activity as a Context.
        this.context = this;
        // Shared database helper; its stored user supplies the id sent with both network requests.
        this.session = DatabaseHelper.getInstance(this);
        this.launchIntent = getIntent();

        this.deliveryDateView = findViewById(R.id.dateDelivery);
        this.deliveryTimeView = findViewById(R.id.dateTimeDelivery);
        this.instructionsInput = findViewById(R.id.instructions);
        this.nextButton = findViewById(R.id.next);
        this.deliveryList = findViewById(R.id.rvDelivery);
        this.backButton = findViewById(R.id.backBtn);
        this.addAddressButton = findViewById(R.id.add_address);
        this.newAddressView = findViewById(R.id.new_address);
        this.arrowView = findViewById(R.id.arrow);
        this.loadingView = findViewById(R.id.loading);

        selectedPickupTime = "";

        // Each Calendar is created on GMT and then switched to GMT+8, so the instant stays the
        // current moment while its fields are read as GMT+8 wall-clock values. At 23:30 GMT, for
        // example, calendar reports 07:30 on the following day.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));

        // Adds one day before switching zones, so cal holds tomorrow's GMT+8 date, which the
        // 48-hour default uses.
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        cal.add(Calendar.DAY_OF_YEAR, 1);
        cal.setTimeZone(TimeZone.getTimeZone("GMT+8"));

        addressFound = "No";

        /*
            ----------------------------------------------------------------------------------------------------------
                LOAD VENDOR INFO INTO VARIABLES
            ----------------------------------------------------------------------------------------------------------
         */

        this.merchantId = "23593";
        // The extras read here are forwarded unchanged by the next button or by the add-address
        // controls.
        orderId = launchIntent.getStringExtra("order_id");
        vendorName = launchIntent.getStringExtra("vendor_name");

        preorder = launchIntent.getStringExtra("preorder");
        pickupFirst = launchIntent.getStringExtra("pickup_first");

        maxHours = launchIntent.getStringExtra("max_hours");

        pickupDate = launchIntent.getStringExtra("pickup_date");
        pickupTimeExtra = launchIntent.getStringExtra("pickup_time");

        // Stays visible until the address check below answers, whether it succeeds or fails.
        loadingView.setVisibility(View.VISIBLE);

        /*
            ----------------------------------------------------------------------------------------------------------
                IF PREORDER IS NULL, SET ZERO (NOT PREORDER)
            ----------------------------------------------------------------------------------------------------------
         */

        if (preorder == null) {
            preorder = "0";
        }

        /*
            ----------------------------------------------------------------------------------------------------------
                CHECK IF MERCHANT MAX HOURS
            ----------------------------------------------------------------------------------------------------------
         */

        if (maxHours.equals("48")) {
            // 48-hour merchants default to tomorrow at 07:00, the earliest time the time picker
            // allows; the date view text is not changed here.
            selectedPickupTime = "07:00:00";
            selectedPickupDate = (String.format("%02d", cal.get(Calendar.YEAR)) + "-" + String.format("%02d", cal.get(Calendar.MONTH) + 1)+  "-" + String.format("%02d", cal.get(Calendar.DAY_OF_MONTH)));

        } else if (maxHours.equals("24")) {
            deliveryDateView.setText("Today");
            calendar.add(Calendar.MINUTE, 45);

            // The date is read after the 45-minute shift, so it follows the default pickup into
            // the next GMT+8 day when needed.
            selectedPickupDate = (String.format("%02d", calendar.get(Calendar.YEAR)) + "-" + String.format("%02d", calendar.get(Calendar.MONTH) + 1)+  "-" + String.format("%02d", calendar.get(Calendar.DAY_OF_MONTH)));

            // Example: at 10:20 GMT+8 the default becomes 11:05:00 on the same date.
            selectedPickupTime = String.format("%02d", calendar.get(Calendar.HOUR_OF_DAY)) + ":" + String.format("%02d", calendar.get(Calendar.MINUTE)) + ":00";

        } else if (maxHours.equals("1")) {

            deliveryDateView.setText("Today");
            deliveryTimeView.setText("Within 60 minutes");

            // One-hour merchants take the current GMT+8 time without rounding, and the time view
            // reads "Within 60 minutes" instead of a clock time.
            selectedPickupTime = String.format("%02d", calendar.get(Calendar.HOUR_OF_DAY)) + ":" + String.format("%02d", calendar.get(Calendar.MINUTE)) + ":00";
            selectedPickupDate = (String.format("%02d", calendar.get(Calendar.YEAR)) + "-" + String.format("%02d", calendar.get(Calendar.MONTH) + 1)+  "-" + String.format("%02d", calendar.get(Calendar.DAY_OF_MONTH)));
        }

        // For any max_hours other than the three handled values, selectedPickupDate, and with it
        // todayDate, stays null.
        todayDate = selectedPickupDate;

        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes this screen without forwarding anything.
                finish();
            }
        });

        /*
            ----------------------------------------------------------------------------------------------------------
                RUN FUNCTION
            ----------------------------------------------------------------------------------------------------------
         */

        loadDeliveryAddresses();

        // The product ids and attributes stored for this merchant are only printed.
        System.out.println(this.session.getProductIdsByStore(merchantId));
        System.out.println(this.session.getAttributesByStore(merchantId));

        /*
            ----------------------------------------------------------------------------------------------------------
                CHECK IF USER HAS AN ADDRESS
            ----------------------------------------------------------------------------------------------------------
         */
        Retrofit.Builder builderCheck = new Retrofit.Builder();

        // This check uses the url_v2 base URL, unlike the address list, which uses base_url.
        Retrofit retrofitCheck = builderCheck
                .baseUrl(
                        this.getString(R.string.url_v2)
                )
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        retrofitCheck.create(DomoApi.class)
                .checkUserAddress(new UserTokenRequest(
                                this.getString(R.string.api_key),
                                this.session.getUser().getUserId()
                        )
                )
                .enqueue(new Callback<MessageResponse>()
                {
                    @Override
                    public void onResponse(Call<MessageResponse> call, Response<MessageResponse> response) {

                        // Hidden first, so every response code ends the loading state.
                        loadingView.setVisibility(View.GONE);

                        System.out.println(response.code() + "ANI");

                        // Code 200 means an address exists: the next button and arrow appear and
                        // the add-address button goes away. Code 210 and every other code produce
                        // the reverse state.
                        if (response.code() == 200)
                        {
                            System.out.println("Address Found");
                            addressFound = "Yes";
                            addAddressButton.setVisibility(View.GONE);
                            nextButton.setVisibility(View.VISIBLE);
                            arrowView.setVisibility(View.VISIBLE);

                        } else if (response.code() == 210)
                        {
                            addAddressButton.setVisibility(View.VISIBLE);
                            nextButton.setVisibility(View.GONE);
                            arrowView.setVisibility(View.GONE);

                            addressFound = "No";

                        } else {
                            nextButton.setVisibility(View.GONE);
                            arrowView.setVisibility(View.GONE);

                            addressFound = "No";
                            addAddressButton.setVisibility(View.VISIBLE);

                        }
                    }

                    @Override
                    public void onFailure(Call<MessageResponse> call, Throwable t) {
                        // A failed request is treated like having no address: the add-address
                        // button shows and the next button stays hidden.
                        loadingView.setVisibility(View.GONE);
                        System.out.println(t);
                        Toast.makeText(getApplicationContext(), "You have not added any delivery address.", Toast.LENGTH_SHORT).show();
                        nextButton.setVisibility(View.GONE);
                        arrowView.setVisibility(View.GONE);
                        addressFound = "No";
                        addAddressButton.setVisibility(View.VISIBLE);
                    }
                });

        /*
            ----------------------------------------------------------------------------------------------------------
                PLACE CLICK LISTENER ON THE ADD ADDRESS BUTTON
            ----------------------------------------------------------------------------------------------------------
         */

        addAddressButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both add-address controls build the same intent, with from set to dg_pickup and
                // the current preorder and pickup_first values.
                Intent intent = new Intent(DeliveryFormPickupActivity.this, AddressActivity.class);
                intent.putExtra("from", "dg_pickup");
                intent.putExtra("preorder", preorder);
                intent.putExtra("pickup_first", pickupFirst);
                intent.putExtra("self_pickup_available", selfPickupAvailable);
                intent.putExtra("service_fee", serviceFee);

                // Calling finish() before startActivity closes this form, so going back from the
                // address screen does not return to this instance.
                finish();
                startActivity(intent);
            }
        });

        /*
            ----------------------------------------------------------------------------------------------------------
                PLACE CLICK LISTENER ON THE ADD NEW ADDRESS TEXT
            ----------------------------------------------------------------------------------------------------------
         */

        newAddressView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same intent as the add-address button above.
                Intent intent = new Intent(DeliveryFormPickupActivity.this, AddressActivity.class);
                intent.putExtra("from", "dg_pickup");
                intent.putExtra("preorder", preorder);
                intent.putExtra("pickup_first", pickupFirst);
                intent.putExtra("self_pickup_available", selfPickupAvailable);
                intent.putExtra("service_fee", serviceFee);

                finish();
                startActivity(intent);
            }
        });

        /*
            ----------------------------------------------------------------------------------------------------------
                OPEN THE CALENDAR OBJECT ON CLICK
            ----------------------------------------------------------------------------------------------------------
         */

        deliveryDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only 48-hour merchants get a date picker; in the other modes a tap on the date
                // does nothing.
                if (maxHours.equals("48")) {

                    /*
                        ----------------------------------------------------------------------------------------------------------
                            2 DAYS AHEAD
                        ----------------------------------------------------------------------------------------------------------
                     */

                    Calendar calToday = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                    calToday.setTimeZone(TimeZone.getTimeZone("GMT+8"));

                    Calendar calTwoDays = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                    // The latest selectable date is seven days ahead. The minimum is
                    // tomorrow's GMT+8 date.
                    calTwoDays.add(Calendar.DAY_OF_YEAR, 7);
                    calTwoDays.setTimeZone(TimeZone.getTimeZone("GMT+8"));

                    // mCalendar gives both the initial selection and the minimum: tomorrow's GMT+8
                    // date, found the same way as cal in onCreate.
                    Calendar mCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                    mCalendar.add(Calendar.DAY_OF_YEAR, 1);
                    mCalendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));

                    // The listener is this activity, so the chosen date arrives in onDateSet.
                    DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(DeliveryFormPickupActivity.this, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH));

                    datePickerDialog.setMinDate(mCalendar);

                    // The minimum is tomorrow on every opening, so today cannot be chosen.
                    if (selectedPickupDate.equals(todayDate)) {
                        calToday.get(Calendar.HOUR_OF_DAY);
                        datePickerDialog.setMinDate(mCalendar);
                    }

                    datePickerDialog.setMaxDate(calTwoDays);
                    datePickerDialog.setTitle("PICKUP DATE");

                    // The tag is only the fragment's name in the fragment manager.
                    datePickerDialog.show(getSupportFragmentManager(), "Test Opening Hour");

                }
            }
        });

        /*
            ----------------------------------------------------------------------------------------------------------
                OPEN THE TIME PICKER ON CLICK
            ----------------------------------------------------------------------------------------------------------
         */

        deliveryTimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // One-hour merchants cannot change the time; a tap only shows a message and
                // rewrites the label.
                if (maxHours.equals("1")) {
                    Toast.makeText(getApplicationContext(), "Delivery time cannot be changed.", Toast.LENGTH_SHORT).show();
                    deliveryTimeView.setText("Within 60 Minutes");
                } else {

                    // calToday is the current GMT+8 time plus 45 minutes. It sets the dial's
                    // starting position and, for same-day picks, the earliest time.
                    Calendar calToday = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                    calToday.setTimeZone(TimeZone.getTimeZone("GMT+8"));

                    calToday.add(Calendar.MINUTE, 45);

                    // The last argument selects 24-hour mode. setTimeInterval(1, 15) below lets
                    // hours move in steps of 1 and minutes in steps of 15.
                    TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(DeliveryFormPickupActivity.this, calToday.get(Calendar.HOUR_OF_DAY), calToday.get(Calendar.MINUTE), true);
                    timePickerDialog.enableMinutes(true);
                    timePickerDialog.enableSeconds(false);
                    // 07:00 is the floor whenever the same-day branch below is skipped.
                    timePickerDialog.setMinTime(new Timepoint(7,0));
                    timePickerDialog.setTimeInterval(1, 15);

                    // Same-day limits apply only while the default date is still selected, and never
                    // for 48-hour merchants, whose default is tomorrow. Otherwise only the 07:00
                    // floor remains.
                    if (!maxHours.equals("48") && selectedPickupDate.equals(todayDate)) {

                        // cal is rounded down to a quarter hour and then moved on by 15 minutes,
                        // so 10:20 becomes 10:15 and then 10:30. It uses the device's default time
                        // zone, not GMT+8, and the minimum below is taken from calToday instead.
                        Calendar cal = Calendar.getInstance();
                        cal.set(Calendar.SECOND, 0);
                        cal.set(Calendar.MILLISECOND, 0);
                        int minutes = cal.get(Calendar.MINUTE);

                        int remainder = minutes % 15;

                        if (remainder > 0) {
                            cal.add(Calendar.MINUTE, -remainder);
                        }

                        cal.add(Calendar.MINUTE, 15);

                        timePickerDialog.enableMinutes(true);
                        timePickerDialog.enableSeconds(false);
                        // This 07:45 minimum is provisional; the if/else below sets the final one.
                        timePickerDialog.setMinTime(new Timepoint(7,45));
                        timePickerDialog.setTimeInterval(1, 15);

                        // Example: at 06:50 GMT+8 calToday reads 07:35 and the minimum becomes
                        // 07:45; at 10:20 it reads 11:05, which becomes the minimum. Late at night
                        // the 45 minutes wrap past midnight, so 23:30 gives hour 0 and the 07:45
                        // floor.
                        if (calToday.get(Calendar.HOUR_OF_DAY) < 8) {
                            timePickerDialog.setMinTime(new Timepoint(7,45));
                        } else {
                            timePickerDialog.setMinTime(new Timepoint(calToday.get(Calendar.HOUR_OF_DAY), calToday.get(Calendar.MINUTE)));
                        }
                    } else {
                        // Despite the wording, this message is printed on the normal path for
                        // 48-hour merchants and after the date has been changed.
                        System.out.println("Unable to get date");
                    }

                    // Changing this title without changing the matching check in onTimeSet would
                    // make every picked time be ignored.
                    timePickerDialog.setTitle("PICKUP TIME");
                    timePickerDialog.setVersion(TimePickerDialog.Version.VERSION_2);
                    timePickerDialog.show(getSupportFragmentManager(), "Test Opening Hour");
                }
            }
        });

        /*
            ----------------------------------------------------------------------------------------------------------
                NEXT BUTTON
            ----------------------------------------------------------------------------------------------------------
         */

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both checks read the fields filled by the defaults in onCreate or by the picker
                // callbacks.
                if (selectedPickupDate == null) {
                    Toast.makeText(context, "Please select pickup date first.", Toast.LENGTH_LONG).show();

                } else if (selectedPickupTime == null) {
                    Toast.makeText(context, "Please select pickup time first.", Toast.LENGTH_LONG).show();

                } else {

                    // An address must have been passed to setAddress; a pickup date and time alone
                    // are not enough.
                    if (addressId != null) {

                        Intent intent = new Intent(context, DeliveryFormDropOffActivity.class);
                        // The address id and text are sent twice, under the general keys and under
                        // the pickup_ keys, and the instructions are read from the input at the
                        // moment of the tap.
                        intent.putExtra("address_id", addressId);
                        intent.putExtra("order_id", orderId);
                        intent.putExtra("merchant_id", merchantId);
                        intent.putExtra("pickup_time", selectedPickupTime);
                        intent.putExtra("pickup_date", selectedPickupDate);
                        intent.putExtra("vendor_name", vendorName);
                        intent.putExtra("user_address", userAddress);
                        intent.putExtra("preorder", preorder);
                        intent.putExtra("max_hours", maxHours);
                        intent.putExtra("service_fee", serviceFee);

                        intent
                                .putExtra("pickup_address_id", addressId)
                                .putExtra("pickup_address", userAddress)
                                .putExtra("pickup_instructions", instructionsInput.getText().toString());

                        // This screen is not finished here, so going back from the drop-off step
                        // returns to this form with its choices still set.
                        startActivity(intent);

                    } else {
                        Toast.makeText(context, "Please select pickup address first.", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }
}

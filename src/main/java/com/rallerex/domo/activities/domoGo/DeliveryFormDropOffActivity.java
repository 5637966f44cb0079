/*
 * Collects the drop-off details for a delivery order and passes them, with the pickup details
 * received from the previous screen, to the payment screen. In onCreate it reads the incoming
 * extras and picks a default delivery date and time from the max_hours extra. It then makes two
 * asynchronous calls: one fills the address list and one decides whether the Next or the
 * add-address button is shown. The date and time pickers write back through onDateSet and
 * onTimeSet, and setAddress records the chosen address. Next only proceeds once date, time and
 * address id are non-null, then forwards everything as Intent extras.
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

import app.adapters2.AddressesAdapter;
import app.db.DatabaseHelper;

import api.DomoApi;

import retrofit2.Call;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Serves as the callback for both material pickers it opens, so their selections arrive in
 * onTimeSet and onDateSet on this instance.
 */
public class DeliveryFormDropOffActivity extends AppCompatActivity implements TimePickerDialog.OnTimeSetListener, DatePickerDialog.OnDateSetListener {

    private Button nextButton, previousButton, addAddressButton;
    private ImageView backButton, arrowView;
    private TextView deliveryDateView, deliveryTimeView, newAddressView;
    private RecyclerView deliveryList;
    private EditText nameInput, contactInput, emailInput, instructionsInput;
    private DatabaseHelper sessionManager;
    /**
     * deliveryDate uses yyyy-MM-dd and deliveryTime uses HH:mm:ss, the forms forwarded to the
     * payment screen; deliveryDateDisplay and deliveryTimeShort are only for the on-screen labels,
     * and today keeps the default date chosen in onCreate so later taps can tell whether the user
     * has changed it.
     */
    private String addressId, orderId, merchantId, today, vendorName, userAddress, maxHours, deliveryDate, deliveryTime, deliveryDateDisplay, deliveryTimeShort, preorder, pickupDate, pickupTime, pickupAddress;
    private Context context;
    private Intent intent;
    private View loadingView;
    /**
     * addressFound holds the text "Yes" or "No" as set by the address check callbacks in onCreate.
     */
    private String addressFound, pickupFirst, pickupAddressId, pickupInstructions, serviceFee, selfPickupAvailable;

    /**
     * Fetches the user's saved addresses from the server at base_url and shows them in the
     * vertical list; the request carries the API key and the id of the user held by the session
     * helper.
     */
    public void loadUserAddresses() {
        DomoApi apiService = new Retrofit.Builder()
                .baseUrl(getString(R.string.base_url))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(DomoApi.class);

        // Retrofit delivers these callbacks on the Android main thread, so the views can be
        // touched directly inside them.
        apiService.getUserAddresses(new UserAuthRequest(getString(R.string.api_key), sessionManager.getUser().getUserId()))
               .enqueue(new Callback<UserAddress[]>() {
                   @Override
                   public void onResponse(Call<UserAddress[]> call, Response<UserAddress[]> response) {
                       // Any status other than 200 is ignored here, leaving the list as it was
                       // with no message.
                       if (response.code() == 200) {
                           // A null body makes the length check throw; the catch turns that, and
                           // any adapter error, into a printed line instead of a crash.
                           try {
                               UserAddress[] userAddresses = response.body();
                               // An empty array installs no adapter, so the list stays empty
                               // rather than showing a blank adapter.
                               if (userAddresses.length != 0) {
                                   RecyclerView.Adapter<AddressesAdapter.AddressViewHolder> adapter = new AddressesAdapter(context, Arrays.asList(userAddresses));
                                   deliveryList.setHasFixedSize(true);
                                   deliveryList.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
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
                       // Shown only when the request itself fails, such as no network; an empty
                       // address list does not reach this toast.
                       Toast.makeText(getApplicationContext(), "You have not added any delivery address.", Toast.LENGTH_SHORT).show();
                   }
               });
    }

    /**
     * Records the address text and id that Next forwards; it is not called within this class, and
     * until it runs addressId stays null and Next stops with the select-address toast.
     */
    public void setAddress(String address, String id) {
        userAddress = address;
        addressId = id;
    }

    @Override
    public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
        // Only the dialog built by the time view's click handler carries this title, so any other
        // time picker result is ignored. Picking 9:05 gives "09:05:00" for the request and "09:05"
        // for the label.
        if (view.getTitle().equals("DELIVERY TIME")) {
            deliveryTime = String.format("%02d", hourOfDay)+":"+String.format("%02d", minute)+":00";
            deliveryTimeShort = String.format("%02d", hourOfDay)+":"+String.format("%02d", minute);
            deliveryTimeView.setText(deliveryTimeShort);
            System.out.println(deliveryTime);
        }
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // monthOfYear is zero-based, hence the +1 in both strings: month index 0 becomes "01". The
        // display form is day/month/year, while deliveryDate is year-month-day; a four-digit year
        // is unchanged by the %02d pattern.
        deliveryDateDisplay = String.format("%02d", dayOfMonth)+"/"+String.format("%02d", monthOfYear + 1)+"/"+year;
        deliveryDate = String.format("%02d", year) + "-" + String.format("%02d", monthOfYear + 1) + "-" + String.format("%02d", dayOfMonth);
        deliveryDateView.setText(String.valueOf(deliveryDateDisplay));
        System.out.println(deliveryDate);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery_form_drop_off);

        context = this;

        deliveryDateView = (TextView) findViewById(R.id.dateDelivery);
        deliveryTimeView = (TextView) findViewById(R.id.dateTimeDelivery);
        instructionsInput = (EditText) findViewById(R.id.instructions);
        nextButton = (Button) findViewById(R.id.next);
        deliveryList = (RecyclerView) findViewById(R.id.rvDelivery);
        nameInput = (EditText) findViewById(R.id.name);
        contactInput = (EditText) findViewById(R.id.contact);
        emailInput = (EditText) findViewById(R.id.email);
        previousButton = (Button) findViewById(R.id.previous);

        context = this;
        sessionManager = DatabaseHelper.getInstance(this);
        intent = this.getIntent();

        deliveryDateView = (TextView) findViewById(R.id.dateDelivery);
        deliveryTimeView = (TextView) findViewById(R.id.dateTimeDelivery);
        instructionsInput = (EditText) findViewById(R.id.instructions);
        nextButton = (Button) findViewById(R.id.next);
        deliveryList = (RecyclerView) findViewById(R.id.rvDelivery);
        backButton = (ImageView) findViewById(R.id.backBtn);
        addAddressButton = (Button) findViewById(R.id.add_address);
        newAddressView = (TextView) findViewById(R.id.new_address);
        loadingView = findViewById(R.id.loading);
        arrowView = (ImageView) findViewById(R.id.arrow);

        backButton = (ImageView) findViewById(R.id.backBtn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The loading view stays up until the address check below answers; both of its callbacks
        // hide it.
        loadingView.setVisibility(View.VISIBLE);
        deliveryTime = "";

        // Both calendars are created in GMT and then switched to GMT+8, which keeps the same
        // instant but makes their fields read as GMT+8 local time. Adding one day while in GMT is
        // exactly 24 hours, so minCalendar reads as the same clock time tomorrow in GMT+8.
        Calendar myCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        TimeZone tz = TimeZone.getTimeZone("GMT+8");
        myCalendar.setTimeZone(tz);
        Calendar minCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        minCalendar.add(Calendar.DAY_OF_YEAR, 1);
        minCalendar.setTimeZone(tz);
        addressFound = "No";

        // Any of these extras may be absent and read as null; maxHours is the exception in
        // practice, because the code below calls equals on it.
        merchantId = intent.getStringExtra("merchant_id");
        orderId = intent.getStringExtra("order_id");
        vendorName = intent.getStringExtra("vendor_name");
        preorder = intent.getStringExtra("preorder");
        pickupFirst = intent.getStringExtra("pickup_first");
        maxHours = intent.getStringExtra("max_hours");
        pickupTime = intent.getStringExtra("pickup_time");
        pickupDate = intent.getStringExtra("pickup_date");
        pickupInstructions = intent.getStringExtra("pickup_instructions");
        pickupAddressId = intent.getStringExtra("pickup_address_id");
        pickupAddress = intent.getStringExtra("pickup_address");

        // An absent preorder extra becomes "0" so the value forwarded to the address and payment
        // screens is never null.
        if (preorder == null) {
            preorder = "0";
        }
        // Default delivery slot depends on the delivery window: next day, within 45 minutes, or within the hour
        if (maxHours.equals("48")) {
            // For the 48-hour window the default is tomorrow at 07:00:00; the date label is left
            // as laid out, and the date picker below lets the user move it within a week.
            deliveryDate = String.format("%02d", minCalendar.get(Calendar.YEAR)) + "-" + String.format("%02d", minCalendar.get(Calendar.MONTH) + 1) + "-" + String.format("%02d", minCalendar.get(Calendar.DATE));
            deliveryTime = "07:00:00";
        } else if (maxHours.equals("24")) {
            deliveryDateView.setText("Today");
            // The 45 minutes are added before the date is formatted. At 13:20 the time becomes
            // 14:05:00. At 23:30 the date moves to the next day and the time is 00:15:00.
            myCalendar.add(Calendar.MINUTE, 45);
            deliveryDate = String.format("%02d", myCalendar.get(Calendar.YEAR)) + "-" + String.format("%02d", myCalendar.get(Calendar.MONTH) + 1) + "-" + String.format("%02d", myCalendar.get(Calendar.DATE));
            String time = String.format("%02d", myCalendar.get(Calendar.HOUR_OF_DAY)) + ":" +
                    String.format("%02d", myCalendar.get(Calendar.MINUTE)) + ":00";
            deliveryTime = time;
        } else if (maxHours.equals("1")) {
            deliveryDateView.setText("Today");
            deliveryTimeView.setText("Within 60 minutes");
            // For the 60-minute window the date and time are the current GMT+8 moment with seconds
            // zeroed, so at 13:20 the request time is "13:20:00" while the label reads "Within 60
            // minutes".
            deliveryTime = String.format("%02d", myCalendar.get(Calendar.HOUR_OF_DAY)) + ":" +
                    String.format("%02d", myCalendar.get(Calendar.MINUTE)) + ":00";
            deliveryDate = String.format("%02d", myCalendar.get(Calendar.YEAR)) + "-" + String.format("%02d", myCalendar.get(Calendar.MONTH) + 1) + "-" + String.format("%02d", myCalendar.get(Calendar.DATE));
        }

        // Snapshots the default date; the date and time handlers compare deliveryDate against it
        // to detect whether the user has picked another day.
        today = deliveryDate;
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The address list load and the address check below run in parallel; nothing orders their
        // responses.
        loadUserAddresses();

        // This client targets url_v2, a different base URL from the one used by loadUserAddresses.
        DomoApi domoService = new Retrofit.Builder()
                .baseUrl(getString(R.string.url_v2))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(DomoApi.class);

        domoService.checkUserAddress(new UserTokenRequest(getString(R.string.api_key), sessionManager.getUser().getUserId()))
                .enqueue(new Callback<MessageResponse>() {
                    @Override
                    public void onResponse(Call<MessageResponse> call, Response<MessageResponse> response) {
                        // Hidden before branching so the spinner disappears for every status code.
                        loadingView.setVisibility(View.GONE);
                        System.out.println(response.code()+"ANI");
                        // Only 200 reveals Next and its arrow; 210, any other status and a network
                        // failure all show the add-address button instead.
                        if (response.code() == 200) {
                            System.out.println("Address Found");
                            addressFound = "Yes";
                            addAddressButton.setVisibility(View.GONE);
                            nextButton.setVisibility(View.VISIBLE);
                            arrowView.setVisibility(View.VISIBLE);
                        } else if (response.code() == 210) {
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
                        loadingView.setVisibility(View.GONE);
                        System.out.println(t);
                        Toast.makeText(getApplicationContext(), "You have not added any delivery address.", Toast.LENGTH_SHORT).show();
                        nextButton.setVisibility(View.GONE);
                        arrowView.setVisibility(View.GONE);
                        addressFound = "No";
                        addAddressButton.setVisibility(View.VISIBLE);
                    }
                });

        addAddressButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The screen is finished before AddressActivity starts, so backing out of the
                // address screen does not return here; finish only schedules the close, so
                // startActivity still runs from this context.
                Intent next = new Intent(DeliveryFormDropOffActivity.this, AddressActivity.class);
                next.putExtra("from", "dg_dropoff");
                next.putExtra("preorder", preorder);
                next.putExtra("pickup_first", pickupFirst);
                next.putExtra("self_pickup_available", selfPickupAvailable);
                next.putExtra("service_fee", serviceFee);

                finish();
                startActivity(next);
            }
        });

        newAddressView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DeliveryFormDropOffActivity.this, AddressActivity.class);
                // This link sends "dg_pickup" as the from value, whereas the add-address button
                // sends "dg_dropoff"; AddressActivity receives whichever value is sent.
                intent.putExtra("from", "dg_pickup");
                intent.putExtra("preorder", preorder);
                intent.putExtra("pickup_first", pickupFirst);
                intent.putExtra("self_pickup_available", selfPickupAvailable);
                intent.putExtra("service_fee", serviceFee);
                finish();
                startActivity(intent);
            }
        });

        deliveryDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The date can only be changed for the 48-hour window; in the other modes the date
                // is fixed to today and a tap does nothing.
                if (maxHours.equals("48")) {
                    Calendar myCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                    TimeZone tz = TimeZone.getTimeZone("GMT+8");
                    myCalendar.setTimeZone(tz);
                    Calendar maxCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                    // The picker allows dates from tomorrow up to seven days ahead, both computed
                    // as whole 24-hour steps in GMT and read in GMT+8.
                    maxCalendar.add(Calendar.DAY_OF_YEAR, 7);
                    maxCalendar.setTimeZone(tz);
                    Calendar minCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                    minCalendar.add(Calendar.DAY_OF_YEAR, 1);
                    minCalendar.setTimeZone(tz);

                    DatePickerDialog dpd = DatePickerDialog.newInstance(
                            DeliveryFormDropOffActivity.this,
                            minCalendar.get(Calendar.YEAR),
                            minCalendar.get(Calendar.MONTH),
                            minCalendar.get(Calendar.DAY_OF_MONTH)
                    );
                    dpd.setMinDate(minCalendar);
                    // While the date is still the default, the picker also starts from
                    // tomorrow.
                    if (deliveryDate.equals(today)) {
                        myCalendar.get(Calendar.HOUR_OF_DAY);
                        dpd.setMinDate(minCalendar);
                    }
                    dpd.setMaxDate(maxCalendar);
                    dpd.setTitle("DELIVERY DATE");
                    // The picker reports back through onDateSet on this activity.
                    dpd.show(getSupportFragmentManager(), "Test Opening Hour");

                }
            }
        });

        deliveryTimeView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // In the 60-minute mode the time is fixed; the toast explains that and the label
                // is reset.
                if (maxHours.equals("1")) {
                    Toast.makeText(getApplicationContext(), "Delivery time cannot be changed.", Toast.LENGTH_SHORT).show();
                    deliveryTimeView.setText("Within 60 Minutes");
                } else {
                    // The picker opens at the current GMT+8 time plus 45 minutes, so at 13:20 it
                    // starts on 14:05.
                    Calendar mcurrentTime = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                    mcurrentTime.setTimeZone(TimeZone.getTimeZone("GMT+8"));
                    mcurrentTime.add(Calendar.MINUTE, 45);

                    int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
                    int minute = mcurrentTime.get(Calendar.MINUTE);

                    TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(
                            DeliveryFormDropOffActivity.this,
                            hour, minute, true);
                    timePickerDialog.enableMinutes(true);
                    timePickerDialog.enableSeconds(false);
                    // Every date gets a 07:00 floor, and setTimeInterval(1, 15) limits the choices
                    // to whole hours and quarter-hour minutes.
                    timePickerDialog.setMinTime(new Timepoint(7, 00));
                    timePickerDialog.setTimeInterval(1, 15);
                    // The extra constraints only apply to same-day windows while the chosen date is
                    // still the default date. Otherwise the 7:00 floor set above is kept.
                    if (deliveryDate.equals(today) && !maxHours.equals("48")) {
                        // Current time rounded down to a quarter hour, plus 15 minutes
                        Calendar currentTimes = Calendar.getInstance();
                        currentTimes.set(Calendar.SECOND, 0);
                        currentTimes.set(Calendar.MILLISECOND, 0);
                        int lastDigit = currentTimes.get(Calendar.MINUTE) % 15;

                        if (lastDigit > 0) {
                            currentTimes.add(Calendar.MINUTE,-lastDigit);
                        }
                        currentTimes.add(Calendar.MINUTE, 15);
                        timePickerDialog.enableMinutes(true);
                        timePickerDialog.enableSeconds(false);
                        timePickerDialog.setMinTime(new Timepoint(7, 45));
                        timePickerDialog.setTimeInterval(1, 15);

                        // mcurrentTime already includes the 45 minutes. At 06:50 it reads 07:35,
                        // the hour is below 8 and the floor stays 07:45; at 07:30 it reads 08:15
                        // and the floor becomes 08:15; at 09:10 the floor is 09:55.
                        if (mcurrentTime.get(Calendar.HOUR_OF_DAY) < 8) {
                            timePickerDialog.setMinTime(new Timepoint(7, 45));
                        } else {
                            timePickerDialog.setMinTime(new Timepoint(mcurrentTime.get(Calendar.HOUR_OF_DAY), mcurrentTime.get(Calendar.MINUTE)));
                        }
                    } else {
                        System.out.println("Unable to get date");
                    }
                    // This title is what onTimeSet checks before accepting the result.
                    timePickerDialog.setTitle("DELIVERY TIME");
                    timePickerDialog.setVersion(TimePickerDialog.Version.VERSION_2);
                    timePickerDialog.show(getSupportFragmentManager(), "Test Opening Hour");
                }
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in this order and stop at the first missing value, so only one
                // toast appears per tap.
                if (deliveryDate == null) {
                    Toast.makeText(context, "Please select delivery date first.", Toast.LENGTH_LONG).show();
                } else if (deliveryTime == null) {
                    Toast.makeText(context, "Please select delivery time first.", Toast.LENGTH_LONG).show();
                } else if (addressId == null) {
                    Toast.makeText(context, "Please select delivery address first.", Toast.LENGTH_LONG).show();
                } else {
                    // The address id is sent under both address_id and dropoff_address_id, and the
                    // address text under both user_address and delivery_address. delivery_date and
                    // pickup_instruction are each put twice with the same value, so the extras
                    // hold one copy of each.
                    Intent intent = new Intent(context, DeliveryFormPaymentActivity.class);
                    intent.putExtra("address_id", addressId);
                    intent.putExtra("order_id", orderId);
                    intent.putExtra("merchant_id", merchantId);
                    intent.putExtra("delivery_time", deliveryTime);
                    intent.putExtra("delivery_date", deliveryDate);
                    intent.putExtra("vendor_name", vendorName);
                    intent.putExtra("user_address", userAddress);
                    intent.putExtra("preorder", preorder);
                    intent.putExtra("pickup_time", pickupTime);
                    intent.putExtra("pickup_date", pickupDate);
                    intent.putExtra("service_fee", serviceFee);
                    intent.putExtra("delivery_date", deliveryDate);
                    intent.putExtra("pickup_instruction", pickupInstructions);
                    // The receiver and instruction fields are read at the moment of the tap, so
                    // empty inputs are forwarded as empty strings, not null.
                    intent.putExtra("delivery_instructions", instructionsInput.getText().toString());
                    intent.putExtra("pickup_instruction", pickupInstructions);
                    intent.putExtra("dropoff_address_id", addressId);
                    intent.putExtra("pickup_address_id", pickupAddressId);
                    intent.putExtra("receiver_email", emailInput.getText().toString());
                    intent.putExtra("receiver_phone_num", contactInput.getText().toString());
                    intent.putExtra("receiver_name", nameInput.getText().toString());
                    intent.putExtra("pickup_address", pickupAddress);
                    intent.putExtra("delivery_address", userAddress);
                    // Unlike the address buttons, this screen is not finished, so pressing back on
                    // the payment screen returns here with the entered values intact.
                    startActivity(intent);
                }
            }
        });
    }
}

/*
 * Lets a signed-in user book a dine-in reservation at the merchant whose id arrives in the
 * "merchant_id" extra. The user picks a date in the library date picker, which calls onDateSet;
 * that clears any earlier slot and fetches the time slots for that date into a dialog. Tapping the
 * address field fetches the merchant's pickup addresses into another dialog. The user's choices
 * come back through setTimeSlot and setAddress, which fill shared fields that the confirm button
 * later packs into the reservation request. Each network call is asynchronous through Retrofit, so
 * each dialog opens before its list is filled, and a 200 reply to the booking opens a success
 * dialog.
 */
package com.rallerex.domo.activities.domoV2;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rallerex.domo.R;
import com.rallerex.domo.activities.user.AccountActivitiesActivity;
import com.rallerex.domo.models.objects.TimeSlot;
import com.rallerex.domo.models.requests.DineInReservationRequest;
import com.rallerex.domo.models.requests.MerchantCustomerRequest;
import com.rallerex.domo.models.requests.ReservationDateRequest;
import com.rallerex.domo.models.responses.AddressResponse;
import com.rallerex.domo.models.responses.MessageResponse;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import app.adapters2.DineInAddressAdapter;
import app.adapters2.TimeSlotAdapter;

import api.DomoApi;
import app.db.DatabaseHelper;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.Response;

import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Implements OnDateSetListener so the date picker opened from the date field reports the chosen
 * day straight back to onDateSet.
 */
public class UserDineInActivity extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {

    private Context context;
    private DatabaseHelper session;
    private Intent intent;
    private ImageView backButton;
    private Button confirmButton;
    private EditText contactInput, paxInput;
    private TextView dateText, timeSlotText, addressText;
    private Dialog confirmDialog;
    /**
     * Each dialog is rebuilt every time it is opened, so these fields point at the most recently
     * built instance.
     */
    private AlertDialog timeSlotDialog, addressDialog, successDialog;
    /**
     * Selection state shared by the dialogs and the confirm step: reservationDate is
     * year-month-day for the API, displayDate is day/month/year for the screen, and the id and
     * value fields hold what is sent while the label fields hold what is shown. A field the user
     * never chose stays null and is sent as null.
     */
    private String addressId, addressLabel, merchantId, reservationDate, displayDate, timeSlotValue, timeSlotLabel;
    private LinearLayout timeSlotLayout;

    /**
     * Closes the latest address dialog; addressDialog is only assigned when addressText is tapped,
     * so calling this before the first tap dereferences null.
     */
    public void dismissAddressDialog() {

        addressDialog.dismiss();
    }

    /**
     * Closes the latest slot dialog; timeSlotDialog is only assigned inside showTimeSlots, so this
     * needs that method to have run at least once.
     */
    public void dismissTimeSlotDialog() {

        timeSlotDialog.dismiss();
    }

    /**
     * Builds a fresh dialog, starts an asynchronous slot request for merchantId and
     * reservationDate, and shows the dialog at once; the list inside is filled only if a 200 reply
     * with at least one slot arrives. If no date has been picked yet, the request carries a null
     * date.
     */
    public void showTimeSlots() {

        View dialogView = LayoutInflater.from(context).inflate(R.layout.reservation_time_slot, null);
        timeSlotDialog = new AlertDialog.Builder(context).create();
        timeSlotDialog.setView(dialogView);

        RecyclerView recyclerView = (RecyclerView) dialogView.findViewById(R.id.my_recycler_view);

        View dismiss = dialogView.findViewById(R.id.cancel);
        dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                timeSlotDialog.dismiss();
            }
        });

        /** dine-in api */
        Retrofit apiClient = new Retrofit.Builder().baseUrl(getString(R.string.base_url)).addConverterFactory(GsonConverterFactory.create()).build();
        // Each call builds its own Retrofit client; slots and bookings go to base_url, whereas the
        // address list uses url_v2.
        DomoApi api = apiClient.create(DomoApi.class);
        final Call<TimeSlot[]> timeSlotsCall = api.getReservationTimeSlots(
                new ReservationDateRequest(getString(R.string.api_key), session.getUser().getUserId(), merchantId, reservationDate));

        // Retrofit on Android delivers these callbacks on the main thread, so they can update the
        // recycler view and text fields directly.
        timeSlotsCall.enqueue(new Callback<TimeSlot[]>() {
            @Override
            public void onResponse(Call<TimeSlot[]> call, Response<TimeSlot[]> response) {

                System.out.println(response.code());

                // Any status other than 200 is only printed; the dialog stays open with an empty
                // list.
                if (response.code() == 200) {

                    try {

                        TimeSlot[] timeSlots = response.body();

                        // An empty array sets no adapter, so the user sees an empty dialog rather
                        // than a message.
                        if (timeSlots.length != 0) {

                            TimeSlotAdapter timeSlotAdapter = new TimeSlotAdapter(context, Arrays.asList(timeSlots));

                            recyclerView.setHasFixedSize(true);
                            recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
                            recyclerView.setAdapter(timeSlotAdapter);
                            timeSlotAdapter.notifyDataSetChanged();
                            // Once a slot is chosen, this resets the label to the display text
                            // that setTimeSlot received.
                            if (timeSlotLabel != null) timeSlotText.setText(timeSlotLabel);
                        }
                    } catch (Exception e) {

                        System.out.println("Error "+e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<TimeSlot[]> call, Throwable t) {

                System.out.println(t);
                // Reached when the request cannot complete or the body cannot be parsed, not when
                // the server returns an empty list.
                Toast.makeText(getApplicationContext(), "No dine in time slots currently available for this date.", Toast.LENGTH_SHORT).show();
            }
        });

        // Shown before the reply arrives; onResponse later fills the recycler view that is already
        // on screen.
        timeSlotDialog.show();
    }

    /**
     * Records the picked address: value is the label shown on screen, and id is sent as addressId
     * in the reservation request. The address fetch writes addressLabel back to addressText each
     * time the dialog reopens.
     */
    public void setAddress(String value, String id) {

        addressText.setText(value);
        addressLabel = value;
        addressId = id;
    }

    /**
     * Records the picked slot: text is shown and value is sent as timeSlotValue. onDateSet clears
     * both, so a slot from an earlier date cannot be submitted with a new one.
     */
    public void setTimeSlot(String text, String value) {

        timeSlotText.setText(text);
        timeSlotLabel = text;
        timeSlotValue = value;
    }

    /**
     * Runs only after the booking call returns 200. Its button starts AccountActivitiesActivity
     * with openTab set to 3 and closes this dialog, but this activity stays on the back stack.
     */
    public void showSuccessDialog() {

        View dialogView = LayoutInflater.from(context).inflate(R.layout.popup_reservation_success, null);
        successDialog = new AlertDialog.Builder(context).create();
        successDialog.setView(dialogView);

        View update = dialogView.findViewById(R.id.update);
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent i=new Intent(context, AccountActivitiesActivity.class);
                i.putExtra("openTab", 3);
                startActivity(i);

                successDialog.dismiss();
            }
        });

        successDialog.show();
    }

    /**
     * monthOfYear is zero-based, hence the +1. For dayOfMonth 5 and monthOfYear 2, displayDate
     * becomes "05/03/<year>" and reservationDate "<year>-03-05"; %02d leaves a four-digit year
     * unchanged.
     */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {

        displayDate = String.format("%02d", dayOfMonth) + "/" + String.format("%02d", monthOfYear+1) +"/"+ year;
        reservationDate = String.format("%02d", year) + "-" + String.format("%02d", monthOfYear+1) +"-"+ String.format("%02d", dayOfMonth);

        dateText.setText(String.valueOf(displayDate));
        System.out.println(reservationDate);
        // A new date always triggers a fresh slot fetch, and the slot chosen before is cleared
        // since it may not exist for the new date.
        timeSlotValue = null;
        timeSlotLabel = null;
        timeSlotText.setText(R.string.time_slot);
        // Makes the slot row visible, whatever state the layout gives it.
        timeSlotLayout.setVisibility(View.VISIBLE);
        showTimeSlots();
    }

    /**
     * Finds the views and attaches click handlers. No request starts here; each fetch waits for a
     * tap or a picked date.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_dine_in);

        context = this;
        session = DatabaseHelper.getInstance(this);

        intent = getIntent();
        // Null if the extra is absent; the value is passed unchanged into every request below.
        merchantId = intent.getStringExtra("merchant_id");

        Calendar minDate = Calendar.getInstance(TimeZone.getTimeZone("GMT")); //Panggil tarkh dan waktu semasa
        minDate.setTimeZone(TimeZone.getTimeZone("GMT+8")); //Tetapkan zon masa ke GMT+8


        paxInput = (EditText) findViewById(R.id.noPax);
        dateText = (TextView) findViewById(R.id.date);
        timeSlotText = (TextView) findViewById(R.id.timeSlot);
        contactInput = (EditText) findViewById(R.id.contact_info);
        confirmButton = findViewById(R.id.confirm);
        timeSlotLayout = (LinearLayout) findViewById(R.id.timeSlotLayout);

        addressText = findViewById(R.id.addressList);

        backButton = findViewById(R.id.backBtn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                finish();
            }
        });

        // Opens the picker with today's date in GMT+8 preselected.
        dateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Calendar now = Calendar.getInstance(TimeZone.getTimeZone("GMT")); //Panggil tarkh dan waktu semasa
                TimeZone tz = TimeZone.getTimeZone("GMT+8"); //Tetapkan zon masa ke GMT+8
                // getInstance captures the current instant, and setTimeZone keeps that instant but
                // recomputes the fields in GMT+8. So at 20:00 GMT, the year, month and day read
                // below already belong to the next calendar day.
                now.setTimeZone(tz);

                // maxDate is one week ahead and is passed to the picker with today as the minimum;
                // minDate (tomorrow) is not passed, since today's later slots can be booked.
                Calendar maxDate = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                // The seven days are added before the zone switch, so the limit is seven days
                // after the current instant, read as a date in GMT+8.
                maxDate.add(Calendar.DAY_OF_YEAR, 7);
                maxDate.setTimeZone(tz);

                Calendar minDate = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                minDate.add(Calendar.DAY_OF_YEAR, 1);
                minDate.setTimeZone(tz);

                DatePickerDialog dpd = DatePickerDialog.newInstance(UserDineInActivity.this, now.get(Calendar.YEAR), now.get(Calendar.MONTH) , now.get(Calendar.DAY_OF_MONTH));
                // Today is both the preselected day and the earliest allowed day, and maxDate is
                // the latest allowed day.
                dpd.setMinDate(now);
                dpd.setMaxDate(maxDate);
                dpd.setTitle("Task DATE");
                dpd.show(getSupportFragmentManager(), "Task Date");

            }
        });

        // Each tap rebuilds the address dialog and refetches the merchant's pickup addresses, so
        // the list reflects the server at that moment.
        addressText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                View dialogView = LayoutInflater.from(context).inflate(R.layout.popup_address_select, null);
                addressDialog = new AlertDialog.Builder(context).create();
                addressDialog.setView(dialogView);

                RecyclerView recyclerView = (RecyclerView) dialogView.findViewById(R.id.my_recycler_view);

                View dismiss = dialogView.findViewById(R.id.cancel);
                dismiss.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        addressDialog.dismiss();
                    }
                });

                /** dine-in api */
                Retrofit apiClient = new Retrofit.Builder().baseUrl(getString(R.string.url_v2)).addConverterFactory(GsonConverterFactory.create()).build();
                DomoApi api = apiClient.create(DomoApi.class);
                final Call<AddressResponse[]> addressesCall = api.getPickupAddresses(
                        new MerchantCustomerRequest(getString(R.string.api_key), session.getUser().getUserId(), merchantId));

                addressesCall.enqueue(new Callback<AddressResponse[]>() {
                    @Override
                    public void onResponse(Call<AddressResponse[]> call, Response<AddressResponse[]> response) {

                        System.out.println(response.code());
                        System.out.println("Ani!");

                        // Non-200 replies are only printed and leave the list empty. Unlike the
                        // slot fetch, an empty array here still gets an adapter.
                        if (response.code() == 200) {

                            try {

                                AddressResponse[] addresses = response.body();
                                DineInAddressAdapter addressAdapter = new DineInAddressAdapter(context, Arrays.asList(addresses));

                                recyclerView.setHasFixedSize(true);
                                recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
                                recyclerView.setAdapter(addressAdapter);
                                addressAdapter.notifyDataSetChanged();
                                // Resets the label to addressLabel, the text last passed to
                                // setAddress.
                                addressText.setText(addressLabel);

                            } catch (Exception e) {

                                System.out.println("Error "+e.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<AddressResponse[]> call, Throwable t) {

                        System.out.println(t);
                        // Reached on a transport or parse failure, not on an empty address list.
                        Toast.makeText(getApplicationContext(), "You have not added any delivery address.", Toast.LENGTH_SHORT).show();
                    }
                });

                addressDialog.show();
            }
        });

        // Each tap builds a new confirmation dialog; only its Yes button sends a request.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                confirmDialog = new LovelyStandardDialog(context, LovelyStandardDialog.ButtonLayout.HORIZONTAL)
                        .setTopColorRes(R.color.domoblue)
                        .setButtonsColorRes(R.color.domoblue)
                        .setIcon(R.drawable.ic_dialog_success)
                        .setMessage("Confirm reservation?")
                        .setPositiveButton("Yes", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                /** dine-in api */
                                Retrofit apiClient = new Retrofit.Builder().baseUrl(getString(R.string.base_url)).addConverterFactory(GsonConverterFactory.create()).build();
                                DomoApi api = apiClient.create(DomoApi.class);
                                // All values are read when Yes is tapped. Pax and contact are the
                                // typed text, with no check on format or emptiness. Address, date
                                // and slot come from the shared fields and are null if never
                                // chosen.
                                final Call<MessageResponse> messageCall = api.addReservation(
                                        new DineInReservationRequest(getString(R.string.api_key), merchantId, session.getUser().getUserId(),
                                                addressId, paxInput.getText().toString(), reservationDate, timeSlotValue, contactInput.getText().toString()));

                                messageCall.enqueue(new Callback<MessageResponse>() {
                                    @Override
                                    public void onResponse(Call<MessageResponse> call, Response<MessageResponse> response) {

                                        System.out.println(response.code());

                                        // The confirm dialog is not dismissed here; a non-200
                                        // reply shows a short message to the user.
                                        if (response.code() == 200) {

                                            showSuccessDialog();
                                        } else {

                                            Toast.makeText(getApplicationContext(), "Reservation could not be made. Please try again.", Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<MessageResponse> call, Throwable t) {

                                        System.out.println(t);
                                        // Reached only when the booking request cannot complete or
                                        // its reply cannot be parsed.
                                        Toast.makeText(getApplicationContext(), "No dine in time slots currently available for this date.", Toast.LENGTH_SHORT).show();
                                    }
                                });

                            }
                        })
                        .create();

                confirmDialog.show();
            }
        });

        // Refetches slots for the current reservationDate but, unlike onDateSet, keeps the slot
        // already chosen and reapplies its label.
        timeSlotText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showTimeSlots();
            }
        });
    }
}

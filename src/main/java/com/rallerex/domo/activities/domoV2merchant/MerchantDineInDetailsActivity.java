/*
 * Shows one dine-in reservation to a merchant and lets them accept it, reject it, or move it to
 * another date or time. onCreate reads reservation_id from the launching intent, binds the views
 * and click handlers, then fetches the reservation. The reply fills the text views and stores the
 * date, time and phone number that later actions send or use. The date and time pickers report
 * back through onDateSet and onTimeSet on this activity, and both of them call
 * submitDateTimeChange, so each pick sends the stored date and time together. Accept and reject
 * each go through a confirmation dialog, and a 200 reply opens the dine-in calendar screen.
 */
package com.rallerex.domo.activities.domoV2merchant;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.rallerex.domo.R;
import com.rallerex.domo.models.objects.DineInReservation;
import com.rallerex.domo.models.requests.ReservationRequest2;
import com.rallerex.domo.models.requests.ReservationStatusRequest;
import com.rallerex.domo.models.requests.ReservationTimeRequest;
import com.rallerex.domo.models.responses.MessageResponse;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import api.DomoApi;
import app.db.DatabaseHelper;
import retrofit2.Call;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Implements both picker listener interfaces so the dialogs opened from the edit views call back
 * into this instance and its stored fields.
 */
public class MerchantDineInDetailsActivity extends AppCompatActivity implements TimePickerDialog.OnTimeSetListener, DatePickerDialog.OnDateSetListener {

    private Context context;
    /**
     * Date in the form sent to the server: first the reservation's getDateFormat value, then
     * yyyy-MM-dd after a pick in onDateSet.
     */
    private String date;
    /**
     * Holds whichever confirmation dialog was built last; accept and reject each replace it on
     * every click.
     */
    private Dialog dialog;
    private Intent intent;
    private TextView editDateView;
    private TextView editTimeSlotView;
    private String reservationId;
    /**
     * Stays null until the reservation reply arrives, which the call button checks before dialing.
     */
    private String phoneNumber;
    /**
     * Time sent to the server: empty at start, then the reservation's getTimeSlotFormat value,
     * then HH:mm:ss after a pick.
     */
    private String time;
    /**
     * Compared against date in the time picker handler to tell whether the date has changed since
     * this copy was taken.
     */
    private String originalDate;
    private String contactNumber;
    private String displayDate;
    private String displayTime;

    private DatabaseHelper userSession;

    private TextView paxView;
    private TextView addressView;
    private TextView dateView;
    private TextView timeView;
    private TextView customerNameView;
    private TextView acceptButton;
    private TextView rejectButton;
    private TextView rejectedStatusView;
    private TextView acceptedStatusView;
    private TextView orderIdView;

    private ImageView callButton;
    private ImageView whatsappButton;

    /**
     * Sends the current reservationId, date and time in one request, so both fields must hold what
     * the server should keep. A date pick sends the stored time, and a time pick sends the stored
     * date. A 200 reply starts a new instance of this screen with the same reservation_id, which
     * reloads the details. Any other code is only printed, with no message to the user.
     */
    public void submitDateTimeChange() {
        DomoApi domoApi = new Retrofit.Builder()
                .baseUrl(getString(R.string.base_url))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(DomoApi.class);

        Call<MessageResponse> call = domoApi.updateReservationDateTime(
                new ReservationTimeRequest(getString(R.string.api_key), userSession.getUser().getUserId(), reservationId, date, time)
        );

        call.enqueue(new Callback<MessageResponse>() {
            @Override
            public void onResponse(Call<MessageResponse> call, Response<MessageResponse> response) {
                System.out.println(response.code());
                if (response.code() == 200) {
                    // Passing reservation_id again is what lets the new instance's onCreate find
                    // and fetch the same reservation.
                    Intent intent = new Intent(context, MerchantDineInDetailsActivity.class);
                    intent.putExtra("reservation_id", reservationId);
                    context.startActivity(intent);
                    Toast.makeText(context, "Successfully change date/time.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<MessageResponse> call, Throwable t) {
                System.out.println(t);
                Toast.makeText(context, "Unable to change time.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
        // Acts only on the picker titled CHANGE TIME, which is the title the edit-time handler
        // sets, so renaming that title stops time changes.
        if(view.getTitle().equals("CHANGE TIME")) {
            // Hour and minute are zero-padded and seconds fixed at zero. For example, 9 and 5 give
            // time 09:05:00 and displayTime 09:05.
            time = String.format("%02d", hourOfDay) + ":" + String.format("%02d", minute) + ":00";
            displayTime = String.format("%02d", hourOfDay) + ":" + String.format("%02d", minute);
            submitDateTimeChange();
            System.out.println(time);
        }
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // monthOfYear is zero-based, so it is shifted by one. For example, day 3 and month 0 give
        // displayDate 03/01/ followed by the year, and date is the year, then -01-03.
        displayDate = String.format("%02d", dayOfMonth) + "/" + String.format("%02d", monthOfYear + 1) + "/" + year;
        date = String.format("%02d", year) + "-" + String.format("%02d", monthOfYear + 1) + "-" + String.format("%02d", dayOfMonth);
        // Unlike onTimeSet, no title check is made, so any date pick is submitted at once with the
        // stored time.
        submitDateTimeChange();
        System.out.println(date);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchant_dine_in_details);

        context = this;
        // The user from this helper supplies the user id sent with every request on this screen.
        userSession = DatabaseHelper.getInstance(context);

        intent = getIntent();
        reservationId = intent.getStringExtra("reservation_id");

        paxView = findViewById(R.id.noPax);
        addressView = findViewById(R.id.address);
        dateView = findViewById(R.id.date);
        timeView = findViewById(R.id.time);
        rejectedStatusView = findViewById(R.id.rejected_status);
        acceptedStatusView = findViewById(R.id.accepted_status);
        customerNameView = findViewById(R.id.customer_name);
        acceptButton = findViewById(R.id.accept);
        rejectButton = findViewById(R.id.reject);
        orderIdView = findViewById(R.id.order_id);
        editDateView = findViewById(R.id.edit_date);
        editTimeSlotView = findViewById(R.id.edit_time_slot);
        // Starts empty, so a date change submitted before the details reply arrives sends an empty
        // time.
        time = "";
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        TimeZone tzInAsia = TimeZone.getTimeZone("GMT+8");
        calendar.setTimeZone(tzInAsia);
        Calendar c2 = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        c2.add(Calendar.DAY_OF_YEAR, 1);
        c2.setTimeZone(tzInAsia);

        // Runs before the details request below is made, so it takes whatever date holds at this
        // point and not the loaded reservation date.
        originalDate = date;

        callButton = findViewById(R.id.clickCall);
        whatsappButton = findViewById(R.id.clickWhatsapp);

        ImageView homeButton = findViewById(R.id.homeBtn);

        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The number is set only from the details reply, so taps made before it arrives do
                // nothing.
                if (phoneNumber == null) {
                    return;
                }
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phoneNumber, null));
                startActivity(intent);
            }
        });

        // Shows the id from the intent right away, before the details request answers.
        orderIdView.setText(reservationId);

        DomoApi domoApi = new Retrofit.Builder()
                .baseUrl(getString(R.string.base_url))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(DomoApi.class);

        // The request carries the API key from resources, the logged-in user id, and the
        // reservation id from the intent.
        Call<DineInReservation> call = domoApi.getMerchantReservationDetails(new ReservationRequest2(getString(R.string.api_key), userSession.getUser().getUserId(), reservationId));
        call.enqueue(new Callback<DineInReservation>() {
            @Override
            public void onResponse(Call<DineInReservation> call, Response<DineInReservation> response) {
                System.out.println(response.code());
                // Only a 200 reply fills the screen; other codes leave the layout defaults in
                // place, with just the code printed.
                if (response.code() == 200) {
                    DineInReservation r = response.body();

                    paxView.setText(r.getPaxNum());
                    customerNameView.setText(r.getCustomer());
                    dateView.setText(r.getDate());
                    timeView.setText(r.getTimeSlot());
                    // The server-format date and time are kept in fields for later date/time
                    // changes, while the views show the display strings.
                    contactNumber = r.getCustomerId();
                    date = r.getDateFormat();
                    time = r.getTimeSlotFormat();
                    phoneNumber = r.getContactNum();
                    addressView.setText(r.getDineInAddress());

                    // Once a reservation is Accepted, the accept, reject and both edit controls
                    // are hidden and only the accepted label is shown.
                    if(r.getReserveStatus().equals("Accepted")) {
                        acceptButton.setVisibility(View.GONE);
                        rejectButton.setVisibility(View.GONE);
                        editTimeSlotView.setVisibility(View.GONE);
                        editDateView.setVisibility(View.GONE);
                        acceptedStatusView.setVisibility(View.VISIBLE);
                    }

                }
            }

            @Override
            public void onFailure(Call<DineInReservation> call, Throwable t) {
                System.out.println(t);
                Toast.makeText(context, "Unable to get order details.", Toast.LENGTH_SHORT).show();
            }
        });

        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The server call is made only from the Yes button, so dismissing the dialog
                // changes nothing.
                dialog = new com.yarolegovich.lovelydialog.LovelyStandardDialog(context, com.yarolegovich.lovelydialog.LovelyStandardDialog.ButtonLayout.HORIZONTAL)
                        .setTopColorRes(R.color.domoblue)
                        .setButtonsColorRes(R.color.domoblue)
                        .setIcon(R.drawable.correct)
                        .setTitle("Accept reservation?")
                        .setPositiveButton("Yes", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DomoApi domoApi = new Retrofit.Builder()
                                        .baseUrl(getString(R.string.base_url))
                                        .addConverterFactory(GsonConverterFactory.create())
                                        .build()
                                        .create(DomoApi.class);

                                // The accept path sends status code 9 for this reservation.
                                Call<MessageResponse> call = domoApi.acceptRejectReservation(new ReservationStatusRequest(getString(R.string.api_key), userSession.getUser().getUserId(), reservationId, "9"));
                                call.enqueue(new Callback<MessageResponse>() {
                                    @Override
                                    public void onResponse(Call<MessageResponse> call, Response<MessageResponse> response) {
                                        System.out.println(response.code());
                                        if (response.code() == 200) {
                                            // On 200 the merchant is sent to the dine-in calendar
                                            // screen.
                                            Intent intent = new Intent(context, MerchantCalendarDineActivity.class);
                                            context.startActivity(intent);
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<MessageResponse> call, Throwable t) {
                                        System.out.println(t);
                                        Toast.makeText(context, "Unable to get order details.", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        })
                        .create();
                dialog.show();
            }
        });

        rejectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog = new com.yarolegovich.lovelydialog.LovelyStandardDialog(context, com.yarolegovich.lovelydialog.LovelyStandardDialog.ButtonLayout.HORIZONTAL)
                .setTopColorRes(R.color.red)
                        .setButtonsColorRes(R.color.domoblue)
                .setIcon(R.drawable.question)
                .setTitle("Reject this reservation?")
                .setPositiveButton("Yes", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DomoApi domoApi = new Retrofit.Builder()
                                .baseUrl(getString(R.string.base_url))
                                .addConverterFactory(GsonConverterFactory.create())
                                .build()
                                .create(DomoApi.class);

                        // The reject path uses the same endpoint as accept but sends status code
                        // 2.
                        Call<MessageResponse> call = domoApi.acceptRejectReservation(new ReservationStatusRequest(getString(R.string.api_key), userSession.getUser().getUserId(), reservationId, "2"));
                        call.enqueue(new Callback<MessageResponse>() {
                            @Override
                            public void onResponse(Call<MessageResponse> call, Response<MessageResponse> response) {
                                System.out.println(response.code());
                                if (response.code() == 200) {
                                    Intent intent = new Intent(context, MerchantCalendarDineActivity.class);
                                    context.startActivity(intent);
                                }
                            }

                            @Override
                            public void onFailure(Call<MessageResponse> call, Throwable t) {
                                System.out.println(t);
                                Toast.makeText(context, "Unable to get order details.", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                })
                .create();
                dialog.show();
            }
        });

        editDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The calendar is created in GMT, and setting the zone to GMT+8 keeps the instant
                // but recomputes the fields. Year, month and day are then read as the current
                // GMT+8 date.
                Calendar minDate = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                TimeZone tzInAsia = TimeZone.getTimeZone("GMT+8");
                minDate.setTimeZone(tzInAsia);
                Calendar maxDate = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                maxDate.add(Calendar.DAY_OF_YEAR, 7);
                maxDate.setTimeZone(tzInAsia);
                Calendar c2 = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                c2.add(Calendar.DAY_OF_YEAR, 1);
                c2.setTimeZone(tzInAsia);

                // The picker opens on today's date in GMT+8.
                DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(
                        MerchantDineInDetailsActivity.this,
                        minDate.get(Calendar.YEAR),
                        minDate.get(Calendar.MONTH),
                        minDate.get(Calendar.DAY_OF_MONTH)
                );
                // Days before today in GMT+8 cannot be picked.
                datePickerDialog.setMinDate(minDate);

                datePickerDialog.setTitle("CHANGE DATE");
                datePickerDialog.show(getSupportFragmentManager(), "Test Opening Hour");
            }
        });

        editTimeSlotView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens 45 minutes ahead of the current GMT+8 time. For example, 13:30
                // opens at 14:15, and 23:30 wraps to 00:15.
                Calendar now = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                TimeZone tzInAsia = TimeZone.getTimeZone("GMT+8");
                now.setTimeZone(tzInAsia);
                now.add(Calendar.MINUTE, 45);
                TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(
                        MerchantDineInDetailsActivity.this,
                        now.get(Calendar.HOUR_OF_DAY),
                        now.get(Calendar.MINUTE),
                        true
                );

                timePickerDialog.enableMinutes(true);
                timePickerDialog.enableSeconds(false);

                // date can be null if the details have not loaded yet, and then the else branch
                // runs. The minTime built in the branch is never applied to the picker.
                if(date != null && date.equals(originalDate)) {
                    Calendar minTime = Calendar.getInstance();
                    minTime.set(Calendar.SECOND, 0);
                    minTime.set(Calendar.MILLISECOND, 0);
                }
                else {
                    System.out.println("Unable to get date");
                }

                // This title is the one onTimeSet checks before it accepts the chosen time.
                timePickerDialog.setTitle("CHANGE TIME");
                timePickerDialog.setVersion(TimePickerDialog.Version.VERSION_2);
                timePickerDialog.show(getSupportFragmentManager(), "Test Opening Hour");
            }
        });
    }
}

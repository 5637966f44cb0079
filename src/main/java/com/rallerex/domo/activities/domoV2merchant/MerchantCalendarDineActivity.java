/*
 * Shows the signed-in merchant's reservations for the day picked in a CalendarView and offers
 * three nav links to other merchant screens. onCreate turns the calendar's current date into a
 * "yyyy-MM-dd" string in selectedDate and loads that day at once. Each later day change rebuilds
 * selectedDate and calls loadReservations again. loadReservations posts the date with the api key
 * and user id, then either puts a new ReservationsAdapter on the list or hides the list.
 * selectedDate is the only state the loader reads, so it must be set before each call.
 */
package com.rallerex.domo.activities.domoV2merchant;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CalendarView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rallerex.domo.R;
import com.rallerex.domo.activities.merchant.HomeActivity;
import com.rallerex.domo.activities.merchant.MyOrders;
import com.rallerex.domo.activities.merchant.PostAddActivity;
import com.rallerex.domo.models.requests.MerchantDateRequest;
import com.rallerex.domo.models.responses.ReservationSlot;

import app.adapters2.ReservationsAdapter;
import api.DomoApi;
import app.db.DatabaseHelper;

import retrofit2.Call;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.Response;
import retrofit2.Callback;
import retrofit2.Retrofit;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class MerchantCalendarDineActivity extends AppCompatActivity {

    private Context context;
    private Intent intent;
    private CalendarView calendarView;
    private RecyclerView reservationsList;
    private LinearLayout accountNav, ordersNav, postNav;

    private DatabaseHelper userSession;
    /**
     * Always "yyyy-MM-dd" with a zero-padded month and day. For example, month index 2 and day 7
     * from the calendar become "-03-07".
     */
    private String selectedDate;

    /**
     * Sets selectedDate before the first load and attaches the date listener only after the
     * initial setDate call.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchant_calendar_dine);

        context = this;
        userSession = DatabaseHelper.getInstance(this);
        intent = getIntent();

        calendarView = findViewById(R.id.calendarView);
        reservationsList = findViewById(R.id.rvReservations);

        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        c.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        // getTime() returns the current instant as epoch milliseconds, and that number is the same
        // whatever time zone the Calendar was given.
        long milliTime = c.getTime().getTime();
        // Read before setDate below, so the first selectedDate comes from the date the view holds
        // when it is created.
        Date date = new Date(calendarView.getDate());
        this.selectedDate = new SimpleDateFormat("yyyy-MM-dd").format(date);
        System.out.println(this.selectedDate);

        Calendar cal = Calendar.getInstance();
        cal.setTime(date);

        int year = cal.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so 1 is added; for example, index 11 becomes 12.
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DAY_OF_MONTH);

        int sec = cal.get(Calendar.SECOND);
        // Rebuilt from the Calendar fields in the device's default zone, and %02d pads single
        // digits, so month 4 and day 9 become "04" and "09".
        this.selectedDate = String.format("%02d", year) + "-" + String.format("%02d", month) + "-" + String.format("%02d", day);
        // The change listener is attached further down, so this move of the calendar to the
        // current instant does not start a second load.
        calendarView.setDate(milliTime);

        // First load, using the selectedDate just computed.
        loadReservations();

        accountNav = findViewById(R.id.imAccount);
        ordersNav = findViewById(R.id.imOrders);
        postNav = findViewById(R.id.imPost);

        this.accountNav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent homeIntent = new Intent(MerchantCalendarDineActivity.this, HomeActivity.class);
                // HomeActivity gets the user id as a "user_id" extra; the other two links pass no
                // extras.
                homeIntent.putExtra("user_id", userSession.getUser().getUserId());
                startActivity(homeIntent);
            }
        });

        this.ordersNav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent ordersIntent = new Intent(MerchantCalendarDineActivity.this, MyOrders.class);
                startActivity(ordersIntent);
            }
        });

        this.postNav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent postAddIntent = new Intent(MerchantCalendarDineActivity.this, PostAddActivity.class);
                startActivity(postAddIntent);
            }
        });

        // The month argument counts from 0, so it is shifted by one. For example, (year, 0, 5)
        // yields month "01" and day "05", and a fresh load starts for that day.
        this.calendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
                Date date = new Date(calendarView.getDate());

                MerchantCalendarDineActivity.this.selectedDate = String.format("%02d", year) + "-" + String.format("%02d", month + 1) + "-" + String.format("%02d", dayOfMonth);
                System.out.println(MerchantCalendarDineActivity.this.selectedDate);
                loadReservations();
            }
        });
    }

    /**
     * Reads selectedDate when called, so callers must update it first. Any status other than 200
     * leaves the list exactly as it was.
     */
    public void loadReservations() {
        new Retrofit.Builder()
                .baseUrl(getString(R.string.base_url))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(DomoApi.class)
                .getMerchantReservationsV2(new com.rallerex.domo.models.requests.MerchantDateRequest(
                        getString(R.string.api_key),
                        MerchantCalendarDineActivity.this.userSession.getUser().getUserId(),
                        selectedDate
                ))
                .enqueue(new Callback<ReservationSlot[]>() {
                    @Override
                    public void onResponse(Call<ReservationSlot[]> call, Response<ReservationSlot[]> response) {
                        if (response.code() == 200) {
                            try {
                                ReservationSlot[] reservationSlots = response.body();

                                // An empty array hides the list, as a failure does, so the
                                // previous day's reservations are not shown for this one.
                                if (reservationSlots.length != 0) {
                                    // A new adapter is built on each successful load and replaces
                                    // the previous one, instead of updating it in place.
                                    ReservationsAdapter adapter = new ReservationsAdapter(context, Arrays.asList(reservationSlots));
                                    // Made visible again here because an earlier empty day or
                                    // failure may have hidden it.
                                    reservationsList.setVisibility(View.VISIBLE);
                                    reservationsList.setHasFixedSize(true);
                                    reservationsList.setLayoutManager(new LinearLayoutManager(
                                            context,
                                            LinearLayoutManager.VERTICAL,
                                            false));
                                    reservationsList.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    reservationsList.setVisibility(View.GONE);
                                }
                            } catch (Exception ex) {
                                // A null body on a 200 throws at the length check; it lands here,
                                // and the list keeps whatever it showed before.
                                System.out.println("Error " + ex.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ReservationSlot[]> call, Throwable t) {
                        System.out.println(t);
                        // A failed call hides the list and shows the same toast as an empty day
                        // would mean, whatever the cause.
                        reservationsList.setVisibility(View.GONE);

                        Toast.makeText(
                                MerchantCalendarDineActivity.this.getApplicationContext(),
                                "No reservations on this day",
                                Toast.LENGTH_SHORT
                        ).show();
                    }
                });
    }
}

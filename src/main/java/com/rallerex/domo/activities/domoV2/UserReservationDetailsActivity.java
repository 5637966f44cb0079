/*
 * Shows one dine-in reservation, identified by the "reservation_id" extra, after applying any
 * language the user saved. onCreate first runs loadLanguage so that resources resolve in that
 * locale. It then shows the id at once and fetches the full reservation asynchronously, filling
 * pax, merchant, date, slot, fee, address and a coloured status badge from the reply. A non-200
 * reply and a failed request both show the same unable_order_details toast.
 */
package com.rallerex.domo.activities.domoV2;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.rallerex.domo.R;
import com.rallerex.domo.models.objects.DineInReservation;
import com.rallerex.domo.models.requests.ReservationRequest;

import api.DomoApi;
import app.db.DatabaseHelper;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.Response;

import java.util.Locale;

public class UserReservationDetailsActivity extends AppCompatActivity {

    private Context context;
    private DatabaseHelper session;
    private Intent intent;
    private TextView orderIdText, vendorNameText, dateText, timeText, paymentMethodText, feeText, totalText, couponText, statusText, addressText, paxText;
    private String reservationId;

    /**
     * Must run before setContentView so the layout is inflated with the chosen locale. If nothing
     * is saved, the device language is kept.
     */
    private void loadLanguage()
    {
        // Load data
        SharedPreferences prefs = getSharedPreferences("Settings", MODE_PRIVATE);
        // Retrieve language
        String Language = prefs.getString("My Lang", "");
        // pass the saved language to applyLanguage
        if (!Language.isEmpty())
        {
            applyLanguage(Language);
        }
    }

    /**
     * Sets the JVM default locale and updates the base context's resources, so strings and layouts
     * loaded afterwards use lang. It then writes lang back under "My Lang" in the "Settings"
     * preferences; when called from loadLanguage, this rewrites the value just read.
     */
    private void applyLanguage(String lang)
    {
        // The whole string is taken as a language code, so "en" yields a locale with no country
        // part.
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

        // Save data to shared preferences
        SharedPreferences.Editor editor = getSharedPreferences("Settings", MODE_PRIVATE).edit();

        editor.putString("My Lang", lang);

        // apply() writes to disk in the background, so onCreate does not wait for the save.
        editor.apply();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Placed after super.onCreate and before setContentView so the locale change reaches the
        // layout about to be inflated.
        loadLanguage();
        setContentView(R.layout.activity_user_reservation_details);

        context = this;
        session = DatabaseHelper.getInstance(context);

        intent = getIntent();
        reservationId = intent.getStringExtra("reservation_id");

        paxText = (TextView) findViewById(R.id.noPax);
        vendorNameText = (TextView) findViewById(R.id.vendor_name);
        dateText = (TextView) findViewById(R.id.date);
        timeText = (TextView) findViewById(R.id.time);
        paymentMethodText = (TextView) findViewById(R.id.payment_method);
        feeText = (TextView) findViewById(R.id.fee);
        totalText = (TextView) findViewById(R.id.total);
        couponText = (TextView) findViewById(R.id.coupon_code);
        statusText = (TextView) findViewById(R.id.status);
        addressText = (TextView) findViewById(R.id.address);
        orderIdText = (TextView) findViewById(R.id.order_id);

        ImageView homeButton = (ImageView) findViewById(R.id.homeBtn);
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                finish();
            }
        });
        // The id from the intent is shown before the request, so it stays visible even when the
        // fetch fails.
        orderIdText.setText(reservationId);


        /* get reservation details */
        Retrofit apiClient = new Retrofit.Builder().baseUrl(getString(R.string.base_url)).addConverterFactory(GsonConverterFactory.create()).build();
        DomoApi api = apiClient.create(DomoApi.class);
        // getUser() is dereferenced directly, so a signed-in user is required. reservationId is
        // sent as received, or as null if the extra was absent.
        final Call<DineInReservation> reservationCall = api.getCustomerReservationDetails(new ReservationRequest(getString(R.string.api_key), session.getUser().getUserId(), reservationId));

        reservationCall.enqueue(new Callback<DineInReservation>() {
            @Override
            public void onResponse(Call<DineInReservation> call, Response<DineInReservation> response) {

                System.out.println(response.code());

                // Only a 200 reply fills the fields; any other code shows the toast and leaves the
                // layout's defaults.
                if (response.code() == 200) {

                    DineInReservation reservation = response.body();

                    paxText.setText(reservation.getPaxNum());
                    vendorNameText.setText(reservation.getMerchant());
                    dateText.setText(reservation.getDate());
                    timeText.setText(reservation.getTimeSlot());
                    feeText.setText(reservation.getReservationFee());

                    // Only "Pending" and "Accepted" change the badge, compared case-sensitively;
                    // any other status keeps the text and background from the layout.
                    if (reservation.getReserveStatus().equals("Pending")) {

                        statusText.setText(R.string.reserve_status);
                        statusText.setBackground(context.getResources().getDrawable(R.drawable.roundtangle_red));

                    } else if (reservation.getReserveStatus().equals("Accepted")) {

                        statusText.setText(R.string.reserve_status_accepted);
                        statusText.setBackground(context.getResources().getDrawable(R.drawable.roundtanlge_green));
                    }
                    addressText.setText(reservation.getDineInAddress());
                } else {

                    Toast.makeText(context, R.string.unable_order_details, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<DineInReservation> call, Throwable t) {

                System.out.println(t);
                Toast.makeText(context, R.string.unable_order_details, Toast.LENGTH_SHORT).show();
            }
        });

    }
}

/*
 * Shows the user's reservations as rows. A row tap opens UserReservationDetailsActivity with the
 * reservation id. Each bind first reapplies the language saved under "My Lang", then reads the
 * localized reservation-number label, loads the profile picture with Picasso, and maps the status
 * to a localized label and color. By the code, dateView shows the merchant and merchantNameView
 * shows the date.
 */
package app.adapters2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.db.DatabaseHelper;
import com.rallerex.domo.R;
import com.rallerex.domo.activities.domoV2.UserReservationDetailsActivity;
import com.rallerex.domo.models.objects.Reservation;

import java.util.List;
import java.util.Locale;

public class ReservationsAdapter2 extends RecyclerView.Adapter<ReservationsAdapter2.ReservationViewHolder> {

    /**
     * Held by reference, not copied, and only read here.
     */
    private List<Reservation> reservations;
    private Context context;
    private DatabaseHelper session;

    public ReservationsAdapter2(Context context, List<Reservation> reservations) {
        this.reservations = reservations;
        this.context = context;
        this.session = DatabaseHelper.getInstance(context);
    }

    /**
     * Runs on every bind, before the label string is read. A missing or empty saved value leaves
     * the locale unchanged.
     */
    private void applySavedLanguage() {
        SharedPreferences pref = this.context.getApplicationContext().getSharedPreferences ("Settings", Context.MODE_PRIVATE);
        String language = pref.getString("My Lang", "");
        if (!language.isEmpty()) {
            setLanguage(language);
        }
    }

    /**
     * Sets the JVM default locale and the application resources' locale, then saves the code again
     * under the same key.
     */
    private void setLanguage(String language) {

        Locale locale = new Locale(language);

        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        this.context.getApplicationContext().getResources().updateConfiguration(config, this.context.getApplicationContext().getResources().getDisplayMetrics());

        SharedPreferences.Editor editor = this.context.getApplicationContext().getSharedPreferences("Settings", Context.MODE_PRIVATE).edit();
        editor.putString("My Lang", language);
        editor.apply();
    }

    @Override
    public void onBindViewHolder(ReservationViewHolder column, int position) {
        final Reservation reservation = this.reservations.get(position);

        applySavedLanguage();
        // Read through the application context, whose resources setLanguage has just updated. For
        // example, label "L" and id 42 give "L 42".
        String reservationID = context.getApplicationContext().getString(R.string.reserve_number);
        column.orderNumberView.setText(reservationID + " " + reservation.getReservationId());

        column.dateView.setText(reservation.getMerchant());
        com.squareup.picasso.RequestCreator imageDestination;

        // A null or invalid profile URL loads the placeholder drawable directly. Both paths resize
        // to 256 by 256.
        if (URLUtil.isValidUrl(reservation.getProfilePic())){
            imageDestination = com.squareup.picasso.Picasso.get().load(reservation.getProfilePic()).centerCrop().resize(256, 256).placeholder(R.drawable.no_image_holder).error(R.drawable.no_image_holder);
        }
        else {
            imageDestination = com.squareup.picasso.Picasso.get().load(R.drawable.no_image_holder).centerCrop().resize(256, 256);
        }

        imageDestination.into(column.profileImage);

        // The raw status is set first, then replaced by a localized label for "Pending",
        // "Completed" and "Rejected". Any other status keeps its raw text in red. The status must
        // be non-null, because equals is called on it.
        column.orderStatusView.setText(reservation.getReserveStatus());
        // Bold is reapplied on each bind; passing null keeps the default typeface family.
        column.orderStatusView.setTypeface(null, Typeface.BOLD);
        if (reservation.getReserveStatus().equals("Pending")) {
            column.orderStatusView.setText(R.string.reserve_status);
            column.orderStatusView.setTextColor(context.getResources().getColor(R.color.red));
        }
        else if (reservation.getReserveStatus().equals("Completed")) {
            column.orderStatusView.setText(R.string.reserve_status_complete);
            // Completed is the only status shown in green.
            column.orderStatusView.setTextColor(context.getResources().getColor(R.color.green));

        }
        else if (reservation.getReserveStatus().equals("Rejected")) {
            column.orderStatusView.setText(R.string.reserve_status_rejected);
            column.orderStatusView.setTextColor(context.getResources().getColor(R.color.red));

        }
        else {
            column.orderStatusView.setTextColor(context.getResources().getColor(R.color.red));

        }
        column.merchantNameView.setText(reservation.getDate());
        // statusText always gets the raw, unlocalized status string.
        column.statusText.setText(reservation.getReserveStatus());

        // Only the reservation id is passed, under the key "reservation_id".
        column.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent viewOrderIntent = new Intent(context, UserReservationDetailsActivity.class);
                viewOrderIntent.putExtra("reservation_id", reservation.getReservationId());
                context.startActivity(viewOrderIntent);
            }
        });
    }

    @Override
    public ReservationViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        // Inflated without a parent, so the XML root's layout attributes are not applied to the
        // row.
        @SuppressLint("InflateParams") View view = LayoutInflater.from( viewGroup.getContext()).inflate(R.layout.orders_inner_new, null );
        return new ReservationViewHolder( view );
    }

    /**
     * Caches the row's views, found once per inflated layout.
     */
    public class ReservationViewHolder extends RecyclerView.ViewHolder {
        protected TextView statusText;
        protected TextView dateView;
        protected TextView orderNumberView;
        protected TextView orderStatusView;
        protected TextView merchantNameView;
        protected TextView priceView;
        protected RecyclerView productsList;
        protected LinearLayout orderLayout;
        protected ConstraintLayout itemLayout;
        protected ImageView profileImage;

        public ReservationViewHolder(View view) {
            super(view);
            itemLayout = view.findViewById(R.id.clItem);
            dateView = view.findViewById( R.id.date );
            orderNumberView = view.findViewById( R.id.order_number );
            orderStatusView = view.findViewById( R.id.order_status );
            priceView = view.findViewById( R.id.price );
            statusText = view.findViewById( R.id.status );
            profileImage = view.findViewById(R.id.profile_pic);
            orderLayout = view.findViewById(R.id.order_layout);
            productsList = view.findViewById(R.id.rvOrderProducts);
            merchantNameView = view.findViewById(R.id.merchant_name);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return reservations != null ? reservations.size() : 0;
    }
}

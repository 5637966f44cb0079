/*
 * Lists the reservations of one time slot as single text rows and opens the dine-in details screen
 * for the tapped reservation. Each row joins the reservation number, customer and party size with
 * a colored status suffix built as HTML. Its background depends on whether it is the last row.
 * ReservationsAdapter creates one of these per slot for its nested RecyclerView.
 */
package app.adapters2;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.db.DatabaseHelper;
import com.rallerex.domo.R;
import com.rallerex.domo.activities.domoV2merchant.MerchantDineInDetailsActivity;
import com.rallerex.domo.models.objects.Reservation;

import java.util.List;

public class ReservationDetailsAdapter extends RecyclerView.Adapter<ReservationDetailsAdapter.ReservationDetailsViewHolder> {

    // ARRAY LIST FOR RESERVATION LIST
    private List<Reservation> reservations;

    private Context context;

    private DatabaseHelper sessionManager;

    private int selectedPosition = -1;

    //ADAPTER CONSTRUCTOR
    public ReservationDetailsAdapter(Context context, List<Reservation> reservations) {
        this.reservations = reservations;
        this.context = context;
        sessionManager = DatabaseHelper.getInstance(context.getApplicationContext());
    }

    @Override
    public ReservationDetailsViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        final View view= LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycler_reservations
                        ,null);
        view.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ReservationDetailsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ReservationDetailsViewHolder holder, final int position) {

        //GET SELECTED RESERVATION
        final Reservation reservation = this.reservations.get(position);

        //PUT RESERVATION VALUES TO PLACEHOLDERS

        String detailsText = " - RESERVATION NO. "+reservation.getReservationId() +" | "+reservation.getCustomer()+" | "+reservation.getPaxNum()+" pax ";

        // Only the exact status "Pending" gets the red label; any other status value is shown as a
        // green "(Accepted)".
        if(reservation.getReserveStatus().equals("Pending")){
            holder.detailsText.setText(Html.fromHtml(detailsText+"<font color='#A52525'>(Pending)</font>"));

        }else{
            holder.detailsText.setText(Html.fromHtml(detailsText+"<font color='#0DBB0D'>(Accepted)</font>"));

        }

        // The last row gets a transparent background so no divider shows under it; other rows get
        // back the background their layout was inflated with.
        if(position == this.reservations.size() - 1){
            holder.detailsText.setBackground(context.getResources().getDrawable(R.color.transparent));
        }else{
            holder.detailsText.setBackground(holder.defaultBackground);
        }

        holder.reservationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the reservation id is passed as an extra to the details screen.
                Intent intent = new Intent(context, MerchantDineInDetailsActivity.class);
                intent.putExtra("reservation_id", reservation.getReservationId());
                context.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the slot shows no rows.
        return (null != this.reservations ? this.reservations.size() : 0);
    }

    /**
     *
     * VIEWHOLDER CLASS FOR RESERVATIONS
     */
    public class ReservationDetailsViewHolder extends RecyclerView.ViewHolder {

        protected TextView detailsText;
        protected LinearLayout reservationLayout;
        private Drawable defaultBackground;

        public ReservationDetailsViewHolder(View itemView) {
            super(itemView);

            this.detailsText = (TextView) itemView.findViewById(R.id.reservationDetails);
            // Captured at creation so that a recycled holder that was last used as the final row
            // can get its original background back.
            this.defaultBackground = this.detailsText.getBackground();
            this.reservationLayout = (LinearLayout) itemView.findViewById(R.id.layoutReservation);
        }
    }

}

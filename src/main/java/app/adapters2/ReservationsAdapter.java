/*
 * Shows one row per reservation time slot, each with its time label and a nested list of that
 * slot's reservations. Binding a row builds a new ReservationDetailsAdapter from the slot's
 * reservation list and attaches it, with a one-column grid, to the row's inner RecyclerView.
 */
package app.adapters2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.db.DatabaseHelper;
import com.rallerex.domo.R;
import com.rallerex.domo.models.responses.ReservationSlot;

import java.util.List;

public class ReservationsAdapter extends RecyclerView.Adapter<ReservationsAdapter.ReservationsViewHolder> {

    // ARRAY LIST FOR RESERVATION SLOT LIST
    private List<ReservationSlot> reservationDays;

    private Context context;

    private DatabaseHelper sessionManager;

    private int selectedPosition = -1;

    //ADAPTER CONSTRUCTOR
    public ReservationsAdapter(Context context, List<ReservationSlot> reservationDays) {
        this.reservationDays = reservationDays;
        this.context = context;
        sessionManager = DatabaseHelper.getInstance(context.getApplicationContext());
    }

    @Override
    public ReservationsViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        final View view= LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recyclerview_reservations_list
                        ,null);
        view.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ReservationsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ReservationsViewHolder holder, final int position) {

        //GET SELECTED TIME SLOT
        final ReservationSlot reservationSlot = this.reservationDays.get(position);

        //PUT TIME SLOT VALUES TO PLACEHOLDERS
        holder.timeSlotText.setText(reservationSlot.getTimeSlot());

        // A new inner adapter is made on every bind, so a recycled row always shows the current
        // slot's reservations and not those of the slot it held before.
        ReservationDetailsAdapter adapter = new ReservationDetailsAdapter(context, reservationSlot.getReservations());

        // A GridLayoutManager with a span count of 1 lays the inner rows out as a single vertical
        // column.
        holder.slotsList.setLayoutManager(new GridLayoutManager(context, 1));
        holder.slotsList.setAdapter(adapter);

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no slot rows are shown.
        return (null != this.reservationDays ? this.reservationDays.size() : 0);
    }

    /**
     *
     * VIEWHOLDER CLASS FOR TIME SLOTS
     */
    public class ReservationsViewHolder extends RecyclerView.ViewHolder {

        protected RecyclerView slotsList;
        protected TextView timeSlotText;
        public ReservationsViewHolder(View itemView) {
            super(itemView);

            this.slotsList = (RecyclerView) itemView.findViewById(R.id.reservationsList);
            this.timeSlotText = (TextView) itemView.findViewById(R.id.timeSlot);
        }
    }

}

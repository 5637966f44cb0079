package app.adapters2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.db.DatabaseHelper;

import com.rallerex.domo.R;
import com.rallerex.domo.activities.domoGo.DeliveryFormPaymentActivity;
import com.rallerex.domo.models.responses.CardInfoResponse;

import java.util.List;

/**
 * Lists saved cards as a single-choice radio list and reports the checked card to
 * DeliveryFormPaymentActivity.
 */
public class PaymentCardAdapter extends RecyclerView.Adapter<PaymentCardAdapter.PaymentCardViewHolder> {

    private Context context;
    private List<CardInfoResponse> cards;
    private DatabaseHelper cartManager;
    /**
     * Stays -1 until the first bind of position 0 takes it.
     */
    private int selectedPosition = -1;
    private RadioButton selectedButton = null;
    private boolean checked = false;

    //constructors to initialize data to the adapter
    public PaymentCardAdapter(Context context, List<CardInfoResponse> cards) {
        this.cards = cards;
        this.context = context;
        this.cartManager = DatabaseHelper.getInstance(context.getApplicationContext());
    }

    //before the views from below view holder can be displayed on the screen
    @Override
    public void onBindViewHolder(final PaymentCardViewHolder holder, final int position) {

        //get current data to display from the specified position of the adapter
        final CardInfoResponse item = cards.get(position);

        //populate view with the correct data
        holder.cardNumberText.setText(item.getBrand().toString() + "   **** " + item.getLast4().toString());

        // Tapping the row or the radio button records the position. It then rebinds every row, so
        // only one button stays checked.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = position;
                notifyItemRangeChanged(0, cards.size());
            }
        };

        holder.radioButton.setVisibility(View.VISIBLE);
        holder.parentLayout.setOnClickListener(clickListener);
        holder.radioButton.setOnClickListener(clickListener);

        //the first card is selected by default
        if(position == 0 && selectedPosition == -1) {
            // When nothing has been chosen yet, the card at position 0 becomes the selection.
            holder.radioButton.setChecked(true);
            selectedPosition = position;
        }
        else {
            holder.radioButton.setChecked(position == selectedPosition);
        }

        // Every bind of the checked row reports the card again, so selectPayment can run
        // repeatedly for the same card. Context must be a DeliveryFormPaymentActivity.
        if(holder.radioButton.isChecked() == true){
            ((DeliveryFormPaymentActivity)context).selectPayment(item.getLast4(), item.getBrand(), item.getId());
        }
    }

    //this method will return an instance of the view holder we created
    @Override
    public PaymentCardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so layout params are set here.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.inner_cards_checkout, null);
        view.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new PaymentCardViewHolder(view);
    }

    //return the item count of the adapter
    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return cards != null ? cards.size() : 0;
    }

    //our adapter basically will return our custom made view holder
    public class PaymentCardViewHolder extends RecyclerView.ViewHolder {

        //fetch the views from the XML file, and load them into the view holder
        protected LinearLayout parentLayout;
        protected TextView cardNumberText;
        protected RadioButton radioButton;

        public PaymentCardViewHolder(View v) {
            super(v);

            //retrieve the views by their ids
            cardNumberText = (TextView) v.findViewById(R.id.card_no);
            radioButton = (RadioButton) v.findViewById(R.id.radiobutton);
            parentLayout = (LinearLayout) v.findViewById(R.id.llParent);
        }
    }
}

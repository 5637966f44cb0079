/*
 * Shows the user's saved cards as brand plus last four digits, each with a radio button, and
 * reports the selected card to the hosting UserDineInPaymentActivity. The selection is held only
 * in selectedPosition. A click updates it and rebinds every row, and whichever row binds as
 * checked calls setPaymentMethod.
 */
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
import com.rallerex.domo.activities.domoV2.UserDineInPaymentActivity;
import com.rallerex.domo.models.responses.CardInfoResponse;

import java.util.List;

public class PaymentCardsAdapter extends RecyclerView.Adapter<PaymentCardsAdapter.CardViewHolder> {

    private Context context;
    private List<CardInfoResponse> cards;
    private DatabaseHelper prefs;
    /**
     * Index of the chosen card; -1 means nothing has been chosen yet, which onBindViewHolder
     * resolves to the first card.
     */
    private int selectedPosition = -1;
    private RadioButton selectedRadio = null;
    private boolean hasSelection = false;

    public PaymentCardsAdapter(Context context, List<CardInfoResponse> list) {
        cards = list;

        this.context = context;
        prefs = DatabaseHelper.getInstance(context.getApplicationContext());

    }

    @Override
    public void onBindViewHolder(final CardViewHolder holder, final int position) {
        final CardInfoResponse card = cards.get(position);
        // For example, brand "Visa" with last4 "1234" shows as "Visa   **** 1234".
        holder.cardNumberView.setText(card.getBrand().toString() +"   **** "+card.getLast4().toString());

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rebinding the whole range is what unchecks the old radio: with three cards and
                // card 2 tapped, rows 0 to 2 rebind and only row 2 comes back checked.
                selectedPosition = position;
                notifyItemRangeChanged(0, cards.size());
            }
        };



        // The row and its radio share one listener, so tapping either selects the card.
        holder.radioButton.setVisibility(View.VISIBLE);
        holder.parentLayout.setOnClickListener(listener);
        holder.radioButton.setOnClickListener(listener);
        // The first card is selected by default until the user picks another one
        if (position == 0 && selectedPosition == -1) {
            holder.radioButton.setChecked(true);
            selectedPosition = position;
        } else {
            holder.radioButton.setChecked(position == selectedPosition);
        }

        // The payment method is reported from bind rather than from the click, so it is sent again
        // each time the checked row rebinds; the context must be a UserDineInPaymentActivity or
        // the cast throws.
        if( holder.radioButton.isChecked() ){
            ((UserDineInPaymentActivity) context).setPaymentMethod(card.getLast4(), card.getBrand(), card.getId());
        }
    }

    @Override
    public CardViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.inner_cards_checkout, null);

        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        view.setLayoutParams(lp);
        return new CardViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return (null != cards ? cards.size() : 0);
    }

    public class CardViewHolder extends RecyclerView.ViewHolder {

        protected TextView cardNumberView;
        protected RadioButton radioButton;
        protected LinearLayout parentLayout;

        public CardViewHolder(View view) {
            super(view);
            this.cardNumberView = (TextView) view.findViewById(R.id.card_no);
            this.radioButton = (RadioButton) view.findViewById(R.id.radiobutton);
            this.parentLayout = (LinearLayout) view.findViewById(R.id.llParent);

        }

    }

}

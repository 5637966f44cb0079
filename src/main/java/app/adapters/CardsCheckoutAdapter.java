/*
 * Binds PaymentCard rows into a single-choice picker for checkout, where each row shows a label, a
 * brand logo and a radio button. Tapping the row or its radio button records the choice and passes
 * it to the hosting UserDeliveryMethodV2Activity. The chosen index is kept in selectedPosition,
 * shared by all rows, and after a tap every row is rebound so that only the matching radio button
 * stays checked. Rows whose brand contains "pocket" are greyed out and disabled unless the card's
 * option is 1. The context given to the constructor must be a UserDeliveryMethodV2Activity,
 * because the click handler casts it to that type.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.db.DatabaseHelper;
import com.rallerex.domo.R;
import com.rallerex.domo.activities.domoV2.UserDeliveryMethodV2Activity;
import com.rallerex.domo.models.objects.PaymentCard;

import java.util.List;

public class CardsCheckoutAdapter extends RecyclerView.Adapter<CardsCheckoutAdapter.CardViewHolder>{

    private List<PaymentCard> cards;
    private Context context;
    /**
     * Index of the tapped row. A value of -1 matches no position, so no radio button is checked
     * when the list first appears.
     */
    private int selectedPosition = -1;
    private DatabaseHelper session;
    private RadioButton lastChecked = null;
    private boolean hasSelection = false;

    public CardsCheckoutAdapter(Context context, List<PaymentCard> cards) {
        this.cards = cards;
        this.context = context;
        this.session =  DatabaseHelper.getInstance(context.getApplicationContext());
    }



    @Override
    public void onBindViewHolder(final CardViewHolder addressViewHolder, final int i) {


        final PaymentCard card = cards.get(i);

        String cardNumber;

        // Ids "0" and "2" show the brand alone. Any other id appends the last four digits, so
        // brand "Visa" with last4 "4242" gives "Visa   **** 4242".
        if(card.getId().equals("0") || card.getId().equals("2")){
            cardNumber = card.getBrand();
        }else{
            cardNumber = card.getBrand() + "   **** " + card.getLast4();
        }

        // A Pocket row replaces the label with "Pocket" whatever its id. Only option 1 leaves it
        // usable; any other option dims it to half alpha and shows belowText.
        if(card.getBrand() != null && card.getBrand().toLowerCase().contains("pocket")){
            if(card.getOption() == 1){
                addressViewHolder.parent.setEnabled(true);
                addressViewHolder.parent.setAlpha(1F);
                addressViewHolder.radioButton.setEnabled(true);
                addressViewHolder.belowText.setVisibility(View.GONE);
            }else{
                addressViewHolder.parent.setEnabled(false);
                addressViewHolder.parent.setAlpha(0.5f);
                addressViewHolder.radioButton.setEnabled(false);
                // belowText is hidden in the other branches, so a recycled row does not keep it.
                addressViewHolder.belowText.setVisibility(View.VISIBLE);

            }
            cardNumber = "Pocket";
        }else{
            // Every branch sets the enabled state, alpha and belowText again, because a recycled
            // view may still carry the dimmed look of a disabled Pocket row.
            addressViewHolder.parent.setEnabled(true);
            addressViewHolder.parent.setAlpha(1F);
            addressViewHolder.radioButton.setEnabled(true);
            addressViewHolder.belowText.setVisibility(View.GONE);
        }

        addressViewHolder.cardNumber.setText(cardNumber);






        View.OnClickListener l = new View.OnClickListener(){
            @Override
            public void onClick(View view) {

                // i is the position captured when this row was bound. Rebinding every row then
                // checks only this one and clears the previous choice: tapping row 2 after row 0
                // leaves only row 2 checked.
                selectedPosition = i;
                notifyItemRangeChanged(0, cards.size());

                // Ids "0", "1" and "2" pass an empty last-four value. Every other card passes its
                // real last4 along with its brand and id.
                if(card.getId().equals("0") || card.getId().equals("1") || card.getId().equals("2")){
                    ((UserDeliveryMethodV2Activity)context).setPaymentDetails("",card.getBrand(),card.getId());
                }else{
                    ((UserDeliveryMethodV2Activity)context).setPaymentDetails(card.getLast4(),card.getBrand(),card.getId());

                }

                ((UserDeliveryMethodV2Activity)context).selectPaymentMethod(card.getId());

            }
        };
        // The row container and the radio button share one listener, so a tap on either selects
        // the card.
        addressViewHolder.radioButton.setVisibility(View.VISIBLE);
        addressViewHolder.parent.setOnClickListener(l);
        addressViewHolder.radioButton.setOnClickListener(l);
        addressViewHolder.radioButton.setChecked(i == selectedPosition);

        // The logo is picked by substring of the lower-cased brand, tested in order. "MasterCard"
        // therefore gets the Mastercard logo before the visa test runs.
        String merchantCard = card.getBrand().toLowerCase();

        // Brands matching no keyword show no logo.
        if(merchantCard.contains("mastercard")){
            addressViewHolder.logo.setImageResource(R.drawable.mastercard_logo);
        }else if(merchantCard.contains("visa")){
            addressViewHolder.logo.setImageResource(R.drawable.visa_logo);
        }else if(merchantCard.contains("pocket")){
            addressViewHolder.logo.setImageResource(R.drawable.pocket_logo);
        }else{
            addressViewHolder.logo.setImageDrawable(null);
        }


    }


    @Override
    public CardViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The view is inflated without a parent, so the layout params are set by hand to fill the
        // width and wrap the height.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.inner_cards_checkout,null);

        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(layoutParams);

        return new CardViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return (cards != null)? cards.size(): 0;
    }


    /**
     * Looks up the row's views once, so each bind reuses them instead of searching the layout
     * again.
     */
    public class CardViewHolder extends RecyclerView.ViewHolder {
        protected TextView cardNumber;
        protected RadioButton radioButton;
        protected LinearLayout parent;
        protected TextView belowText;
        protected ImageView logo;


        public CardViewHolder(View v) {
            super(v);

            cardNumber =  (TextView) v.findViewById(R.id.card_no);
            radioButton = (RadioButton) v.findViewById(R.id.radiobutton);
            parent = (LinearLayout) v.findViewById(R.id.llParent);
            belowText = (TextView) v.findViewById(R.id.below);
            logo = (ImageView) v.findViewById(R.id.logoImage);



        }
    }
}

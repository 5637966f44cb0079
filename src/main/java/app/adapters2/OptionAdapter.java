/*
 * Renders a product's options as a single-choice radio list and records the chosen option in a
 * temporary cart entry. Clicking a row or its radio button stores that position in
 * selectedPosition and rebinds every row, and each bind checks only the row at that position;
 * before any click, position 0 is checked. Whenever a bound row ends up checked, its option id is
 * written through DatabaseHelper.upsertCartTemp, keyed by the order type, line key and session key
 * given to the constructor.
 */
package app.adapters2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.db.DatabaseHelper;
import com.rallerex.domo.R;
import com.rallerex.domo.models.objects.ProductOption;

import java.util.List;

public class OptionAdapter extends RecyclerView.Adapter<OptionAdapter.OptionViewHolder> {

    // ARRAY LIST FOR OPTION LIST
    private List<ProductOption> options;

    private Context context;

    private DatabaseHelper sessionManager;

    private String orderType;
    private String sessionKey;
    private String lineKey;

    /**
     * -1 means no row has been chosen yet; the first bind of position 0 replaces it with 0.
     */
    private int selectedPosition = -1;

    //ADAPTER CONSTRUCTOR
    public OptionAdapter(Context context, List<ProductOption> options, String ordertype, String sessionkey, String linekey) {
        this.options = options;
        this.context = context;
        this.sessionKey = sessionkey;
        this.orderType = ordertype;
        this.lineKey = linekey;
        sessionManager = DatabaseHelper.getInstance(context.getApplicationContext());
    }

    @Override
    public OptionViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        final View view= LayoutInflater.from(parent.getContext())
                .inflate(R.layout.food_attributes_radio_button
                        ,null);
        view.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new OptionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(OptionViewHolder holder, final int position) {

        //GET SELECTED OPTION
        final ProductOption option = this.options.get(position);

        //PUT OPTION VALUES TO PLACEHOLDERS
        holder.optionNameText.setText(option.getOptionName().toString());

        // Prices under 0.01 are hidden with INVISIBLE rather than GONE, so the row keeps its
        // layout: "0.00" shows no price, while "1.5" shows "BND 1.50".
        if(Double.parseDouble(option.getPrice().toString()) < 0.01){
            holder.priceText.setVisibility(View.INVISIBLE);

        }else{
            holder.priceText.setVisibility(View.VISIBLE);
            holder.priceText.setText("BND "+String.format("%.2f", Double.parseDouble(option.getPrice().toString())));

        }

        View.OnClickListener optionClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = position;

                // Every row is rebound so the previously checked button is cleared and the newly
                // chosen row is checked and saved.
                notifyItemRangeChanged(0, options.size());
            }
        };

        holder.itemView.setOnClickListener(optionClick);
        holder.radioButton.setOnClickListener(optionClick);


        // First option is selected by default until the user picks one
        if(position == 0 && selectedPosition == -1){
            holder.radioButton.setChecked(true);
            selectedPosition = position;
        }else{
            holder.radioButton.setChecked(selectedPosition == position);
        }

            // This runs on every bind of the checked row, so scrolling it back into view upserts
            // the same option id again.
            if(holder.radioButton.isChecked()){
                sessionManager.upsertCartTemp(orderType, lineKey, sessionKey, option.getId().toString());
            }



    }

    @Override
    public int getItemCount() {
        return (null != this.options ? this.options.size() : 0);
    }


    /**
     *
     * VIEWHOLDER CLASS FOR OPTIONS
     */
    public class OptionViewHolder extends RecyclerView.ViewHolder {

        protected TextView priceText;
        protected TextView optionNameText;
        protected RadioButton radioButton;
        public OptionViewHolder(View itemView) {
            super(itemView);

            this.priceText =  (TextView) itemView.findViewById(R.id.price);
            this.optionNameText = (TextView) itemView.findViewById(R.id.option_name);
            this.radioButton = (RadioButton) itemView.findViewById(R.id.radiobutton);

        }
    }

}

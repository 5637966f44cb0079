package app.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import app.db.DatabaseHelper;

import com.rallerex.domo.R;
import com.rallerex.domo.models.objects.ProductOption;

import java.util.List;

/**
 * Shows a product attribute's options as radio rows where exactly one is checked, broadcasting the
 * checked option's ids.
 */
public class FoodOptionsAdapter extends RecyclerView.Adapter<FoodOptionsAdapter.OptionViewHolder>
{
    /**
     * Index of the checked option; -1 means none picked yet, and then the first row becomes the
     * default.
     */
    private int selectedPosition=-1;
    private RadioButton selectedButton=null;
    private boolean checked=false;
    private List<ProductOption> options;
    private Context context;
    private DatabaseHelper sessionManager;

    private String productId;
    private String attributeId;

    public FoodOptionsAdapter(final Context context, List<ProductOption> txn, String pid, String aid) {
        options = txn;
        this.context=context;

        this.attributeId = aid;
        this.productId = pid;

        sessionManager = DatabaseHelper.getInstance(context.getApplicationContext());
    }

    /**
     * Inflates the item layout and wraps it in a view holder.
     *
     * @param viewGroup ViewGroup container for the item.
     * @param viewType view type of the item.
     *
     * @return the new view holder.
     */
    @Override
    public OptionViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view;
        view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.fragment_food_options, null);
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(lp);

        OptionViewHolder viewHolder = new OptionViewHolder(view);
        return viewHolder;
    }

    /**
     * Fills the view holder with the option at the given position.
     *
     * @param viewHolder the view holder to populate.
     * @param position Item position in the list.
     */
    @Override
    public void onBindViewHolder(OptionViewHolder viewHolder, final int position) {
        final ProductOption option = options.get(position);

        viewHolder.optionNameText.setText(option.getOptionName().toString());
        // The price must parse as a double, e.g. "2" shows "BND 2.00"; other text throws.
        viewHolder.priceText.setText("BND " + String.format("%.2f", Double.parseDouble(option.getPrice().toString())));

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedPosition = position;
                // Rebinding every row unchecks the old choice and checks the new one, since only
                // onBindViewHolder sets checked state.
                notifyItemRangeChanged(0, options.size());
            }
        };

        viewHolder.itemView.setOnClickListener(listener);
        viewHolder.optionRadio.setOnClickListener(listener);

        // The first option is selected until the user picks another one
        if (position == 0 && selectedPosition == -1) {
            viewHolder.optionRadio.setChecked(true);
            selectedPosition = position;
        }
        else {
            viewHolder.optionRadio.setChecked(position == selectedPosition);
        }

        // Fires on every bind of the checked row, including redraws and scrolling, so receivers
        // may get the same selection repeatedly.
        if (viewHolder.optionRadio.isChecked()) {
            final String optionId = option.getId().toString();

            Intent intent = new Intent("set_attribute");
            intent.putExtra("product_id", productId);
            intent.putExtra("attribute_id", attributeId);
            intent.putExtra("option_id", option.getId().toString());

            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    /**
     * This method returns the number of items present in the list
     *
     * @return the number of items in the list
     */
    @Override
    public int getItemCount() {
        return ((options != null) ? options.size() : 0);
    }

    /**
     * This class caches the views
     */
    public class OptionViewHolder extends RecyclerView.ViewHolder {
        protected TextView priceText;
        protected TextView optionNameText;
        protected RadioButton optionRadio;

        /**
         * Constructor that caches the views using findViewById to be used in
         * onCreateViewHolder
         *
         * @param view view to be cached
         */
        public OptionViewHolder(View view) {
            super(view);

            this.priceText = (TextView) view.findViewById(R.id.price);
            this.optionNameText = (TextView) view.findViewById(R.id.option_name);
            this.optionRadio = (RadioButton) view.findViewById(R.id.radiobutton);
        }

    }
}

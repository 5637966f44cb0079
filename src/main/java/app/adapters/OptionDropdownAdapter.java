package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.db.DatabaseHelper;

import com.rallerex.domo.R;
import com.rallerex.domo.models.objects.ProductOption;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per option, each holding a spinner of a "Select" placeholder followed by that option's
 * name.
 */
public class OptionDropdownAdapter extends RecyclerView.Adapter<OptionDropdownAdapter.OptionDropdownViewHolder>
{
    private int selectedPosition=-1;
    private RadioButton selectedButton=null;
    private boolean checked=false;
    private List<ProductOption> options;
    private Context context;
    private DatabaseHelper sessionManager;

    private String productId;
    private String attributeId;

    public OptionDropdownAdapter(final Context context, List<ProductOption> txn, String pid, String aid) {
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
    public OptionDropdownViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view;
        view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.fragment_food_options_dropdown, null);
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(lp);

        OptionDropdownViewHolder viewHolder = new OptionDropdownViewHolder(view);
        return viewHolder;
    }

    /**
     * Fills the view holder with the option at the given position.
     *
     * @param viewHolder the view holder to populate.
     * @param position Item position in the list.
     */
    @Override
    public void onBindViewHolder(OptionDropdownViewHolder viewHolder, final int position) {
        final ProductOption option = options.get(position);

        // Built but never attached to any view, so selectedPosition is never changed by taps.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedPosition = position;
                notifyItemRangeChanged(0, options.size());
            }
        };

        List<String> nameOption = new ArrayList<>();

        // Index 0 is the placeholder and index 1 is the option, so a spinner index maps to an
        // option only after subtracting one.
        nameOption.add("Select");
        nameOption.add(option.getOptionName());

        ArrayAdapter<String> optionAdapter = new ArrayAdapter<String>(this.context, android.R.layout.simple_spinner_item, nameOption) {
            @Override
            public boolean isEnabled(int position) {
                return true;
            }
        };
        optionAdapter.setDropDownViewResource(R.layout.spinner_item);

        viewHolder.optionSpinner.setAdapter(optionAdapter);

        // Its result is discarded; the call changes no state.
        viewHolder.optionSpinner.getSelectedItemPosition();
        viewHolder.optionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position1, long id) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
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
    public class OptionDropdownViewHolder extends RecyclerView.ViewHolder {
        protected TextView priceText;
        protected TextView optionNameText;
        protected Spinner optionSpinner;

        /**
         * Constructor that caches the views using findViewById to be used in
         * onCreateViewHolder
         *
         * @param view view to be cached
         */
        public OptionDropdownViewHolder(View view) {
            super(view);

            this.priceText = (TextView) view.findViewById(R.id.price);
            this.optionNameText = (TextView) view.findViewById(R.id.option_name);
            this.optionSpinner = (Spinner) view.findViewById(R.id.spnAttributes);
        }

    }
}

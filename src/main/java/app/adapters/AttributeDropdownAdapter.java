package app.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import app.db.DatabaseHelper;

import com.rallerex.domo.R;
import com.rallerex.domo.models.objects.ProductAttribute;
import com.rallerex.domo.models.objects.ProductOption;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Shows one row per product attribute, each with a spinner of that attribute's options, and
 * broadcasts the chosen option id.
 */
public class AttributeDropdownAdapter extends RecyclerView.Adapter<AttributeDropdownAdapter.AttributeViewHolder>
{
    private int selectedPosition=-1;
    private boolean checked=false;
    /**
     * Maps an adapter row position to the spinner index chosen there, so a recycled view can
     * restore the user's choice on rebind.
     */
    private HashMap<Integer, Integer> selectedOptions = new HashMap<>();

    private List<ProductAttribute> attributes;
    private Context context;
    private DatabaseHelper sessionManager;
    private ArrayAdapter<String> attributeAdapter;

    private String productId;

    public AttributeDropdownAdapter(final Context context, List<ProductAttribute> txn, String pid) {
        attributes = txn;
        this.context=context;

        productId = pid;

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
    public AttributeViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view;
        view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.fragment_attributes_food_dropdown, null);
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(lp);

        AttributeViewHolder viewHolder = new AttributeViewHolder(view);
        return viewHolder;
    }

    /**
     * Fills the view holder with the attribute at the given position.
     *
     * @param viewHolder the view holder to populate.
     * @param position Item position in the list.
     */
    @Override
    public void onBindViewHolder(final AttributeViewHolder viewHolder, final int position) {
        // The attribute list must be non-null here; getItemCount reports zero for a null list, so
        // no bind happens then.
        final ProductAttribute attribute = attributes.get(position);

        System.out.println("You are correct2");

        // Built on every bind but never attached to a view, so it has no effect on what this row
        // displays.
        final OptionDropdownAdapter optionsAdapter = new OptionDropdownAdapter(this.context, attribute.getOptions(), this.productId, attribute.getId());

        List<String> nameOption = new ArrayList<>();

        // The attribute name is only shown on the first row of a group with the same name
        if (position != 0) {
            final ProductAttribute attributePrev = attributes.get(position - 1);

            // Consecutive rows with equal names form one group, so the list must be ordered with
            // same-named attributes next to each other for grouping to work.
            if (attribute.getAttributeName().equals(attributePrev.getAttributeName())) {
                // A recycled holder may have been visible before, so both branches set visibility
                // explicitly.
                viewHolder.nameText.setVisibility(View.GONE);
            }
            else {
                viewHolder.nameText.setVisibility(View.VISIBLE);
                viewHolder.nameText.setText(attribute.getAttributeName().toString());
            }
        }
        else {
            viewHolder.nameText.setVisibility(View.VISIBLE);
            viewHolder.nameText.setText(attribute.getAttributeName().toString());
        }

        for (ProductOption option : attribute.getOptions()) {
            // A price of exactly "0" shows the bare name; any other value must parse as a double,
            // e.g. "1.5" gives "Name  +$1.50", and a non-numeric price throws here.
            String txt = ((option.getPrice().equals("0") ? option.getOptionName() : option.getOptionName() + "  +$" + String.format("%.2f", Double.parseDouble(option.getPrice()))));

            nameOption.add(txt);
        }

        attributeAdapter = new ArrayAdapter<String>(context, R.layout.spinner_item, nameOption) {
            @Override
            public boolean isEnabled(int position) {
                return true;
            }
        };
        attributeAdapter.setDropDownViewResource(R.layout.spinner_item);

        viewHolder.optionSpinner.setAdapter(attributeAdapter);

        try {
            // Any failure while restoring the choice is swallowed and the spinner keeps its
            // default first item.
            if (selectedOptions.containsKey(position)) {
                viewHolder.optionSpinner.setSelection(selectedOptions.get(position));
            }
        }
        catch (Exception e) {}

        // Setting an adapter makes the spinner report its initial item too, so this listener fires
        // without user action and broadcasts the first option.
        viewHolder.optionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position1, long id) {
                // The outer position is the row in this list; position1 is the option index inside
                // the spinner.
                selectedOptions.put(position, position1);

                ProductOption option = attribute.getOptions().get(position1);
                final String optionId = option.getId();

                // Receivers registered for "set_attribute" get the product, attribute and option
                // ids as string extras.
                Intent intent = new Intent("set_attribute");
                intent.putExtra("product_id", productId);
                intent.putExtra("attribute_id", attribute.getId());
                intent.putExtra("option_id", optionId);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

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
        return ((attributes != null) ? attributes.size() : 0);
    }

    /**
     * This class caches the views
     */
    public class AttributeViewHolder extends RecyclerView.ViewHolder {
        protected TextView idText;
        protected TextView nameText;
        protected Spinner optionSpinner;

        protected int position = 0;

        /**
         * Constructor that caches the views using findViewById to be used in
         * onCreateViewHolder
         *
         * @param view view to be cached
         */
        public AttributeViewHolder(View view) {
            super(view);

            this.idText = (TextView) view.findViewById(R.id.id);
            this.nameText = (TextView) view.findViewById(R.id.attributes_name);
            this.optionSpinner = (Spinner) view.findViewById(R.id.nice_spinner);
        }

    }
}

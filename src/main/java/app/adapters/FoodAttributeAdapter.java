/*
 * Lists a product's chosen options, one row per ProductAttributeOption, as the nested list inside
 * each cart row. Consecutive options with the same attribute name form a group whose name shows
 * only on its first row, so each attribute's options must arrive next to each other. Parenthesised
 * text is stripped from the shown name, and prices under one cent are hidden.
 */
package app.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.db.DatabaseHelper;
import com.rallerex.domo.R;
import com.rallerex.domo.models.objects.ProductAttributeOption;

import java.util.List;

public class FoodAttributeAdapter extends RecyclerView.Adapter<FoodAttributeAdapter.FoodAttributeViewHolder> {

    private List<ProductAttributeOption> items;
    private DatabaseHelper session;
    private Context context;
    private int selectedPosition = -1;
    private boolean isExpanded = false;

    /**
     * Working copy of the name being bound, rewritten on every bind, so it carries nothing from
     * one row to the next.
     */
    private String displayName;

    public FoodAttributeAdapter(Context context, List<ProductAttributeOption> items) {
        this.items = items;
        this.context = context;
        session = DatabaseHelper.getInstance(context.getApplicationContext());

    }

    @Override
    public void onBindViewHolder (final FoodAttributeViewHolder holder, int
    position){

        final ProductAttributeOption i = items.get(position);
        displayName = i.getAttributeName();

        if(displayName != null) {
            try {
                // The match is non-greedy, so each parenthesised part is removed on its own. For
                // example, "Sauce (extra)" becomes "Sauce " with the trailing space kept.
                String regex = "\\(.*?\\)";
                displayName = displayName.replaceAll(regex, "");
            }
            catch (Exception ex){
                Log.e("Error", ex.toString());
            }
        }

        holder.nameView.setText(displayName);

        // Grouping compares the raw names, before stripping, so "Size (L)" and "Size (M)" form
        // separate groups even though both show as "Size ". Visibility is set on every branch
        // because a recycled holder keeps its last state.
        if (position != 0) {
            final ProductAttributeOption prev = items.get(position - 1);
            if (i.getAttributeName().equals(prev.getAttributeName())) {
                holder.nameView.setVisibility(View.GONE);
            } else {
                holder.nameView.setVisibility(View.VISIBLE);
                holder.nameView.setText(displayName);
            }
        } else {
            holder.nameView.setVisibility(View.VISIBLE);
            holder.nameView.setText(displayName);
        }

        holder.optionView.setText(i.getOptionName().toString());
        // For example, "1" shows as "BND 1.00".
        holder.priceView.setText("BND " + String.format("%.2f", Double.parseDouble(i.getPrice().toString())));

        // Prices under 0.01, including zero, hide the price. Other prices show it again, since a
        // recycled holder keeps the state of the row it last showed.
        if(Double.parseDouble(i.getPrice().toString()) < 0.01){
            holder.priceView.setVisibility(View.INVISIBLE);
        } else {
            holder.priceView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public FoodAttributeViewHolder onCreateViewHolder (ViewGroup parent,int viewType){
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_food_attributes, null);
        // Inflating with a null parent drops the XML root's layout params, so full width and
        // wrapped height are set here explicitly.
        v.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        FoodAttributeViewHolder viewHolder = new FoodAttributeViewHolder(v);
        return viewHolder;
    }

    @Override
    public int getItemCount () {
        return (null != items ? items.size() : 0);
    }

    public class FoodAttributeViewHolder extends RecyclerView.ViewHolder {

        protected TextView idView;
        protected TextView nameView;
        protected TextView optionView;
        protected TextView priceView;


        public FoodAttributeViewHolder(View view) {
            super(view);
            this.idView = (TextView) view.findViewById(R.id.id);
            this.nameView = (TextView) view.findViewById(R.id.attributes_name);
            this.optionView = (TextView) view.findViewById(R.id.option_name);
            this.priceView = (TextView) view.findViewById(R.id.price);

        }
    }
}

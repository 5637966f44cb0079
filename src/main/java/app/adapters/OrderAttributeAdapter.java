/*
 * Lists the options of an ordered product, one row per ProductAttributeOption, inside an order's
 * product details. Rows whose attribute id is "0" show no text. Other rows show the attribute name
 * with parenthesised parts removed, once per run of equal names, followed by the option and its
 * price.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.db.DatabaseHelper;
import com.rallerex.domo.R;
import com.rallerex.domo.models.objects.ProductAttributeOption;

import java.util.List;

public class OrderAttributeAdapter extends RecyclerView.Adapter<OrderAttributeAdapter.OrderAttributeViewHolder> {

    /**
     * Options to show, held by reference. A null list gives zero rows.
     */
    private List<ProductAttributeOption> items;
    private DatabaseHelper session;
    private Context context;
    private int selectedPosition = -1;
    private boolean isExpanded = false;

    public OrderAttributeAdapter(Context context, List<ProductAttributeOption> items) {
        this.items = items;
        this.context = context;
        session = DatabaseHelper.getInstance(context.getApplicationContext());

    }

    @Override
    public void onBindViewHolder (final OrderAttributeViewHolder holder, int
    position){

        final ProductAttributeOption i = items.get(position);

        // Attribute id "0" marks a product without attributes. Such rows show no text at all, not
        // even option or price.
        if(i.getAttributeId().equals("0")){
            System.out.println("No attributes");
            holder.nameView.setText("");
            holder.optionView.setText("");
            holder.priceView.setText("");
        }
        else {
            String attributeName = i.getAttributeName();
            attributeName.replaceAll("(,)", "");
            // The match is non-greedy, so each bracketed part is removed on its own, and "Sauce
            // (extra)" becomes "Sauce " with its trailing space.
            String regex = "\\(.*?\\)";
            String replacedDisplayName = attributeName.replaceAll(regex, "");
            System.out.println(replacedDisplayName);

            // Compares the raw names, so the name shows only on the first of consecutive rows with
            // the same attribute, and each attribute's options must stay together in the list.
            // Both branches set visibility because holders are recycled.
            if (position != 0) {
                final ProductAttributeOption prev = items.get(position - 1);
                if (i.getAttributeName().equals(prev.getAttributeName())) {
                    holder.nameView.setVisibility(View.GONE);
                    if(i.getOptionName().equals("None")){

                    }
                } else {
                    holder.nameView.setVisibility(View.VISIBLE);
                    holder.nameView.setText(replacedDisplayName);
                }
            } else {
                holder.nameView.setVisibility(View.VISIBLE);
                holder.nameView.setText(replacedDisplayName);
            }

        holder.optionView.setText(i.getOptionName().toString());
        // The check is on the raw string: "0" shows no price, while "0.00" still shows "BND 0.00"
        // and "2" shows "BND 2.00".
        if(!i.getPrice().equals("0")) {
            holder.priceView.setText("BND " + String.format("%.2f", Double.parseDouble(i.getPrice().toString())));
        } else {
            holder.priceView.setText("");
        }
        }
    }

    @Override
    public OrderAttributeViewHolder onCreateViewHolder (ViewGroup parent,int viewType){
        // Inflating with a null parent drops the XML root's layout params, so full width and
        // wrapped height are set on the next line.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_food_attributes_orders, null);
        v.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        OrderAttributeViewHolder viewHolder = new OrderAttributeViewHolder(v);
        return viewHolder;
    }

    @Override
    public int getItemCount () {
        return (null != items ? items.size() : 0);
    }

    /**
     * Caches the row's views, found once for each inflated row.
     */
    public class OrderAttributeViewHolder extends RecyclerView.ViewHolder {

        protected TextView idView;
        protected TextView nameView;
        protected TextView optionView;
        protected TextView priceView;
        protected LinearLayout attributesLayout;

        public OrderAttributeViewHolder(View view) {
            super(view);
            this.idView = (TextView) view.findViewById(R.id.id);
            this.nameView = (TextView) view.findViewById(R.id.attributes_name);
            this.optionView = (TextView) view.findViewById(R.id.option_name);
            this.priceView = (TextView) view.findViewById(R.id.price);
            this.attributesLayout = (LinearLayout) view.findViewById(R.id.llAtt);

        }
    }
}

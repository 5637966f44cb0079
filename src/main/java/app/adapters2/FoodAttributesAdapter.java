/*
 * Shows a product's attributes, with each row holding the attribute name and a nested vertical
 * list of its options. Every bind builds a fresh OptionAdapter from the attribute's options, the
 * store id, the attribute id and the page tag. Each option list is therefore tied to the attribute
 * it belongs to and to the page that opened it.
 */
package app.adapters2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.db.DatabaseHelper;

import com.rallerex.domo.R;
import com.rallerex.domo.models.objects.ProductAttribute;

import java.util.List;

public class FoodAttributesAdapter extends RecyclerView.Adapter<FoodAttributesAdapter.AttributeViewHolder>{

    private Context context;
    private List<ProductAttribute> attributes;
    private DatabaseHelper prefs;
    private String orderType;
    private int selectedPosition = -1;
    private String pageTag, storeId;
    private boolean isExpanded =false;

    public FoodAttributesAdapter(Context context, List<ProductAttribute> list, String pageTag, String storeId) {
        attributes = list;

        this.context = context;
        this.orderType = orderType;
        this.storeId = storeId;
        this.pageTag = pageTag;
        prefs = DatabaseHelper.getInstance(context.getApplicationContext());

    }

    @Override
    public void onBindViewHolder(final AttributeViewHolder holder, int position) {
        final ProductAttribute item = attributes.get(position);

        holder.nameView.setText(item.getAttributeName());
        // A new adapter and layout manager are made on every bind, so a recycled row never keeps
        // the previous attribute's options; the attribute id lets the option adapter know which
        // attribute its choices belong to.
        OptionAdapter optionAdapter = new OptionAdapter(context, item.getOptions(), storeId, item.getId(), this.pageTag);
        // Fixed size tells the nested list that its own bounds do not change when its adapter
        // contents change.
        holder.optionsView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        holder.optionsView.setLayoutManager(mLayoutManager);
        holder.optionsView.setAdapter(optionAdapter);

    }

    @Override
    public AttributeViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The root is null here, so the layout's root params are lost and explicit full-width,
        // wrap-height params are set below.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.fragment_food_attributes, null);

        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        view.setLayoutParams(lp);
        return new AttributeViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return (null != attributes ? attributes.size() : 0);
    }

    public class AttributeViewHolder extends RecyclerView.ViewHolder {

        protected TextView idView, nameView;
        protected RecyclerView optionsView;

        public AttributeViewHolder(View view) {
            super(view);
            this.idView = (TextView) view.findViewById(R.id.id);
            this.nameView = (TextView) view.findViewById(R.id.attributes_name);
            this.optionsView = (RecyclerView) view.findViewById(R.id.options);
        }

    }

}

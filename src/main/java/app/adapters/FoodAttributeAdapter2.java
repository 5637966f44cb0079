/*
 * Shows each product attribute as a titled row that holds its own vertical list of options, driven
 * by a FoodOptionsAdapter. onCreateViewHolder inflates the row, and FoodAttributeViewHolder finds
 * the title and the inner RecyclerView. onBindViewHolder sets the title and builds the inner list.
 * The category id given to the constructor is passed unchanged to every inner adapter, together
 * with that attribute's own id.
 */
package app.adapters;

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

public class FoodAttributeAdapter2 extends RecyclerView.Adapter<FoodAttributeAdapter2.FoodAttributeViewHolder>
{
    private List<ProductAttribute> attributes;
    private Context context;
    private int selectedPosition = -1;
    private DatabaseHelper session;
    private boolean expanded = false;
    private String categoryId;

    public FoodAttributeAdapter2(Context context, List<ProductAttribute> attributes, String categoryId)
    {
        this.attributes = attributes;
        this.context = context;
        this.categoryId = categoryId;
        session = DatabaseHelper.getInstance(context.getApplicationContext());
    }

    @Override
    public void onBindViewHolder(final FoodAttributeViewHolder holder, int position)
    {
        final ProductAttribute attribute = attributes.get(position);
        holder.attributeName.setText(attribute.getAttributeName().toString());

        // A fresh inner adapter and layout manager are created on every bind, so a recycled row
        // never keeps the options of the attribute it showed before.
        FoodOptionsAdapter adapter = new FoodOptionsAdapter(context, attribute.getOptions(), categoryId, attribute.getId());
        // Fixed size tells the inner list that changes to its adapter's contents do not change its
        // own size, so it can skip re-measuring on updates.
        holder.optionsList.setHasFixedSize(true);
        holder.optionsList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        holder.optionsList.setAdapter(adapter);
    }

    @Override
    public FoodAttributeViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        FoodAttributeViewHolder viewHolder;
        // Inflated without a parent, so the params set below are what make each row full width
        // with wrapped height.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_food_attributes, null);

        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(layoutParams);
        viewHolder = new FoodAttributeViewHolder(view);
        return viewHolder;
    }

    @Override
    public int getItemCount()
    {
        return attributes != null ? attributes.size() : 0;
    }

    public class FoodAttributeViewHolder extends RecyclerView.ViewHolder
    {

        protected TextView attributeName;
        protected TextView attributeId;
        protected RecyclerView optionsList;

        public FoodAttributeViewHolder(View view)
        {
            super(view);

            this.attributeId = (TextView) view.findViewById(R.id.id);
            this.attributeName = (TextView) view.findViewById(R.id.attributes_name);
            this.optionsList = (RecyclerView) view.findViewById(R.id.options);
        }
    }
}

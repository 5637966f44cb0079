package app.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.db.DatabaseHelper;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.rallerex.domo.R;
import com.rallerex.domo.activities.user.ViewMerchantFoodDetailsActivity;
import com.rallerex.domo.models.objects.Category;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lists food categories of a merchant; tapping a row opens that category's food details.
 */
public class MerchantFoodAdapter extends RecyclerView.Adapter<MerchantFoodAdapter.MerchantFoodViewHolder>
{
    private int selectedPosition=-1;
    /**
     * Stored but read nowhere in this adapter.
     */
    private boolean expanded = false;
    private List<Category> items;
    private Context context;
    private DatabaseHelper sessionManager;
    private ArrayList<String> selectedIds;
    private String merchantId;

    public MerchantFoodAdapter(final Context context, List<Category> txn, boolean checks, String mid) {
        items = txn;
        this.context=context;

        sessionManager = DatabaseHelper.getInstance(context.getApplicationContext());
        selectedIds = new ArrayList<>();

        this.expanded = checks;
        this.merchantId = mid;
    }

    /**
     * Like the four-argument constructor this one keeps the merchant id, which is then
     * passed on in the details intent.
     */
    public MerchantFoodAdapter(final Context context, List<Category> txn, boolean checks, String selectedId, String mid) {
        items = txn;
        this.context=context;

        sessionManager = DatabaseHelper.getInstance(context.getApplicationContext());
        selectedIds = new ArrayList<>();

        this.expanded = checks;
        this.merchantId = mid;

        // A value like "4,9" splits into ["4", "9"]; an empty string keeps the empty list and a
        // null string throws.
        if(!selectedId.isEmpty())
        {
            ArrayList<String> selectedIdItems = new ArrayList<String>();
            selectedIdItems.addAll(Arrays.asList(selectedId.split(",")));
            selectedIds=selectedIdItems;
        }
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
    public MerchantFoodViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view;
        // Shares the product row layout with FoodItemAdapter, so the category name is written into
        // the product name view.
        view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.fragment_food_view, null);
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(lp);

        MerchantFoodViewHolder viewHolder = new MerchantFoodViewHolder(view);
        return viewHolder;
    }

    /**
     * Fills the view holder with the category at the given position.
     *
     * @param viewHolder the view holder to populate.
     * @param position Item position in the list.
     */
    @Override
    public void onBindViewHolder(final MerchantFoodViewHolder viewHolder, final int position) {
        final Category category = items.get(position);

        viewHolder.productNameText.setText(category.getCategory());
        // Reset on each bind so a recycled holder does not carry over a checked state.
        viewHolder.selectCheckBox.setChecked(false);

        viewHolder.detailsLayout.setOnClickListener(new LinearLayout.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ViewMerchantFoodDetailsActivity.class);
                intent.putExtra("merchant_id", merchantId);
                intent.putExtra("category_name", category.getCategory());
                intent.putExtra("product_category_id", category.getId());

                context.startActivity(intent);
            }
        });

        try
        {
            // A null picture url clears any image the view had before.
            if (category.getPictureUrl() != null) {
                Uri uri = Uri.parse(category.getPictureUrl());
                ImageRequest imageRequest = ImageRequestBuilder
                        .newBuilderWithSource(uri)
                        .setResizeOptions(new ResizeOptions(100,100))
                        .build();
                viewHolder.productImage.setController(Fresco.newDraweeControllerBuilder()
                        .setOldController(viewHolder.productImage.getController())
                        .setImageRequest(imageRequest)
                        .build());
            } else {
                viewHolder.productImage.setImageURI((Uri) null);
            }
        }
        catch (Exception e) {}
    }

    /**
     * This method returns the number of items present in the list
     *
     * @return the number of items in the list
     */
    @Override
    public int getItemCount() {
        return ((items != null) ? items.size() : 0);
    }

    /**
     * This class caches the views
     */
    public class MerchantFoodViewHolder extends RecyclerView.ViewHolder {
        protected TextView idText;
        protected TextView productNameText;
        protected SimpleDraweeView productImage;
        protected LinearLayout detailsLayout;
        protected LinearLayout attributesLayout;
        protected CheckBox selectCheckBox;
        protected ImageView expandIcon;
        protected RecyclerView attributesList;

        /**
         * Constructor that caches the views using findViewById to be used in
         * onCreateViewHolder
         *
         * @param view view to be cached
         */
        public MerchantFoodViewHolder(View view) {
            super(view);

            this.idText = (TextView) view.findViewById(R.id.id);
            this.productNameText = (TextView) view.findViewById(R.id.product_name);
            this.productImage = (SimpleDraweeView) view.findViewById(R.id.product_image);
            this.detailsLayout = (LinearLayout) view.findViewById(R.id.linearLayout4);
            this.attributesLayout = (LinearLayout) view.findViewById(R.id.attributes_layout);
            this.selectCheckBox = (CheckBox) view.findViewById(R.id.thischeck);
            this.expandIcon = (ImageView) view.findViewById(R.id.expand);
            this.attributesList = (RecyclerView) view.findViewById(R.id.attributes_recycler);
        }

    }
}

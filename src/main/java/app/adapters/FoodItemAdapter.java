/*
 * Binds a list of products to rows that show the product name, a small thumbnail and a nested
 * vertical list of the product's attributes, which is driven by a new FoodAttributeAdapter2 built
 * on every bind. Tapping a row's details area opens AttributesDropdownActivity with the product's
 * name and id and the merchant id given at construction. The second constructor also seeds
 * selectedIds from a comma-separated string. A row's check box is cleared on every bind.
 */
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.db.DatabaseHelper;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.rallerex.domo.R;
import com.rallerex.domo.activities.user.AttributesDropdownActivity;
import com.rallerex.domo.models.objects.Product;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FoodItemAdapter extends RecyclerView.Adapter<FoodItemAdapter.FoodItemViewHolder>
{
    private int selectedPosition=-1;
    private boolean checked=false;
    /**
     * May be null; getItemCount then reports zero rows, so nothing is bound.
     */
    private List<Product> items;
    private Context context;
    private DatabaseHelper sessionManager;
    /**
     * Empty unless the second constructor receives a non-empty id string.
     */
    private ArrayList<String> selectedIds;
    /**
     * Sent as the "merchant_id" extra each time a row's details area is tapped.
     */
    private String merchantId;

    public FoodItemAdapter(final Context context, List<Product> txn, boolean checks, String mid) {
        items = txn;
        this.context=context;

        sessionManager = DatabaseHelper.getInstance(context.getApplicationContext());
        selectedIds = new ArrayList<>();

        this.checked=checks;
        this.merchantId = mid;
    }

    /**
     * Also takes a comma separated string of already selected ids.
     */
    public FoodItemAdapter(final Context context, List<Product> txn, boolean checks,String selectedId,String mid) {
        items = txn;
        this.context=context;

        sessionManager = DatabaseHelper.getInstance(context.getApplicationContext());
        selectedIds = new ArrayList<>();

        this.checked=checks;
        this.merchantId = mid;

        // selectedId must not be null, because isEmpty() is called on it directly. String.split
        // drops trailing empty parts, so "3,7," gives ["3","7"], but "3,,7" gives ["3","","7"].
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
    public FoodItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view;
        // Inflating with a null parent drops the root's XML layout params, so full-width and
        // wrap-height params are set by hand on the next lines.
        view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.fragment_food_view, null);
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(lp);

        FoodItemViewHolder viewHolder = new FoodItemViewHolder(view);
        return viewHolder;
    }

    /**
     * Fills the view holder with the product at the given position.
     *
     * @param viewHolder the view holder to populate.
     * @param position Item position in the list.
     */
    @Override
    public void onBindViewHolder(final FoodItemViewHolder viewHolder, final int position) {
        final Product product = items.get(position);

        viewHolder.productNameText.setText(product.getName().toString());
        // Holders are recycled, so the box is reset on every bind; otherwise a reused row could
        // show another product's tick.
        viewHolder.selectCheckBox.setChecked(false);

        viewHolder.detailsLayout.setOnClickListener(new LinearLayout.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The product was captured when this row was bound, so the tap sends the data for
                // the product shown at that moment.
                Intent intent = new Intent(context, AttributesDropdownActivity.class);
                intent.putExtra("product_name", product.getName());
                intent.putExtra("product_id", product.getId());
                intent.putExtra("merchant_id", merchantId);

                context.startActivity(intent);
            }
        });

        // Any exception thrown while parsing the URI or building the request is caught and
        // ignored, so binding still goes on to set up the attributes list.
        try
        {
            // A null picture clears the view so a recycled holder does not keep another image.
            if (product.getPicture() != null) {
                Uri uri = Uri.parse(product.getPicture());
                // ResizeOptions makes Fresco decode the picture at about 100x100 rather than at
                // full size, which keeps thumbnails small in memory.
                ImageRequest imageRequest = ImageRequestBuilder
                        .newBuilderWithSource(uri)
                        .setResizeOptions(new ResizeOptions(100,100))
                        .build();
                // Handing over the holder's old controller lets Fresco reuse it when a recycled
                // row gets a new image.
                viewHolder.productImage.setController(Fresco.newDraweeControllerBuilder()
                        .setOldController(viewHolder.productImage.getController())
                        .setImageRequest(imageRequest)
                        .build());
            } else {
                viewHolder.productImage.setImageURI((Uri) null);
            }
        }
        catch (Exception e) {}

        // A fresh adapter is made on every bind, so any selection state it holds is lost when the
        // row is rebound.
        final FoodAttributeAdapter2 attributesAdapter = new FoodAttributeAdapter2(this.context, product.getAttributes(), product.getId());

        // Tells the nested RecyclerView that changes to its items do not change its own size,
        // which lets it skip some layout passes.
        viewHolder.attributesList.setHasFixedSize(true);
        viewHolder.attributesList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        viewHolder.attributesList.setAdapter(attributesAdapter);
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
    public class FoodItemViewHolder extends RecyclerView.ViewHolder {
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
        public FoodItemViewHolder(View view) {
            // Each view is looked up once here, so onBindViewHolder can reuse the cached
            // references instead of calling findViewById again.
            super(view);

            this.idText = (TextView) view.findViewById(R.id.id);
            this.productNameText = (TextView) view.findViewById(R.id.product_name);
            this.productImage = (SimpleDraweeView) view.findViewById(R.id.product_image);
            // The click target that opens the attribute screen for the row's product.
            this.detailsLayout = (LinearLayout) view.findViewById(R.id.linearLayout4);
            this.attributesLayout = (LinearLayout) view.findViewById(R.id.attributes_layout);
            this.selectCheckBox = (CheckBox) view.findViewById(R.id.thischeck);
            this.expandIcon = (ImageView) view.findViewById(R.id.expand);
            this.attributesList = (RecyclerView) view.findViewById(R.id.attributes_recycler);
        }

    }
}

/*
 * Shows one merchant's cart as a list, one row per ProductDetail, with its name, price, thumbnail
 * and a collapsible nested list of chosen options drawn by FoodAttributeAdapter. The constructor
 * loads this merchant's cart row ids from the DatabaseHelper singleton once. Each row's remove
 * button uses those ids to delete a row. It then relaunches CartV2Activity with product and
 * attribute data re-read from the store and finishes the current screen. Tapping a row opens or
 * shuts its options panel.
 */
package app.adapters;

import android.app.Activity;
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

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.rallerex.domo.R;
import com.rallerex.domo.activities.user.CartV2Activity;
import com.rallerex.domo.models.objects.ProductDetail;

import app.db.DatabaseHelper;

import java.util.ArrayList;

public class CartItemAdapter extends RecyclerView.Adapter<CartItemAdapter.CartItemViewHolder> {

    /**
     * Rows to show, held by reference, so getItemCount and binding read the caller's list as it
     * stands.
     */
    private ArrayList<ProductDetail> cartItems;
    /**
     * Cart row ids for this merchant, indexed like cartItems. The remove button at position n
     * deletes attributeIds[n], so both must list the rows in the same order and count.
     */
    private int[] attributeIds;
    private DatabaseHelper cartStore;
    private Context context;
    private String merchantId;

    /**
     * The context must be an Activity, because the remove handler casts it to read the current
     * Intent and to finish the screen. The database helper gets the application context rather
     * than the Activity.
     */
    public CartItemAdapter(Context context, ArrayList<ProductDetail> items, String merchantId) {
        this.cartItems = items;
        this.context = context;
        this.merchantId = merchantId;
        cartStore = DatabaseHelper.getInstance(context.getApplicationContext());
        attributeIds = cartStore.getRowIdsByStore(merchantId);

    }

    @Override
    public void onBindViewHolder(final CartItemViewHolder holder, final int position) {

        final ProductDetail i = cartItems.get(position);

        System.out.println(i.getAttributeOptions());

        holder.nameView.setText(i.getName().toString());
        // A price that fails to parse clears the price text, so a recycled holder does not keep
        // the previous row's price.
        try {
            // For example, a price of "3.5" shows as "BND 3.50". A null or non-numeric price
            // throws here and ends in the catch.
            holder.priceView.setText("BND " + String.format("%.2f", Double.parseDouble(i.getPrice())));
        } catch (Exception ex) {
            System.out.println("test " + ex.toString());
            System.out.println(i.getPrice() + "twes" + "\n");
            holder.priceView.setText("");
        }

        // The icon is hidden for items without options and shown again on rebind otherwise.
        if (i.getAttributeOptions() == null) {
            holder.expandIcon.setVisibility(View.GONE);
        } else {
            holder.expandIcon.setVisibility(View.VISIBLE);
        }


        // The listener captures this bind's position and item and uses them later, when the tap
        // happens.
        holder.closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes the row id found at the captured position, then re-reads the id list for
                // the item's merchant.
                cartStore.deleteProductById(attributeIds[position]);
                attributeIds = cartStore.getRowIdsByStore(i.getMerchantId());
                // The cart is relaunched rather than changed in place. Product ids, attribute ids
                // and the customer id are queried after the delete, so the new screen is built
                // without the removed row.
                Intent intent = new Intent(context, CartV2Activity.class);
                // This reads from the Intent of the current screen.
                String minOrder = ((Activity) context).getIntent().getStringExtra("minimum_order");
                intent.putExtra("minimum_order", minOrder);
                intent.putExtra("merchant_id", i.getMerchantId());
                intent.putExtra("product_ids", cartStore.getProductIdsByStore(i.getMerchantId()));
                intent.putExtra("attribute_ids", cartStore.getAttributesByStore(i.getMerchantId()));
                intent.putExtra("customer_id", cartStore.getUser().getUserId());
                // The new cart screen is started first and this one is then finished, so pressing
                // back does not return to the list that still held the deleted row.
                context.startActivity(intent);
                ((Activity) context).finish();

            }
        });

        try {
            // A null picture throws NullPointerException and is caught below, which clears the old
            // image.
            if (!i.getPicture().equals(null)) {

                // ResizeOptions asks Fresco to decode the picture at about 100 by 100 pixels
                // instead of full size, which keeps thumbnail memory small.
                ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(i.getPicture()))
                        .setResizeOptions(new ResizeOptions(100, 100))
                        .build();

                // Passing the holder's current controller lets Fresco reuse it when the row is
                // recycled, instead of starting from nothing on each bind.
                DraweeController draweeController =
                        Fresco.newDraweeControllerBuilder()
                                .setOldController(holder.imageView.getController())
                                .setImageRequest(imageRequest)
                                .build();

                holder.imageView.setController(draweeController);

            }
        } catch (Exception ex) {
            holder.imageView.setController(null);
        }

        // A new FoodAttributeAdapter is built on every bind, so the nested list always shows the
        // options of the item now in this row.
        FoodAttributeAdapter foodAdapter = new FoodAttributeAdapter(context, i.getAttributes());
        holder.attributesRecycler.setHasFixedSize(true);
        holder.attributesRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        holder.attributesRecycler.setAdapter(foodAdapter);

        System.out.println(i.getProductId());

        // A tap flips the options panel. The panel's current visibility sets the checkbox to the
        // opposite state, and the checkbox then picks the arrow icon and the new visibility. From
        // visible, for example, the box is unchecked, the arrow points down and the panel is
        // hidden.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(holder.attributesLayout.getVisibility() == View.VISIBLE){
                    holder.checkBox.setChecked(false);
                }
                else {
                    holder.checkBox.setChecked(true);
                }

                if (!holder.checkBox.isChecked()) {
                    holder.expandIcon.setImageResource(R.drawable.ic_arrow_down_2);
                    holder.checkBox.setChecked(false);
                    holder.attributesLayout.setVisibility(View.GONE);
                } else {
                    holder.expandIcon.setImageResource(R.drawable.ic_arrow_up_2);
                    holder.checkBox.setChecked(true);
                    holder.attributesLayout.setVisibility(View.VISIBLE);
                }
            }
        });


    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of a crash.
        return (null != cartItems ? cartItems.size() : 0);
    }

    @Override
    public CartItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the XML root's width and height are not applied and the
        // layout manager supplies default layout params.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.inner_cart2_item, null);
        CartItemViewHolder viewHolder = new CartItemViewHolder(v);
        return viewHolder;
    }

    /**
     * Caches the row's child views, found once per inflated row and reused on every bind.
     */
    public class CartItemViewHolder extends RecyclerView.ViewHolder {

        protected TextView nameView;
        protected SimpleDraweeView imageView;
        protected TextView priceView;
        protected RecyclerView attributesRecycler;
        protected LinearLayout itemLayout;
        protected CheckBox checkBox;
        protected TextView closeView;
        protected ImageView expandIcon;
        protected LinearLayout attributesLayout;

        public CartItemViewHolder(View view) {
            super(view);
            this.nameView = (TextView) view.findViewById(R.id.product_name);
            this.imageView = (SimpleDraweeView) view.findViewById(R.id.product_image);
            this.priceView = (TextView) view.findViewById(R.id.productPrice);
            this.itemLayout = (LinearLayout) view.findViewById(R.id.linearLayout4);
            this.attributesLayout = (LinearLayout) view.findViewById(R.id.attributes_layout);
            this.checkBox = (CheckBox) view.findViewById(R.id.thischeck);
            this.expandIcon = (ImageView) view.findViewById(R.id.expand);
            this.closeView = (TextView) view.findViewById(R.id.tvClose);
            this.attributesRecycler = (RecyclerView) view.findViewById(R.id.attributes_recycler);
        }
    }
}

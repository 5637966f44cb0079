/*
 * Binds one merchant's priced products to cart rows and handles removing one of them. Each bind
 * fills the name, price and picture, and builds a nested list of the product's attributes. The
 * close button deletes the matching cart row from the shared DatabaseHelper. It then rebuilds the
 * cart screen's extras from what is left in the database for this merchant, plus the checkout
 * settings held in the fields, starts UserCartV2Activity and finishes the current activity. The
 * adapter never changes items itself; the list shrinks only because the cart screen is reopened.
 */
package app.adapters2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.rallerex.domo.R;
import com.rallerex.domo.activities.domoV2.UserCartV2Activity;
import com.rallerex.domo.models.objects.ProductDetail;

import app.adapters.FoodAttributeAdapter;
import app.db.DatabaseHelper;

import java.util.ArrayList;

/**
 * Priced cart rows of one merchant. Removing a row deletes its cart row and reopens the cart with
 * the same checkout extras, so prices are fetched again.
 */
public class CartAdapter extends RecyclerView.Adapter<CartAdapter.ViewHolder> {

    private Context context;
    private ArrayList<ProductDetail> items;
    private DatabaseHelper cartDatabase;
    /**
     * Checkout settings passed in by the cart screen. The adapter only reads them and hands them
     * back unchanged as extras when the cart is reopened.
     */
    private String merchantId, serviceFee, vendorName, preorder, pickupFirst, selfPickupAvailable, deliveryAvailable;

    public CartAdapter(Context context, ArrayList<ProductDetail> items, String merchantId, String serviceFee, String vendorName, String orderId,
                       String preorder, String pickupFirst, String selfPickupAvailable, String deliveryAvailable) {
        this.context = context;
        this.items = items;
        this.merchantId = merchantId;
        this.serviceFee = serviceFee;
        this.vendorName = vendorName;
        this.preorder = preorder;
        this.pickupFirst = pickupFirst;
        this.selfPickupAvailable = selfPickupAvailable;
        this.deliveryAvailable = deliveryAvailable;
        // The shared helper is obtained with the application context rather than the context
        // passed in.
        cartDatabase = DatabaseHelper.getInstance(context.getApplicationContext());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the RecyclerView does not supply layout params for the
        // row's root.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.inner_cart2_item, null);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        ProductDetail product = items.get(position);
        holder.nameView.setText(product.getName());
        // The price arrives as a string, and parseDouble throws on null or non-numeric text.
        // Example: "3.5" shows as "BND 3.50". String.format uses the default locale for the
        // decimal separator.
        holder.priceView.setText("BND " + String.format("%.2f", Double.parseDouble(product.getPrice())));
        // The image is set only when a picture URL exists; otherwise the view is left as it is.
        if (product.getPicture() != null) {
            holder.imageView.setImageURI(Uri.parse(product.getPicture()));
        }
        // Each bind gives the nested list a new layout manager and a new FoodAttributeAdapter over
        // this product's attributes.
        holder.attributesRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        holder.attributesRecycler.setAdapter(new FoodAttributeAdapter(context, product.getAttributes()));

        holder.closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rows are priced in cart order, so the row id at this position is the product's row.
                cartDatabase.deleteProductById(cartDatabase.getRowIdsByStore(merchantId)[position]);
                // The extras are read after the delete, so they describe the cart without the
                // removed row. The customer id comes from the stored user.
                Intent intent = new Intent(context, UserCartV2Activity.class);
                intent.putExtra("product_ids", cartDatabase.getProductIdsByStore(merchantId));
                intent.putExtra("attribute_ids", cartDatabase.getAttributesByStore(merchantId));
                intent.putExtra("customer_id", cartDatabase.getUser().getUserId());
                intent.putExtra("merchant_id", merchantId);
                intent.putExtra("merchant", vendorName);
                intent.putExtra("preorder", preorder);
                intent.putExtra("pickup_first", pickupFirst);
                intent.putExtra("self_pickup_available", selfPickupAvailable);
                intent.putExtra("delivery_available", deliveryAvailable);
                intent.putExtra("service_fee", serviceFee);
                // The cart is reopened rather than refreshed in place, so the new screen fetches
                // prices again. The cast that follows requires the adapter to be built with an
                // Activity as its context.
                context.startActivity(intent);
                ((Activity) context).finish();
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items != null ? items.size() : 0;
    }

    /**
     * Holds the row's views, looked up once for each inflated row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        protected TextView nameView, priceView, closeView;
        protected SimpleDraweeView imageView;
        protected RecyclerView attributesRecycler;

        public ViewHolder(View v) {
            super(v);
            nameView = (TextView) v.findViewById(R.id.product_name);
            priceView = (TextView) v.findViewById(R.id.productPrice);
            closeView = (TextView) v.findViewById(R.id.tvClose);
            imageView = (SimpleDraweeView) v.findViewById(R.id.product_image);
            attributesRecycler = (RecyclerView) v.findViewById(R.id.attributes_recycler);
        }
    }
}

/*
 * Binds a list of products into order rows showing each product's name, a price formatted to two
 * decimals, a 100×100 thumbnail loaded through Fresco, and a nested vertical list of attributes
 * built by FoodAttributeAdapter. RecyclerView calls onCreateViewHolder to inflate a row and cache
 * its views in ProductViewHolder, then onBindViewHolder to fill that row for a position, so every
 * field a row shows is reset on each bind. The expand button toggles the attributes section, and
 * the row's checkbox mirrors whether it is open.
 */
package app.adapters2;

import android.content.Context;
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

import com.facebook.drawee.view.SimpleDraweeView;
import com.rallerex.domo.R;
import com.rallerex.domo.models.objects.ProductDetail;

import app.adapters.FoodAttributeAdapter;
import app.db.DatabaseHelper;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.imagepipeline.common.ResizeOptions;

import java.util.ArrayList;

public class CartItemAdapter extends RecyclerView.Adapter<CartItemAdapter.ProductViewHolder> {
    /**
     * Held by reference, not copied, so getItemCount and onBindViewHolder read the caller's list
     * directly.
     */
    private ArrayList<ProductDetail> items;
    private Context context;
    private DatabaseHelper sessionManager;
    private String merchantId;

    public CartItemAdapter( Context context, ArrayList<ProductDetail> items, String merchantId) {
        this.items = items;
        this.context = context;
        this.merchantId = merchantId;
        sessionManager = DatabaseHelper.getInstance(context.getApplicationContext());
    }
    @Override
    public void onBindViewHolder(final ProductViewHolder holder, final int position) {
        final ProductDetail product = items.get(position);
        holder.productName.setText(product.getName().toString());
        try {
            // The price is parsed as a double and shown with two decimals in the default locale.
            // For example, "3.5" becomes "BND 3.50". A price that fails to parse clears the text.
            holder.productPrice.setText("BND " + String.format("%.2f", Double.parseDouble(product.getPrice())));
        }catch (Exception e){
            // The failure is only printed, and binding continues with an empty price.
            System.out.println("test "+e.toString());
            holder.productPrice.setText("");
        }

        // Rows whose product has no attribute options or an empty attribute list hide both the
        // expand button and the attributes section; other rows start with both visible.
        if(product.getAttributeOptions() == null || product.getAttributes().size() < 1){
            holder.expandButton.setVisibility(View.GONE);
            holder.attributesLayout.setVisibility(View.GONE);
        }else{
            holder.expandButton.setVisibility(View.VISIBLE);
            holder.attributesLayout.setVisibility(View.VISIBLE);
        }
        // The close button is hidden on every bind in this list.
        holder.closeButton.setVisibility(View.GONE);

        // Any exception while building the image request is swallowed, which leaves whatever image
        // the recycled view already had.
        try{
            if (product.getPicture() != null){
                // Resizing to 100×100 lets Fresco decode a small bitmap instead of the full
                // picture, and passing the old controller lets it reuse the row's existing
                // controller.
                ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(product.getPicture()))
                        .setResizeOptions(new ResizeOptions(100, 100))
                        .build();
                holder.productImage.setController(Fresco.newDraweeControllerBuilder()
                        .setOldController(holder.productImage.getController())
                        .setImageRequest(request)
                        .build());
            }else{
                // A null URI clears the image so that a recycled row does not keep the previous
                // product's picture.
                holder.productImage.setImageURI((Uri) null);
            }
        }catch (Exception e){}

        // A fresh attribute adapter is created on every bind, so the nested list always reflects
        // the product at this position.
        FoodAttributeAdapter rcA = new FoodAttributeAdapter(context, product.getAttributes());
        holder.attributesRecycler.setHasFixedSize(true);
        holder.attributesRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        holder.attributesRecycler.setAdapter(rcA);

        System.out.println(product.getProductId());
        holder.expandButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkbox is set to the opposite of the current visibility, and the branch
                // below applies it: a visible section becomes hidden with the closed icon, and a
                // hidden one becomes visible with the open icon.
                if(holder.attributesLayout.getVisibility() == View.VISIBLE){
                    holder.checkBox.setChecked(false);
                }else{
                    holder.checkBox.setChecked(true);
                }


                if(!holder.checkBox.isChecked()){
                    holder.expandButton.setImageResource(R.drawable.ic_expand_closed);
                    holder.checkBox.setChecked(false);
                    holder.attributesLayout.setVisibility(View.GONE);
                }else{
                    holder.expandButton.setImageResource(R.drawable.ic_expand_open);
                    holder.checkBox.setChecked(true);
                    holder.attributesLayout.setVisibility(View.VISIBLE);
                }
            }
        });


    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated without a parent, so the layout's root layout parameters are not
        // applied, and no explicit parameters are set here.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.inner_place_order_products, null);
        ProductViewHolder viewHolder = new ProductViewHolder(v);
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows instead of throwing.
        return (items != null) ? items.size() : 0;
    }



    /**
     * Looks up each child view once per inflated row, so later binds reuse them without repeated
     * findViewById calls.
     */
    public class ProductViewHolder extends RecyclerView.ViewHolder{
        protected TextView productName;
        protected SimpleDraweeView productImage;
        protected TextView productPrice;
        protected LinearLayout productLayout;
        protected LinearLayout attributesLayout;
        protected CheckBox checkBox;
        protected ImageView expandButton;
        protected ImageView closeButton;
        protected RecyclerView attributesRecycler;
        public ProductViewHolder(View v){
            super(v);
            productName = (TextView) v.findViewById(R.id.product_name);
            productImage = (SimpleDraweeView) v.findViewById(R.id.product_image);
            productPrice = (TextView) v.findViewById(R.id.productPrice);
            productLayout = (LinearLayout) v.findViewById(R.id.linearLayout4);
            attributesLayout = (LinearLayout) v.findViewById(R.id.attributes_layout);
            checkBox = (CheckBox) v.findViewById(R.id.thischeck);
            expandButton = (ImageView) v.findViewById(R.id.expand);
            closeButton = (ImageView) v.findViewById(R.id.tvClose);
            attributesRecycler = (RecyclerView) v.findViewById(R.id.attributes_recycler);
        }
    }

}

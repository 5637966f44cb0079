/*
 * Shows a store's products as rows with name, price, how many are already in the cart and a
 * thumbnail. Tapping the thumbnail opens a read-only detail popup. Tapping the add area opens an
 * option chooser and, on confirm, adds the product to the cart and opens the pickup form. State is
 * shared through the DatabaseHelper singleton: per-store counts feed the quantity badge, and a
 * temporary cart table holds the options picked in the chooser until they are copied into the
 * cart. The add handler casts the context to DeliveryFormServicesActivity, so the adapter must be
 * created from that screen.
 */
package app.adapters2;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.db.DatabaseHelper;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.rallerex.domo.R;
import com.rallerex.domo.activities.domoGo.DeliveryFormPickupActivity;
import com.rallerex.domo.activities.domoGo.DeliveryFormServicesActivity;
import com.rallerex.domo.models.objects.Product;
import com.rallerex.domo.models.objects.ProductAttribute;
import com.rallerex.domo.models.objects.ProductOption;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Every cart read and write made while binding or handling clicks is scoped to storeId, so one
 * adapter instance only ever touches one store's cart rows.
 */
public class ProductListAdapter extends RecyclerView.Adapter<ProductListAdapter.ProductViewHolder> {

    private Context context;
    private List<Product> items;
    private DatabaseHelper cartManager;
    private ArrayList<String> attributeIds;
    private int selectedPosition = -1;
    private boolean expanded = false;
    /**
     * Passed to every DatabaseHelper call below, including the popup's FoodAttributesAdapter, so
     * all of them use the same store.
     */
    private String storeId;

    //constructors to initialize data to the adapter
    public ProductListAdapter(Context context, List<Product> items, boolean expanded, String xstoreId) {
        this.items = items;
        this.context = context;
        // The helper is fetched with the application context, so the shared instance is not tied
        // to the activity passed in.
        this.cartManager = DatabaseHelper.getInstance(context.getApplicationContext());
        this.attributeIds = new ArrayList<>();
        this.expanded = expanded;
        this.storeId = xstoreId;
    }

    /**
     * Same as the first constructor, but it also takes the attribute ids as one comma-separated
     * string.
     */
    public ProductListAdapter(Context context, List<Product> items, boolean expanded, String attrIds, String xstoreId) {
        this.items = items;
        this.context = context;
        this.cartManager = DatabaseHelper.getInstance(context.getApplicationContext());
        this.attributeIds = new ArrayList<>();
        this.expanded = expanded;
        this.storeId = xstoreId;
        // attrIds must not be null, since isEmpty is called on it directly. An empty string keeps
        // the empty list; "4,7" becomes ["4", "7"]. split drops trailing empty pieces, so "4,7,"
        // also gives two entries, while "4,,7" keeps an empty middle entry.
        if (!attrIds.isEmpty()) {
            ArrayList<String> myStringArrayList = new ArrayList<>();
            myStringArrayList.addAll(Arrays.asList(attrIds.split(",")));
            this.attributeIds = myStringArrayList;
        }
    }

    //before the views from below custom view holder can be displayed on the screen
    @Override
    public void onBindViewHolder(ProductViewHolder holder, final int position) {

        //get current data to display from the specified position of the adapter
        final Product product = items.get(position);

        //populate view with the correct data
        holder.nameText.setText(product.getName().toString());

        // The price string must parse as a double. Any value under 0.01, such as "0" or "0.004",
        // hides the price with INVISIBLE rather than GONE, so the row keeps its layout width.
        if(Double.parseDouble(product.getPrice().toString()) < 0.01 ){
            holder.priceText.setVisibility(View.INVISIBLE);
        }
        else {
            // Set back to VISIBLE because a recycled holder may still carry INVISIBLE from a
            // zero-priced product.
            holder.priceText.setVisibility(View.VISIBLE);
            // Two decimals are always shown, so a price of "12.5" displays as "BND 12.50";
            // String.format uses the default locale.
            holder.priceText.setText("BND " + String.format("%.2f", Double.parseDouble(product.getPrice().toString())));
        }

        //show number of products selected
        int products = cartManager.countProductsByProduct(storeId, product.getId());
        // The count comes from the cart for this store and product id; zero hides the badge
        // entirely, and for example 3 shows "3".
        if(products > 0){
            holder.quantityText.setVisibility(View.VISIBLE);
            holder.quantityText.setText(String.valueOf(products));
        }else{
            holder.quantityText.setVisibility(View.GONE);
        }

        //set the default value of the checkbox to false
        holder.checkBox.setChecked(false);

        // A null picture throws on equals and, like any failure while building the request, falls
        // into the catch, which hides the thumbnail.
        try {
            //set product image to image view
            if(product.getPicture().equals("na")){
                // The literal "na" marks a product with no picture.
                holder.imageView.setVisibility(View.GONE);
            }
            else {
                holder.imageView.setVisibility(View.VISIBLE);

                Uri uri = Uri.parse(product.getPicture());
                // Decoding is capped at 100 by 100 for the small thumbnail.
                ImageRequest request = ImageRequestBuilder
                        .newBuilderWithSource(uri)
                        .setResizeOptions(new ResizeOptions(100, 100))
                        .build();
                // Passing the recycled row's existing controller lets Fresco reuse it instead of
                // building a fresh one for every bind.
                DraweeController controller = Fresco.newDraweeControllerBuilder().setOldController(holder.imageView.getController())
                        .setImageRequest(request)
                        .build();
                holder.imageView.setController(controller);
            }
        }catch(Exception e){
            holder.imageView.setVisibility(View.GONE);
        }

        //when product image is clicked
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            //the onclick method of the adapter
            @Override
            public void onClick(View v) {

                //get the xml file you are gonna use as custom dialog (popup)
                View promptsView = LayoutInflater.from(context).inflate(R.layout.custom_product_popup, null);

                //builder for the popup dialog
                final androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(context);

                //here you will use the builder to instantiate
                final androidx.appcompat.app.AlertDialog dialog = alertDialogBuilder.create();

                // The window is sized to 600 by 400 pixels before the dialog is shown.
                dialog.getWindow().setLayout(600, 400); //SPECIFY THE WIDTH & HEIGHT HERE
                dialog.setView(promptsView); //set the view that you are gonna use as a dialog

                //this will execute everything that you need to do while the dialog is going to be shown
                dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    // The dialog's child views are looked up here, once the dialog is showing,
                    // which is why the setup runs in the show listener.
                    @Override
                    public void onShow(DialogInterface dialogInterface) {

                        //get the elements that are needed to be populated with data
                        final com.facebook.drawee.view.DraweeView productImage = (SimpleDraweeView) dialog.findViewById(R.id.productImage);
                        TextView productName = (TextView) dialog.findViewById(R.id.productName);
                        TextView storeName = (TextView) dialog.findViewById(R.id.storeName);
                        ImageView cancelButton = (ImageView) dialog.findViewById(R.id.cancel);
                        TextView price = (TextView) dialog.findViewById(R.id.price);
                        TextView descriptionProduct = (TextView) dialog.findViewById(R.id.descriptionProduct);
                        LinearLayout lay2 = (LinearLayout) dialog.findViewById(R.id.lay2);

                        //populate the popup with the product data
                        productName.setText(product.getName());
                        storeName.setText(product.getMerchant());
                        // Same rule as the row: under 0.01 hides the price. No VISIBLE branch is
                        // needed because the popup view is inflated fresh on each click.
                        if(Double.parseDouble(product.getPrice().toString()) < 0.01 ){
                            price.setVisibility(View.INVISIBLE);
                        }
                        else {
                            price.setText("BND " + String.format("%.2f", Double.parseDouble(product.getPrice().toString())));
                        }

                        //the cancel button of the modal or dialog, to dismiss the modal
                        cancelButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });

                        descriptionProduct.setText(product.getDescription());

                        // Any failure in wiring the close button or loading the large image is
                        // swallowed, so the popup still shows, just without those parts.
                        try {
                            //the close button of the modal or dialog, to dismiss the modal
                            promptsView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                            if(product.getPicture().equals("na")){
                                productImage.setVisibility(View.GONE);
                            }
                            else {
                                Uri uri = Uri.parse(product.getPicture());
                                // The popup requests a larger 400 by 400 decode than the 100 by
                                // 100 thumbnail.
                                ImageRequest request = ImageRequestBuilder
                                        .newBuilderWithSource(uri)
                                        .setResizeOptions(new ResizeOptions(400, 400))
                                        .build();
                                DraweeController controller = Fresco.newDraweeControllerBuilder().setOldController(productImage.getController())
                                        .setImageRequest(request)
                                        .build();
                                productImage.setController(controller);
                            }
                        }catch(Exception e){

                        }
                    }
                });

                //show the dialog into the current window
                dialog.show();
            }
        });

        //add button of the item
        holder.addLayout.setOnClickListener(new View.OnClickListener() {
            //the onclick method of the adapter
            @Override
            public void onClick(View v) {

                ((DeliveryFormServicesActivity)context).showLoading();
                // Clearing this store's temporary option choices first means picks from a
                // previously opened product popup cannot leak into this product.
                cartManager.deleteCartTempByStore(storeId);

                //get the xml file you are gonna use as custom dialog (popup)
                final View promptsView = LayoutInflater.from(context).inflate(R.layout.popup_domo_go, null);

                //builder for the popup dialog
                final androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(context);

                //here you will use the builder to instantiate
                final androidx.appcompat.app.AlertDialog dialog = alertDialogBuilder.create();
                dialog.setView(promptsView); //set the view that you are gonna use as a dialog

                //get the elements that are needed to be populated with data
                TextView productName = (TextView) promptsView.findViewById(R.id.name);
                TextView price = (TextView) promptsView.findViewById(R.id.price);
                TextView category = (TextView) promptsView.findViewById(R.id.category_name);
                EditText remarks = (EditText) promptsView.findViewById(R.id.remarks);
                RecyclerView rvAttributes = (RecyclerView) promptsView.findViewById(R.id.rvAttributes);

                //populate the popup with the product data
                productName.setText(product.getName());
                category.setText(product.getProductCategory());
                if(Double.parseDouble(product.getPrice().toString()) < 0.01 ){
                    price.setVisibility(View.INVISIBLE);
                }
                else {
                    price.setText("BND " + String.format("%.2f", Double.parseDouble(product.getPrice().toString())));
                }

                // The attribute chooser gets the same store and product ids that the preselection
                // loop below writes with.
                FoodAttributesAdapter popupAdapter = new FoodAttributesAdapter(context, product.getAttributes(), storeId, product.getId());

                //preselect the first option of every attribute
                for (ProductAttribute attribute : product.getAttributes()) {
                    // The counter with break stores only the first option of each attribute, and
                    // an attribute with no options stores nothing. For example, Size [S, M] and
                    // Sauce [A, B] write (Size, S) and (Sauce, A).
                    int i = 0;
                    for (ProductOption option : attribute.getOptions()) {
                        if(i > 0) {
                            break;
                        }
                        cartManager.upsertCartTemp(product.getId(), storeId, attribute.getId(), option.getId());
                        i++;
                    }
                }

                // The attribute list is laid out vertically inside the popup, and its adapter is
                // attached only after the preselection writes are done.
                rvAttributes.setHasFixedSize(true);
                rvAttributes.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
                rvAttributes.setAdapter(popupAdapter);

                promptsView.findViewById(R.id.add_cart).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Confirming reads the summary of the temporary choices for this product
                        // and store and inserts the product into the cart with it, passing an
                        // empty final argument.
                        String attributeIds = cartManager.getCartTempSummary(product.getId(), storeId);
                        cartManager.insertProduct(product.getId(), storeId, attributeIds, "");

                        Intent i3 = new Intent(context, DeliveryFormPickupActivity.class);
                        i3.putExtra("minimum_order", i3.getStringExtra("0"));
                        // Product ids, attribute ids and the user's id are read from the cart
                        // after the insert above, so they already include this product.
                        i3.putExtra("product_ids", cartManager.getProductIdsByStore(storeId));
                        i3.putExtra("attribute_ids", cartManager.getAttributesByStore(storeId));
                        i3.putExtra("customer_id", cartManager.getUser().getUserId());
                        i3.putExtra("merchant_id", "23593");
                        i3.putExtra("merchant", "domoGo");
                        // The preorder, pickup-first, prep and original-order extras are fixed to
                        // "0" in this flow and are not taken from the store.
                        i3.putExtra("preorder", "0");
                        i3.putExtra("pickup_first", "0");
                        i3.putExtra("prep_id", "0");
                        i3.putExtra("original_order_id", "0");
                        i3.putExtra("max_hours", product.getMaxHours());
                        context.startActivity(i3);

                        // The dialog is dismissed only after the pickup screen has been started.
                        dialog.dismiss();
                    }
                });

                promptsView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                // hideLoading is called once the popup is actually on screen, closing the loading
                // state that began at the start of the add click.
                dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialogInterface) {
                        ((DeliveryFormServicesActivity)context).hideLoading();
                    }
                });

                //show the dialog into the current window
                dialog.show();
            }
        });

        // The last row gets a plain white add area. Every other row gets a fresh copy of the
        // holder's original background, which also restores it on a recycled holder that was last
        // bound as the final row.
        if(position == getItemCount() - 1) {
            holder.addLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
        } else {
            // newDrawable gives each row its own drawable instance, so changes to one row's
            // background do not spread to others; a holder with no original background gets null.
            holder.addLayout.setBackground(holder.addBackground != null ? holder.addBackground.newDrawable() : null);
        }
    }

    //this method will return an instance of the ViewHolder we created
    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated without a parent, so the layout params are set explicitly to make it
        // full width with wrapped height.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.inner_store_items, null);
        view.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ProductViewHolder(view);
    }

    //return the item count of the adapter
    @Override
    public int getItemCount() {
        // A null list reports zero rows instead of throwing.
        return items != null ? items.size() : 0;
    }

    //our adapter basically will return our custom made view holder
    public class ProductViewHolder extends RecyclerView.ViewHolder {

        //fetch the views from the XML file, and load them into the view holder
        protected SimpleDraweeView imageView;
        protected TextView nameText;
        protected TextView priceText;
        protected TextView quantityText;
        protected TextView idText;
        protected LinearLayout addLayout;
        protected CheckBox checkBox;
        protected LinearLayout attributesLayout;
        protected ImageView expandIcon;
        protected RecyclerView attributesList;
        /**
         * The original background state is captured when the holder is built, before any bind can
         * replace it with white.
         */
        protected Drawable.ConstantState addBackground;

        public ProductViewHolder(View v) {
            super(v);

            //retrieve the views by their ids
            idText = (TextView) v.findViewById(R.id.id);
            nameText = (TextView) v.findViewById(R.id.product_name);
            quantityText = (TextView) v.findViewById(R.id.total_quantity);
            imageView = (SimpleDraweeView) v.findViewById(R.id.product_image);
            addLayout = (LinearLayout) v.findViewById(R.id.linearLayout4);
            attributesLayout = (LinearLayout) v.findViewById(R.id.attributes_layout);
            checkBox = (CheckBox) v.findViewById(R.id.thischeck);
            expandIcon = (ImageView) v.findViewById(R.id.expand);
            attributesList = (RecyclerView) v.findViewById(R.id.attributes_recycler);
            priceText = (TextView) v.findViewById(R.id.price);
            // Capturing the state from the freshly inflated view is what lets the bind step
            // restore the XML background on rows that were later painted white.
            addBackground = addLayout.getBackground() != null ? addLayout.getBackground().getConstantState() : null;
        }
    }
}

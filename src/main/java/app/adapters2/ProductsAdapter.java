/*
 * Lists a store's products, each with a name, a price, an image and a badge counting how many
 * units of that product are in the cart identified by cartId. Those counts come from
 * DatabaseHelper. Tapping a row opens a quantity dialog. Confirming it replaces the product's
 * stored cart rows with one row per unit, carrying the typed remark, updates the badge and, when
 * the host is ViewStoreNoAttributeV2Activity, refreshes its cart count. The dialog's working
 * quantity lives in the row's ViewHolder, which the nested listeners share. Tapping the image
 * opens a larger popup with the merchant and description.
 */
package app.adapters2;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.rallerex.domo.R;
import com.rallerex.domo.activities.domoV2.ViewStoreNoAttributeV2Activity;
import com.rallerex.domo.models.objects.ProductItem;

import java.util.List;

import app.db.DatabaseHelper;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

public class ProductsAdapter extends RecyclerView.Adapter<ProductsAdapter.ProductViewHolder> {
    Context context;
    /**
     * When false, confirming the quantity dialog only closes it and nothing is written to the
     * cart.
     */
    boolean canAddToCart = false;
    /**
     * Text shown above the remarks field in the quantity dialog.
     */
    String defaultRemark = "Anything specific you would like to let us know regarding this item.";
    String cartId;
    DatabaseHelper cartStore;
    private List<ProductItem> items;
    private String imageUrl;

    public ProductsAdapter(final Context context, final List<ProductItem> items, boolean canAddToCart, String cartId, String defaultRemark) {
        this.items = items;
        this.context = context;
        this.cartStore = DatabaseHelper.getInstance(context.getApplicationContext());
        this.canAddToCart = canAddToCart;
        this.cartId = cartId;
        // A null value, or one of two characters or fewer, keeps the built-in text: "OK" keeps it,
        // while "No ice" replaces it.
        if (defaultRemark != null) {
            if (defaultRemark.length() > 2) {
                this.defaultRemark = defaultRemark;
            }
        }
    }

    @Override
    public void onBindViewHolder(final ProductsAdapter.ProductViewHolder holder, final int position) {
        final ProductItem item = items.get(position);
        // The count is read from the cart store on each bind, so the badge follows what is stored
        // and not any unsaved dialog value.
        int cartCount = cartStore.countProductsByProduct(this.cartId, item.getId());
        holder.productNameView.setText(item.getName().toString());
        holder.priceView.setText("BND " + String.format("%.2f", Double.parseDouble(item.getPrice().toString())));

        // The badge is shown with the count when there is one and hidden otherwise.
        if (cartCount > 0) {
            holder.quantityView.setVisibility(View.VISIBLE);
            holder.quantityView.setText(String.valueOf(cartCount));
        } else {
            holder.quantityView.setVisibility(View.GONE);
        }

        try {
            // The value "na" hides the image. A null picture throws inside the try, and the empty
            // catch leaves the image view as it was.
            if (item.getPicture().equals("na")) {
                holder.productImage.setVisibility(View.GONE);
            } else {
                holder.productImage.setVisibility(View.VISIBLE);
                // Fresco decodes the picture resized to 100 by 100.
                ImageRequest imageRequest =
                        ImageRequestBuilder
                                .newBuilderWithSource(Uri.parse(item.getPicture()))
                                .setResizeOptions(new ResizeOptions(100, 100))
                                .build();

                // Passing the old controller lets Fresco reuse it when this holder is recycled for
                // another product.
                holder.productImage.setController(Fresco.newDraweeControllerBuilder()
                        .setOldController(holder.productImage.getController())
                        .setImageRequest(imageRequest)
                        .build());
            }
        } catch (Exception e) {

        }

        final ProductViewHolder thisHolder = holder;
        // The listener keeps this holder so the dialog can read and write the row's quantity and
        // badge.
        holder.rowLayout.setOnClickListener(new AddToCartClickListener(this, item, thisHolder));

        // Only the last row gets a white background; other rows have none.
        if (position == getItemCount() - 1) {
            holder.rowLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
        } else {
            holder.rowLayout.setBackground(null);
        }

        // This block runs after the first one and sets the controller again at 120 by 120, so this
        // request is the one left on the view. It also records the picture in imageUrl.
        try {
            if (item.getPicture().equals("na")) {
                holder.productImage.setVisibility(View.GONE);
            } else {
                Uri imageUri = Uri.parse(item.getPicture());
                imageUrl = item.getPicture();
                ImageRequest imageRequest =
                        ImageRequestBuilder
                                .newBuilderWithSource(imageUri)
                                .setResizeOptions(new ResizeOptions(120, 120))
                                .build();

                holder.productImage.setController(Fresco.newDraweeControllerBuilder()
                        .setOldController(holder.productImage.getController())
                        .setImageRequest(imageRequest)
                        .build());
            }
        } catch (Exception e) {

        }

        // Tapping the image opens a larger product popup and does not open the add-to-cart dialog.
        holder.productImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                View popupView = LayoutInflater.from(context).inflate(R.layout.custom_product_popup, null);

                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
                final AlertDialog dialog = dialogBuilder.create();
                // The window size is given in pixels, 600 wide by 400 high.
                dialog.getWindow().setLayout(600, 400);
                dialog.setView(popupView);

                // The views are looked up in onShow because the dialog builds its content only
                // when show() is called.
                dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialogInterface) {
                        SimpleDraweeView productImage = (SimpleDraweeView) dialog.findViewById(R.id.productImage);
                        TextView productNameView = (TextView) dialog.findViewById(R.id.productName);
                        TextView storeNameView = (TextView) dialog.findViewById(R.id.storeName);
                        ImageView cancel = (ImageView) dialog.findViewById(R.id.cancel);
                        TextView priceView = (TextView) dialog.findViewById(R.id.price);
                        TextView descriptionView = (TextView) dialog.findViewById(R.id.descriptionProduct);
                        LinearLayout lay = (LinearLayout) dialog.findViewById(R.id.lay2);
                        productNameView.setText(item.getName());
                        storeNameView.setText(item.getMerchant());
                        priceView.setText("BND " + String.format("%.2f", Double.parseDouble(item.getPrice().toString())));
                        cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });

                        descriptionView.setText(item.getDescription());
                        try {
                            // For any non-null picture this test is false, so the picture loads at
                            // 400 by 400. A null picture throws and the catch leaves the popup
                            // without an image.
                            if (item.getPicture().equals(null)) {

                            } else {
                                Uri imageUri = Uri.parse(item.getPicture());
                                ImageRequest imageRequest =
                                        ImageRequestBuilder
                                                .newBuilderWithSource(imageUri)
                                                .setResizeOptions(new ResizeOptions(400, 400))
                                                .build();

                                productImage.setController(Fresco.newDraweeControllerBuilder()
                                        .setOldController(productImage.getController())
                                        .setImageRequest(imageRequest)
                                        .build());
                                // The close view, like the cancel icon, dismisses the popup. It is
                                // wired only on the path where the image request is built.
                                View custominfo = popupView.findViewById(R.id.close);
                                custominfo.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();
                                    }
                                });
                            }

                        } catch (Exception e) {

                        }
                    }
                });
                dialog.show();


            }
        });



    }

    @Override
    public int getItemCount() {
        return (items != null) ? items.size() : 0;
    }

    @Override
    public ProductsAdapter.ProductViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.inner_products_view_v2, null);
        view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));

        return new ProductsAdapter.ProductViewHolder(view);
    }

    /**
     * Opens the add-to-cart dialog for one product. Its nested listeners change holder.quantity
     * and commit it to the cart store on confirm.
     */
    class AddToCartClickListener implements View.OnClickListener {
        final ProductsAdapter adapter;
        final ProductItem product;
        final ProductViewHolder holder;

        AddToCartClickListener(ProductsAdapter adapter, ProductItem product, final ProductViewHolder holder) {
            this.adapter = adapter;
            this.product = product;
            this.holder = holder;
        }

        @Override
        public void onClick(View view) {
            View popupView = LayoutInflater.from(adapter.context).inflate(R.layout.popup_add_to_cart_no_attributes, null);
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(adapter.context);
            final AlertDialog dialog = dialogBuilder.create();

            dialog.setView(popupView);

            TextView nameView = popupView.findViewById(R.id.name);
            TextView priceView = popupView.findViewById(R.id.price);
            TextView removeButton = popupView.findViewById(R.id.subtract);
            TextView addButton = popupView.findViewById(R.id.add);
            TextView tvRemarks = popupView.findViewById(R.id.tvRemarks);
            TextView quantityView = popupView.findViewById(R.id.total_quantity);
            EditText remarksView = popupView.findViewById(R.id.remarks);


            tvRemarks.setText(adapter.defaultRemark);

            // The dialog starts from the stored count, so three stored rows show 3. Unsaved
            // changes from an earlier cancelled dialog are discarded here.
            holder.quantity = adapter.cartStore.countProductsByProduct(adapter.cartId, product.getId());

            nameView.setText(product.getName());
            priceView.setText("BND " + String.format("%.2f", Double.parseDouble(product.getPrice().toString())));
            quantityView.setText(String.valueOf(holder.quantity));

            addButton.setOnClickListener(new QuantityIncrementListener(this, quantityView));
            removeButton.setOnClickListener(new QuantityDecrementListener(this, quantityView));
            popupView.findViewById(R.id.add_cart).setOnClickListener(new AddToCartConfirmListener(this, remarksView, dialog));
            popupView.findViewById(R.id.cancel).setOnClickListener(new AddToCartCancelListener(this, dialog));
            dialog.show();
        }

        class QuantityIncrementListener implements View.OnClickListener {
            final AddToCartClickListener clickListener;
            final TextView quantityView;

            QuantityIncrementListener(AddToCartClickListener clickListener, TextView quantityView) {
                this.clickListener = clickListener;
                this.quantityView = quantityView;
            }

            public void onClick(View v) {
                // Quantity is capped at 99
                if (clickListener.holder.quantity < 99) {
                    clickListener.holder.quantity = (clickListener.holder.quantity + 1);
                    quantityView.setText(String.valueOf(clickListener.holder.quantity));
                } else {
                    // At 99 a tap only rewrites "99" and leaves the value unchanged.
                    quantityView.setText("99");
                }
            }
        }

        class QuantityDecrementListener implements View.OnClickListener {
            final AddToCartClickListener clickListener;
            final TextView quantityView;

            QuantityDecrementListener(AddToCartClickListener clickListener, TextView quantityView) {
                this.clickListener = clickListener;
                this.quantityView = quantityView;
            }

            public void onClick(View v) {
                // The quantity never drops below zero; at 0 a tap only rewrites "0".
                if (clickListener.holder.quantity >= 1) {
                    clickListener.holder.quantity = (clickListener.holder.quantity - 1);
                    quantityView.setText(String.valueOf(clickListener.holder.quantity));
                } else {
                    quantityView.setText("0");
                }
            }
        }

        class AddToCartConfirmListener implements View.OnClickListener {
            final AddToCartClickListener clickListener;
            final EditText remarksInput;
            final AlertDialog dialog;

            AddToCartConfirmListener(AddToCartClickListener clickListener, EditText remarksView, AlertDialog dialog) {
                this.clickListener = clickListener;
                this.remarksInput = remarksView;
                this.dialog = dialog;
            }

            public void onClick(View v) {
                if (clickListener.adapter.canAddToCart) {
                    int quantity = clickListener.holder.quantity;
                    // Every stored row for this product in this cart, under the same "0" argument
                    // used by the inserts, is deleted first. The new quantity therefore replaces
                    // the stored amount instead of adding to it.
                    clickListener.adapter.cartStore.deleteProduct(clickListener.product.getId(), "0", clickListener.adapter.cartId);
                    View indicator = clickListener.holder.quantityView;

                    // A quantity of 3 inserts three rows that all carry the same remark. A
                    // quantity of 0 leaves the product with no rows and hides the badge.
                    if (quantity > 0) {
                        indicator.setVisibility(View.VISIBLE);
                        clickListener.holder.quantityView.setText(String.valueOf(quantity));

                        // One cart row is stored per unit of quantity
                        for (int i = 0; i < clickListener.holder.quantity; i++) {
                            clickListener.adapter.cartStore.insertProduct(clickListener.product.getId(), clickListener.adapter.cartId, "0", remarksInput.getText().toString());
                        }
                    } else {
                        indicator.setVisibility(View.GONE);
                    }

                    // The legacy store pages (user.ViewMerchantProductsActivity, MerchantViewProfileActivity) list products here too.
                    if (clickListener.adapter.context instanceof ViewStoreNoAttributeV2Activity)
                    ((ViewStoreNoAttributeV2Activity) clickListener.adapter.context).updateCartCount();
                }
                // Dismissal happens whether or not anything was stored.
                dialog.dismiss();
            }
        }


        /**
         * Cancel only closes the dialog. The edited quantity stays on the holder but is reset from
         * the store the next time the dialog opens.
         */
        class AddToCartCancelListener implements View.OnClickListener {
            final AddToCartClickListener clickListener;
            final AlertDialog dialog;

            AddToCartCancelListener(AddToCartClickListener clickListener, AlertDialog dialog) {
                this.clickListener = clickListener;
                this.dialog = dialog;
            }

            public void onClick(View v) {
                dialog.dismiss();
            }
        }

    }

    public class ProductViewHolder extends RecyclerView.ViewHolder {
        protected TextView idLabel;
        protected TextView productNameView;
        protected TextView priceView;
        protected SimpleDraweeView productImage;
        protected LinearLayout rowLayout;
        protected LinearLayout attributesLayout;
        protected TextView quantityView;
        protected CheckBox selectCheck;
        protected android.widget.ImageView expandIcon;
        protected RecyclerView attributesRecycler;
        /**
         * Working quantity for the open add-to-cart dialog, seeded from the cart store and written
         * back only on confirm.
         */
        protected int quantity;

        public ProductViewHolder(android.view.View view) {
            super(view);
            this.idLabel = (TextView) view.findViewById(R.id.id);
            this.productNameView = (TextView) view.findViewById(R.id.product_name);
            this.quantityView = (TextView) view.findViewById(R.id.total_quantity);
            this.productImage = (SimpleDraweeView) view.findViewById(R.id.product_image);
            this.rowLayout = (LinearLayout) view.findViewById(R.id.linearLayout4);
            this.attributesLayout = (LinearLayout) view.findViewById(R.id.attributes_layout);
            this.selectCheck = (CheckBox) view.findViewById(R.id.thischeck);
            this.expandIcon = (android.widget.ImageView) view.findViewById(R.id.expand);
            this.attributesRecycler = (RecyclerView) view.findViewById(R.id.attributes_recycler);
            this.priceView = (TextView) view.findViewById(R.id.price);
        }
    }

}

/*
 * Shows a store's products as rows with a name, a price, a cart count badge and a thumbnail.
 * Binding a row reads the cart database for how many units of that product are already in this
 * store's cart. Tapping the image opens a detail popup. Tapping the row opens the add-to-cart
 * popup through AddToCartListener, which reads context, cartStore, storeId and canAddToCart
 * straight from this adapter. Both constructors apply a language saved in preferences before any
 * row is bound. The six-argument constructor also splits a comma-separated ordering string into
 * selectedAttributes.
 */
package app.adapters2;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.db.DatabaseHelper;
import com.facebook.FacebookSdk;
import com.facebook.drawee.view.SimpleDraweeView;
import com.rallerex.domo.R;
import com.rallerex.domo.models.objects.Product;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class StoreItemsAdapter extends RecyclerView.Adapter<StoreItemsAdapter.StoreItemViewHolder> {
    /**
     * Used as given; a null list shows zero rows.
     */
    private List<Product> products;
    /**
     * Package-private so the popup listeners can read it. Those listeners cast it to
     * ViewStoreV2Activity.
     */
    Context context;
    DatabaseHelper cartStore;
    private ArrayList<String> selectedAttributes;
    private int selectedIndex = -1;

    /**
     * When false, the popup's add button only dismisses the dialog and leaves the cart alone.
     */
    boolean canAddToCart=false;
    String storeId;
    /**
     * The default note is read from resources through the Facebook SDK's application context when
     * the adapter is created.
     */
    private String remarksNote= FacebookSdk.getApplicationContext().getResources().getString(R.string.remarks_note);;
    public StoreItemsAdapter(Context context, List<Product> products, boolean canAddToCart, String storeId, String note) {
        this.products = products;

        this.context = context;
        cartStore = DatabaseHelper.getInstance(context.getApplicationContext());
        selectedAttributes = new ArrayList<>();
        this.canAddToCart=canAddToCart;

        this.storeId=storeId;
        SetActiveLanguage();
        // Only notes longer than two characters replace the default, so null, "" or "ok" keep the
        // resource text.
        if (note!=null && note.length()>2)
        {
            remarksNote = note;
        }
    }

    /**
     * This overload fills selectedAttributes from a comma-separated ordering string. ordering must
     * be non-null, because isEmpty() is called on it directly.
     */
    public StoreItemsAdapter(Context context, List<Product> products, boolean canAddToCart, String ordering, String storeId, String note) {
        this.products = products;

        this.context = context;
        cartStore = DatabaseHelper.getInstance(context.getApplicationContext());
        selectedAttributes = new ArrayList<>();
        this.canAddToCart=canAddToCart;
        this.storeId=storeId;

        SetActiveLanguage();

        // "a,b,c" gives [a, b, c], and an empty string leaves the list empty. The fixed-size list
        // from Arrays.asList is copied into a growable ArrayList.
        if (!ordering.isEmpty()) {
            ArrayList<String> itemswithStar = new ArrayList<>();
            List<String> itemsWithoutStar = Arrays.asList(ordering.split(","));
            itemswithStar.addAll(itemsWithoutStar);
            selectedAttributes = itemswithStar;
        }
        if (note!=null && note.length()>2)
        {
            remarksNote = note;
        }
    }

    /**
     * Reads the saved language tag and applies it. If no tag is saved, the device language is
     * left as it is.
     */
    private void SetActiveLanguage() { //this method sets up the active language used in the app.
        SharedPreferences sharedPreferences_Lang = context.getSharedPreferences("Settings", Context.MODE_PRIVATE); //shared preferences file name
        String lang = sharedPreferences_Lang.getString("My Lang", ""); //"My Lang" is the key, which is used as the shared preferences ID
        if (lang.isEmpty()) {
            return;
        }
        setLocale(lang);
    }

    private void setLocale(String lang) { //specify the pattern of the locale/language
        // The locale is built from the saved tag alone, with no country part.
        Locale myLocale = new Locale(lang);
        Configuration conf = new Configuration();
        // Both the JVM default locale and the application resources' configuration change, so
        // strings loaded through those resources afterwards use the new language.
        Locale.setDefault(myLocale);
        conf.locale = myLocale;
        context.getApplicationContext().getResources().updateConfiguration(conf, context.getApplicationContext().getResources().getDisplayMetrics());
        //the above code line sets the new locale


        SharedPreferences.Editor editor = context.getSharedPreferences("Settings", Context.MODE_PRIVATE).edit(); //shared preferences file name
        // The tag that was just read is written back unchanged.
        editor.putString("My Lang", lang); //"My Lang" is the key which is used as the shared preferences ID, and the second argument is the language object, set to the new locale to remember the choice
        editor.apply(); //this line finished all the work, and stores the chosen language in the shared preferences, in the new locale
    }

    @Override
    public int getItemCount() {
        return products != null ? products.size() : 0;
    }

    @Override
    public void onBindViewHolder(final StoreItemViewHolder holder, final int position) {
        final Product product = products.get(position);

        holder.productName.setText(product.getName().toString());

        // Visibility is set back to VISIBLE on the else path because a recycled row may still be
        // hidden from a free product bound earlier.
        if(Double.parseDouble(product.getPrice().toString())<0.01) holder.priceView.setVisibility(View.INVISIBLE);
        else {
            holder.priceView.setVisibility(View.VISIBLE);
            holder.priceView.setText("BND "+String.format("%.2f", Double.parseDouble(product.getPrice().toString())));
        }

        // The confirm listener inserts one cart row per unit, so this row count is the quantity
        // already in the cart. Zero hides the badge.
        final int quantity = cartStore.countProductsByProduct(storeId, product.getId());
        if (quantity > 0) {
            holder.totalQuantity.setVisibility(View.VISIBLE);
            holder.totalQuantity.setText(String.valueOf(quantity));


        } else holder.totalQuantity.setVisibility(View.GONE);

        // The checkbox is cleared on every bind, so a recycled row never keeps an earlier tick.
        holder.checkBox.setChecked(false);

        try {
            // "na" marks a product with no picture, and the image is hidden. Any exception while
            // building the request hides the image.
            if(product.getPicture().equals("na")){
                holder.productImage.setVisibility(View.GONE);
            }else{
                holder.productImage.setVisibility(View.VISIBLE);
                // Fresco decodes the thumbnail resized to 100 by 100. The old controller is passed
                // so the recycled view's controller can be reused.
                com.facebook.imagepipeline.request.ImageRequest request = com.facebook.imagepipeline.request.ImageRequestBuilder.newBuilderWithSource(Uri.parse(
                        product.getPicture()))
                        .setResizeOptions(new com.facebook.imagepipeline.common.ResizeOptions(100, 100))
                        .build();
                holder.productImage.setController(com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder().setOldController(holder.productImage.getController())
                        .setImageRequest(request)
                        .build());
            }
        } catch (Exception e) {
            holder.productImage.setVisibility(View.GONE);
        }

        holder.productImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LayoutInflater productInflater = LayoutInflater.from(context);
                View PopUpPView = productInflater.inflate(R.layout.custom_product_popup,null);

                AlertDialog.Builder dialogBuilder=new AlertDialog.Builder(context);
                AlertDialog dialog = dialogBuilder.create();
                // The window size is set to 600 by 400 pixels on the dialog before it is shown.
                dialog.getWindow().setLayout(600, 400);


                dialog.setView(PopUpPView);
                final AlertDialog ad =dialog;
                // Views are looked up in the show listener because the dialog's content view is
                // installed only when it is shown.
                dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialogInterface) {

                        SimpleDraweeView productImage = (SimpleDraweeView) ad.findViewById(R.id.productImage);
                        TextView productName =(TextView) ad.findViewById(R.id.productName);
                        TextView storeName =(TextView) ad.findViewById(R.id.storeName);
                        final ImageView cancelBtn=(ImageView) ad.findViewById(R.id.cancel);
                        final TextView price =(TextView) ad.findViewById(R.id.price);
                        final TextView description = (TextView) ad.findViewById(R.id.descriptionProduct);
                        final LinearLayout layBottom = (LinearLayout) ad.findViewById(R.id.lay2);


                        productName.setText(product.getName());
                        storeName.setText(product.getMerchant());

                        if(Double.parseDouble(product.getPrice().toString())<0.01) price.setVisibility(View.INVISIBLE);
                        else price.setText("BND "+String.format("%.2f", Double.parseDouble(product.getPrice().toString())));


                        cancelBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ad.dismiss();
                            }
                        });
                        description.setText( product.getDescription());

                        // Any exception here, from the close button lookup or the image request,
                        // is swallowed, and the popup stays open without that part.
                        try {
                            PopUpPView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    ad.dismiss();
                                }
                            });
                            if(product.getPicture().equals("na")){
                                productImage.setVisibility(View.GONE);
                            }else{
                                // The detail image requests a larger 400 by 400 decode than the
                                // row thumbnail.
                                com.facebook.imagepipeline.request.ImageRequest request = com.facebook.imagepipeline.request.ImageRequestBuilder.newBuilderWithSource(Uri.parse(
                                        product.getPicture()))
                                        .setResizeOptions(new com.facebook.imagepipeline.common.ResizeOptions(400, 400))
                                        .build();
                                productImage.setController(com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder().setOldController(productImage.getController())
                                        .setImageRequest(request)
                                        .build());
                            }
                        } catch (Exception e) {

                        }

                    }
                });
                dialog.show();
            }
        });

        // A new listener is made on each bind and captures this holder and product, so the popup
        // updates the badge on the row that opened it.
        holder.container.setOnClickListener(new AddToCartListener(this, holder, product));

        // Set the background color of the last item to white
        if (position == getItemCount() - 1) {
            // Other rows clear their background, because a recycled view may still carry the white
            // from having been the last row.
            holder.container.setBackgroundColor(context.getResources().getColor(R.color.white));
        } else {
            holder.container.setBackground(null);
        }
    }

    @Override
    public StoreItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the layout params are set by hand to full width and content
        // height.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.inner_store_items, null);

        v.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        return new StoreItemViewHolder(v);
    }

    /**
     * Only productName, priceView, totalQuantity, productImage, checkBox and container are used by
     * onBindViewHolder.
     */
    public class StoreItemViewHolder extends RecyclerView.ViewHolder {
        protected TextView idView;
        protected TextView productName;
        protected TextView totalQuantity;
        protected SimpleDraweeView productImage;
        protected LinearLayout container;

        protected LinearLayout attributesLayout;

        /**
         * The popup's working count, shared by the increment, decrement and confirm listeners. It
         * is separate from the cart count shown in totalQuantity.
         */
        protected int quantity;

        protected CheckBox checkBox;

        protected ImageView expandIcon;

        protected TextView priceView;

        protected RecyclerView attributesRecycler;


        public StoreItemViewHolder(View v) {
            super(v);
            idView                  = (TextView) v.findViewById(R.id.id);
            productName             = (TextView) v.findViewById(R.id.product_name);
            totalQuantity           = (TextView) v.findViewById(R.id.total_quantity);
            productImage            = (SimpleDraweeView) v.findViewById(R.id.product_image);
            container               = (LinearLayout) v.findViewById(R.id.linearLayout4);
            attributesLayout        = (LinearLayout) v.findViewById(R.id.attributes_layout);
            checkBox                = (CheckBox) v.findViewById(R.id.thischeck);
            expandIcon              = (ImageView) v.findViewById(R.id.expand);
            attributesRecycler      = (RecyclerView) v.findViewById(R.id.attributes_recycler);
            priceView = (TextView)v.findViewById(R.id.price);
        }

    }
}

/*
 * Renders stores as an alphabetical directory. A letter header appears on any row whose store name
 * starts with a different letter from the row before, and each row shows name, address, phone,
 * open status, preorder and minimum-order labels, and a circular profile picture loaded through
 * Fresco. Tapping a row opens a store screen chosen by the merchant category, passing the merchant
 * id and picture URL. The context must be an Activity, since binding casts it to check whether it
 * is finishing or destroyed.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.rallerex.domo.R;
import com.rallerex.domo.activities.domoV2.ViewStoreV2Activity;
import com.rallerex.domo.activities.user.ViewMerchantProductsActivity;
import com.rallerex.domo.models.objects.StoreInfo;

import java.util.List;

public class StoreListAdapter extends RecyclerView.Adapter<StoreListAdapter.StoreViewHolder> {

    private List<StoreInfo> stores;
    private Context context;
    private Character sectionLetter = null;

    public StoreListAdapter(Context context,List<StoreInfo> stores) {
        this.stores = stores;
        this.context = context;

    }




    @Override
    public void onBindViewHolder(final StoreViewHolder storeViewHolder, int position) {

        // If the hosting Activity is finishing or destroyed, binding is skipped entirely, so no
        // resources are read and no image is requested for a screen that is going away.
        if(context != null && !((Activity)context).isFinishing() && !((Activity)context).isDestroyed()) {

            final StoreInfo store = stores.get(position);

            // The header compares upper-cased first letters with the preceding row. For "apple",
            // "Avocado", "Bakery" it shows "A" on row 0, hides it on row 1 and shows "B" on row 2,
            // so each letter appears once only when the list is sorted by name.
            if (position == 0) {
                Character head = Character.toUpperCase(store.getStoreName().charAt(0));
                storeViewHolder.letter.setVisibility(View.VISIBLE);
                storeViewHolder.letter.setText(head.toString());
            } else {
                StoreInfo previousProduct = stores.get(position - 1);
                Character currentLetter = Character.toUpperCase(store.getStoreName().charAt(0));
                Character previousLetter = Character.toUpperCase(previousProduct.getStoreName().charAt(0));

                if (!currentLetter.equals(previousLetter)) {
                    storeViewHolder.letter.setVisibility(View.VISIBLE);
                    storeViewHolder.letter.setText(currentLetter.toString());
                } else {
                    storeViewHolder.letter.setVisibility(View.GONE);
                }
            }

            storeViewHolder.name.setText(store.getStoreName());
            storeViewHolder.address.setText(store.getAddress());
            storeViewHolder.phone.setText(store.getPhone());

            // An open flag of "1" shows "SHOP NOW" in green with the open arrow. Any other value
            // shows "VIEW STORE" in dark grey with the closed arrow.
            if(store.getStoreOpen().equals("1")){

                storeViewHolder.openStatus.setText("SHOP NOW");
                storeViewHolder.openStatus.setTextColor(context.getResources().getColor(R.color.domogreen));
                // arrow icon for an open store
                storeViewHolder.arrow.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_store_open_arrow));


            }else{

                storeViewHolder.openStatus.setText("VIEW STORE");
                storeViewHolder.openStatus.setTextColor(context.getResources().getColor(R.color.colorMainDarkGrey));
                // arrow icon for a closed store
                storeViewHolder.arrow.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_store_closed_arrow));

            }
            // The preorder label is shown only for "1" and hidden otherwise, so a recycled row
            // never keeps a stale label.
            if(store.getPreorder().equals("1")){

                storeViewHolder.preorderLabel.setVisibility(View.VISIBLE);
            }else{
                storeViewHolder.preorderLabel.setVisibility(View.GONE);
            }

            System.out.println(store.getStoreName() + " is " + store.getMinOrder());

            // A positive minimum order shows both the label and the amount to two decimals, so 5.5
            // becomes "BND 5.50". Zero or less hides both views.
            if(store.getMinOrder() > 0){
                storeViewHolder.minimumOrderLabel.setVisibility(View.VISIBLE);
                storeViewHolder.minimumOrder.setVisibility(View.VISIBLE);
                storeViewHolder.minimumOrder.setText("BND " + String.format("%.2f",store.getMinOrder()));
            }else{
                storeViewHolder.minimumOrder.setVisibility(View.GONE);
                storeViewHolder.minimumOrderLabel.setVisibility(View.GONE);
            }


            // Only a valid URL loads an image; otherwise the picture is cleared, while a recycled
            // row keeps the previous rounding.
            if (URLUtil.isValidUrl(store.getProfilePic())) { // for valid url image
                // Decoding is limited to 100x100, which keeps memory low for the small thumbnail.
                ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(store.getProfilePic()))
                        .setResizeOptions(new ResizeOptions(100, 100))
                        .build();


                // Passing the old controller lets Fresco reuse it when this view is recycled for
                // another store.
                DraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setOldController(storeViewHolder.profilePic.getController())
                        .setImageRequest(imageRequest)
                        .build();
                storeViewHolder.profilePic.setController(controller);


                // The picture is drawn as a circle with a one-pixel white border.
                int bgColor = context.getResources().getColor(R.color.white);
                RoundingParams parms =RoundingParams.fromCornersRadius(5);
                parms.setBorder(bgColor,1);
                parms.setRoundAsCircle(true);
                storeViewHolder.profilePic.getHierarchy().setRoundingParams(parms);

            } else {
                // Clearing the controller removes the previous store's image from a recycled row.
                storeViewHolder.profilePic.setController(null);
            }



            storeViewHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i;
                    // Category "2" opens ViewStoreV2Activity; "1" and every other value open the
                    // merchant products screen.
                    if("1".equals(store.getMerchantCategoriesIds())){
                        i = new Intent(context, ViewMerchantProductsActivity.class);
                    }else if("2".equals(store.getMerchantCategoriesIds())){
                        i = new Intent(context, ViewStoreV2Activity.class);
                    }else{
                        i = new Intent(context, ViewMerchantProductsActivity.class);
                    }
                    // Both activities receive the same extras: the merchant id and the profile
                    // picture URL.
                    i.putExtra("merchant_id",store.getMerchantId());
                    i.putExtra("profile_pic",store.getProfilePic());
                    context.startActivity(i);

                }
            });


        }
    }


    @Override
    public StoreViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflating with the parent but not attaching it lets the layout's own params apply.
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.inner_store, viewGroup, false);
        return new StoreViewHolder(v);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero items.
        return (stores != null) ? stores.size() : 0;
    }


    public class StoreViewHolder extends RecyclerView.ViewHolder {

      protected TextView name;
      protected TextView minimumOrderLabel;
      protected TextView address;
      protected TextView minimumOrder;
      protected TextView preorderLabel;
      protected TextView phone;
      protected ImageView arrow;
      protected SimpleDraweeView profilePic;
      protected TextView letter;
      protected LinearLayout container;
      protected TextView openStatus;


        public StoreViewHolder(View v) {
            super(v);


            name = (TextView)  v.findViewById(R.id.merchant_name);
            minimumOrderLabel = (TextView) v.findViewById(R.id.minimum_order_lbl);
            address = (TextView) v.findViewById(R.id.address);
            minimumOrder = (TextView) v.findViewById(R.id.minimum_order);
            preorderLabel = (TextView)  v.findViewById(R.id.preorder_lbl);
            phone = (TextView) v.findViewById(R.id.merchant_phone);
            arrow = (ImageView) v.findViewById(R.id.store_go);
            profilePic = (SimpleDraweeView) v.findViewById(R.id.profile_pic);
            letter =  (TextView) v.findViewById(R.id.tvLetter);
            container =(LinearLayout) v.findViewById(R.id.test);
            openStatus = (TextView) v.findViewById(R.id.isItOpen);


        }
    }
}

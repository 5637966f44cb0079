/*
 * Displays a list of stores, each with an open or closed status, a preorder or next-day badge, a
 * minimum order, a profile picture and a letter header at the first store of each initial, and
 * routes a tap to the matching store screen. Each bind first reapplies the language saved in
 * shared preferences, then leaves the row as it is if the hosting activity is finishing or
 * destroyed. A tap picks the target activity from the merchant id, the store's merchant category
 * ids and the categoryId given to the constructor, and passes store fields as extras. As a
 * SectionIndexer, getSections builds the letter list together with the first position of each
 * letter, and getPositionForSection reads those positions back.
 */
package app.adapters2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.rallerex.domo.R;
import com.rallerex.domo.activities.domoGo.DeliveryFormServicesActivity;
import com.rallerex.domo.activities.domoV2.ViewStoreNoAttributeV2Activity;
import com.rallerex.domo.activities.domoV2.ViewStoreV2Activity;
import com.rallerex.domo.models.objects.StoreInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Letter headers compare each store only with the one before it, so the list is expected in name
 * order; an unsorted list can show the same letter header more than once.
 */
public class StoreListAdapter extends RecyclerView.Adapter<StoreListAdapter.StoreViewHolder> implements
        SectionIndexer {

    // ARRAY LIST FOR STORE LIST
    private List<StoreInfo> stores;

    private Context context;

    private Character sectionLetter = null;

    /**
     * Filled by getSections: entry i is the adapter position of the first store in section i. It
     * stays null until getSections has run.
     */
    private ArrayList<Integer> sectionPositions;

    /**
     * Compared with "1000" in the tap handler to decide which domo_xtra and original_order_id
     * extras are sent.
     */
    private String categoryId;

    /**
     * Unlike the other adapters, this one fetches no DatabaseHelper; the context is only kept, and
     * onBindViewHolder casts it to Activity.
     */
    public StoreListAdapter(Context context, List<StoreInfo> stores, String categoryId) {
        this.stores = stores;
        this.context = context;
        this.categoryId = categoryId;
    }

    /**
     * =========================================================
     * [FOR APPLYING LANGUAGE]
     * =========================================================
     */
    private void applyStoredLanguage() {
        // The saved language code is read from the "Settings" preferences under "My Lang"; if it
        // is absent the device language is left as it is.
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("Settings", Context.MODE_PRIVATE);
        String languageCode = prefs.getString("My Lang", "");
        if (languageCode.isEmpty()) {
            return;
        }
        // setAppLanguage also writes the same code back to preferences, so every bind rewrites a
        // value that has not changed.
        setAppLanguage(languageCode);
    }
    private void setAppLanguage(String languageCode) {
        // new Locale takes a bare language code such as "en", with no country part.
        Locale locale = new Locale(languageCode);
        // This also changes the process-wide default locale, which String.format and other
        // locale-sensitive calls later in this adapter use.
        Locale.setDefault(locale);

        Configuration config = new Configuration();
        config.locale = locale;

        // updateConfiguration changes the application resources in place, so later setText(resId)
        // calls, such as the open and closed labels, pick up the new language.
        context.getApplicationContext().getResources().updateConfiguration(config,
                context.getApplicationContext().getResources().getDisplayMetrics());

        SharedPreferences.Editor editor = context.getApplicationContext().getSharedPreferences(
                "Settings", Context.MODE_PRIVATE).edit();
        editor.putString("My Lang", languageCode);
        // apply writes to disk in the background, but the in-memory preferences already hold the
        // new value when it returns.
        editor.apply();
    }
    // ==== END OF APPLY LANGUAGE ====


    @Override
    public StoreViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        // Inflating with the parent and attachToRoot false keeps the layout's own width and height
        // params without adding the view to the parent yet.
        final View view= LayoutInflater.from(parent.getContext())
                .inflate(R.layout.inner_all_stores_v2
                        ,parent, false);
        return new StoreViewHolder(view);
    }

    @Override
    public void onBindViewHolder(StoreViewHolder holder, final int position) {

        // Runs before every row is filled, so a language saved elsewhere takes effect on the next
        // bind.
        applyStoredLanguage();

        //GET SELECTED STORE
        if(this.context != null) {
            // The context must be an Activity for these casts; when the screen is finishing or
            // destroyed, nothing below runs and the holder keeps whatever it showed before.
            if(!((Activity) context).isFinishing() && !((Activity) context).isDestroyed()) {
               final StoreInfo store = this.stores.get(position);

               // Only "1" counts as open; any other value shows the closed text in red.
               if(store.getStoreOpen().equals("1")){
                   holder.isOpenText.setText(R.string.store_open);
                   holder.isOpenText.setTextColor(context.getResources().getColor(R.color.colorNavyGreen));
                   holder.bodyLayout.setVisibility(View.VISIBLE);
               }else{
                   holder.isOpenText.setText(R.string.store_close);
                   holder.isOpenText.setTextColor(context.getResources().getColor(R.color.red));
                   // A closed store hides its body; an open store shows it again.
                   holder.bodyLayout.setVisibility(View.GONE);
               }

               //ALL STORES ALPHABETICAL
               if(position == 0){
                   // The first row always shows its letter because there is no previous store; for
                   // example, "pizza" shows "P".
                   Character tvLetter = Character.toUpperCase(store.getStoreName().charAt(0));
                   holder.letterText.setVisibility(View.VISIBLE);
                   holder.letterText.setText(tvLetter.toString());

                   System.out.println("hello"+ tvLetter.toString());
               }else{
                   final StoreInfo prevStore = this.stores.get(position-1);
                   Character tvLetter = Character.toUpperCase(store.getStoreName().charAt(0));
                   // A header shows only when the uppercased initial differs from the previous
                   // store's: "Apple" after "avocado" gets none, "Bread" after it gets "B". GONE
                   // in the other branch clears a header left on a recycled holder.
                   if(!tvLetter.equals(Character.toUpperCase(prevStore.getStoreName().charAt(0)))){
                       holder.letterText.setVisibility(View.VISIBLE);
                       holder.letterText.setText(tvLetter.toString());
                   }else{
                       holder.letterText.setVisibility(View.GONE);
                   }
               }

               //PUT STORE VALUES TO PLACEHOLDERS

               holder.merchantName.setText(store.getStoreName());

                System.out.println(store.getStoreName()+ " WHERE ID IS "+store.getMerchantId());

               // Next-day wins over preorder. A store with next day "1" shows only the next-day
               // badge, a preorder store without it shows only the preorder badge, and a store
               // with neither shows no badge.
               if (store.getPreorder().equals("1")){

                   if(!store.getNextDay().equals("1")){
                       holder.preorderLabel.setVisibility(View.VISIBLE);
                       holder.nextDayLabel.setVisibility(View.GONE);
                   }else{
                       holder.nextDayLabel.setVisibility(View.VISIBLE);
                       holder.preorderLabel.setVisibility(View.GONE);
                   }

               }else{
                   if(!store.getNextDay().equals("1")){
                       holder.preorderLabel.setVisibility(View.GONE);
                       holder.nextDayLabel.setVisibility(View.GONE);
                   }else{
                       holder.nextDayLabel.setVisibility(View.VISIBLE);
                       holder.preorderLabel.setVisibility(View.GONE);
                   }
               }

               System.out.println(store.getStoreName()+ " is " + store.getMinOrder());

               // A minimum of 0 or less hides both the label and the amount; for example, 5.0
               // shows "BND 5.00".
               if(store.getMinOrder() > 0){
                   holder.minimumOrderLabel.setVisibility(View.VISIBLE);
                   holder.minimumOrderText.setVisibility(View.VISIBLE);
                   // Formatted with the default locale, which applyStoredLanguage may have just
                   // changed.
                   holder.minimumOrderText.setText("BND "+String.format("%.2f", store.getMinOrder()));
               }else{
                   holder.minimumOrderText.setVisibility(View.GONE);
                   holder.minimumOrderLabel.setVisibility(View.GONE);
               }

               // Only a valid URL loads the picture, requested at 100x100 with 5px rounded corners
               // and a 1px white border; otherwise the picture is cleared.
               if(URLUtil.isValidUrl(store.getProfilePic())){
                   // Image request resized to 100x100
                   com.facebook.imagepipeline.request.ImageRequest request = com.facebook.imagepipeline.request.ImageRequestBuilder.newBuilderWithSource(Uri.parse(store.
                           getProfilePic()))
                           .setResizeOptions(new com.facebook.imagepipeline.common.ResizeOptions(100, 100))
                           .build();

                   // Passing the holder's current controller as the old one lets Fresco reuse it
                   // instead of building a new one on every bind.
                   holder.profilePic.setController(com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder().setOldController(holder.profilePic.getController())
                           .setImageRequest(request)
                           .build());

                   int backgroundStrokeColor = context.getResources().getColor(R.color.white);
                   com.facebook.drawee.generic.RoundingParams roundingParams = com.facebook.drawee.generic.RoundingParams.fromCornersRadius(5f);
                   roundingParams.setBorder(backgroundStrokeColor, 1f);
                   // With setRoundAsCircle(true) the picture is drawn as a circle, so the 5f
                   // corner radius does not shape it; the 1px white border follows the circle.
                   roundingParams.setRoundAsCircle(true);
                   holder.profilePic.getHierarchy().setRoundingParams(roundingParams);

               }else{
                   // Clearing with a null URI stops a recycled row from showing the previous
                   // store's picture.
                   holder.profilePic.setImageURI((Uri) null);
               }


               System.out.println(store.getPickupFirst()+ " PICKHAP PIST");
               System.out.println(store.getCallAvailable()+ " Call PIST");
               System.out.println(store.getDineInAvailable()+ " No PIST");

               // The listener sits on storeRow, so only taps inside that layout open a store; it
               // is set again on each bind so it captures this row's store.
               holder.storeRow.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View v) {

                       Intent intent;
                       // One hard-coded merchant id goes to the delivery-form screen with
                       // domo_xtra and original_order_id both "0", skipping every category check
                       // below.
                       if(store.getMerchantId().equals("23593")){

                           intent = new Intent(context,
                                   DeliveryFormServicesActivity.class);
                           intent.putExtra("merchant_id", store.getMerchantId());
                           intent.putExtra("profile_pic", store.getProfilePic());
                           intent.putExtra("preorder", store.getPreorder());
                           intent.putExtra("pickup_first", store.getPickupFirst());
                           intent.putExtra("dine_in_available", store.getDineInAvailable());
                           intent.putExtra("call_available", store.getCallAvailable());
                           intent.putExtra("pickup_first", store.getPickupFirst());
                           intent.putExtra("domo_xtra", "0");
                           intent.putExtra("original_order_id", "0");
                           context.startActivity(intent);

                       }else{

                           // Category "2" opens the store view with attributes; every other
                           // category opens the no-attribute view. Category id "1000" sends
                           // domo_xtra "1" and the store's original order id, and any other id
                           // sends "0" for both.
                           if("1".equals(store.getMerchantCategoriesIds())) {
                               if(categoryId.equals("1000")){
                                   intent = new Intent(context,
                                           ViewStoreNoAttributeV2Activity.class);
                                   intent.putExtra("merchant_id", store.getMerchantId());
                                   intent.putExtra("profile_pic", store.getProfilePic());
                                   intent.putExtra("preorder", store.getPreorder());
                                   intent.putExtra("pickup_first", store.getPickupFirst());
                                   intent.putExtra("dine_in_available", store.getDineInAvailable());
                                   intent.putExtra("call_available", store.getCallAvailable());
                                   intent.putExtra("pickup_first", store.getPickupFirst());
                                   intent.putExtra("domo_xtra", "1");
                                   intent.putExtra("original_order_id", store.getOriginalOrderId());

                               }else{
                                   intent = new Intent(context,
                                           ViewStoreNoAttributeV2Activity.class);
                                   intent.putExtra("merchant_id", store.getMerchantId());
                                   intent.putExtra("profile_pic", store.getProfilePic());
                                   intent.putExtra("preorder", store.getPreorder());
                                   intent.putExtra("pickup_first", store.getPickupFirst());
                                   intent.putExtra("dine_in_available", store.getDineInAvailable());
                                   intent.putExtra("call_available", store.getCallAvailable());
                                   intent.putExtra("pickup_first", store.getPickupFirst());
                                   intent.putExtra("domo_xtra", "0");
                                   intent.putExtra("original_order_id", "0");
                               }

                           }else{

                               // The category comparisons are exact string matches, so any value
                               // other than exactly "1" or "2", including null, falls through to
                               // the final branch.
                               if("2".equals(store.getMerchantCategoriesIds())) {

                                   if(categoryId.equals("1000")){
                                       intent = new Intent(context,
                                               ViewStoreV2Activity.class);
                                      intent.putExtra("merchant_id", store.getMerchantId());
                                       intent.putExtra("profile_pic", store.getProfilePic());
                                       intent.putExtra("preorder", store.getPreorder());
                                       intent.putExtra("pickup_first", store.getPickupFirst());
                                       intent.putExtra("dine_in_available", store.getDineInAvailable());
                                       intent.putExtra("call_available", store.getCallAvailable());
                                       intent.putExtra("domo_xtra", "1");
                                       intent.putExtra("original_order_id", store.getOriginalOrderId());

                                   }else{
                                       intent = new Intent(context,
                                               ViewStoreV2Activity.class);
                                       intent.putExtra("merchant_id", store.getMerchantId());
                                       intent.putExtra("profile_pic", store.getProfilePic());
                                       intent.putExtra("preorder", store.getPreorder());
                                       intent.putExtra("pickup_first", store.getPickupFirst());
                                       intent.putExtra("dine_in_available", store.getDineInAvailable());
                                       intent.putExtra("call_available", store.getCallAvailable());
                                       intent.putExtra("domo_xtra", "0");
                                       intent.putExtra("original_order_id", "0");
                                   }

                               }else{
                                   if(categoryId.equals("1000")){
                                       intent = new Intent(context,
                                               ViewStoreNoAttributeV2Activity.class);
                                       intent.putExtra("merchant_id", store.getMerchantId());
                                       intent.putExtra("profile_pic", store.getProfilePic());
                                       intent.putExtra("preorder", store.getPreorder());
                                       intent.putExtra("pickup_first", store.getPickupFirst());
                                       intent.putExtra("dine_in_available", store.getDineInAvailable());
                                       intent.putExtra("call_available", store.getCallAvailable());
                                       intent.putExtra("pickup_first", store.getPickupFirst());
                                       intent.putExtra("domo_xtra", "1");
                                       intent.putExtra("original_order_id", store.getOriginalOrderId());

                                   }else{
                                       intent = new Intent(context,
                                               ViewStoreNoAttributeV2Activity.class);
                                       intent.putExtra("merchant_id", store.getMerchantId());
                                       intent.putExtra("profile_pic", store.getProfilePic());
                                       intent.putExtra("preorder", store.getPreorder());
                                       intent.putExtra("pickup_first", store.getPickupFirst());
                                       intent.putExtra("dine_in_available", store.getDineInAvailable());
                                       intent.putExtra("call_available", store.getCallAvailable());
                                       intent.putExtra("pickup_first", store.getPickupFirst());
                                       intent.putExtra("domo_xtra", "0");
                                       intent.putExtra("original_order_id", "0");
                                   }
                               }

                           }
                           // Only the category branches reach this call; the delivery-form branch
                           // above starts its own activity.
                           context.startActivity(intent);
                           System.out.println(store.getMerchantId());
                       }


                       System.out.println(store.getMerchantId());

                   }
               });

            }
        }
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty, so no store rows are shown.
        return (null != this.stores ? this.stores.size() : 0);
    }

    /**
     *
     * VIEWHOLDER CLASS FOR STORES
     */
    public class StoreViewHolder extends RecyclerView.ViewHolder {

        protected TextView merchantName;
        protected TextView minimumOrderLabel;
        protected TextView addressText;
        protected TextView minimumOrderText;
        protected TextView preorderLabel;

        protected TextView merchantPhone;
        protected LinearLayout storeRow;

        protected TextView isOpenText;
        protected ImageView storeGoIcon;
        protected SimpleDraweeView profilePic;
        protected TextView letterText;
        protected TextView nextDayLabel;

        protected LinearLayout bodyLayout;

        public StoreViewHolder(View itemView) {
            super(itemView);

            this.merchantName =  (TextView) itemView.findViewById(R.id.merchant_name);
            this.minimumOrderLabel =  (TextView) itemView.findViewById(R.id.minimum_order_lbl);
            this.addressText = (TextView) itemView.findViewById(R.id.address);
            this.minimumOrderText = (TextView) itemView.findViewById(R.id.minimum_order);
            this.preorderLabel = (TextView) itemView.findViewById(R.id.preorder_lbl);
            this.merchantPhone = (TextView) itemView.findViewById(R.id.merchant_phone);
            this.storeGoIcon = (ImageView) itemView.findViewById(R.id.store_go);
            this.profilePic = (SimpleDraweeView) itemView.findViewById(R.id.profile_pic);
            this.letterText = (TextView) itemView.findViewById(R.id.tvLetter);
            this.storeRow = (LinearLayout) itemView.findViewById(R.id.test);
            this.isOpenText = (TextView) itemView.findViewById(R.id.isItOpen);
            this.nextDayLabel = (TextView) itemView.findViewById(R.id.nextday_lbl);

            this.bodyLayout = (LinearLayout) itemView.findViewById(R.id.body);

        }
    }

    @Override
    public Object[] getSections() {
        // 26 is only the starting capacity of these lists; initials outside A to Z, such as
        // digits, are added as sections too.
        List<String> sections = new ArrayList<String>(26);
        sectionPositions = new ArrayList<Integer>(26);
        // Walks the whole list on every call, adding a section for each new uppercase initial in
        // list order and recording where it starts: Apple, Avocado, Bread give sections [A, B] and
        // positions [0, 2].
        for (int i = 0, size = stores.size(); i < size; i++) {
            String section = String.valueOf(stores.get(i).getStoreName().charAt(0)).toUpperCase();
            if (!sections.contains(section)) {
                sections.add(section);
                sectionPositions.add(i);
            }
        }
        return sections.toArray(new String[0]);
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // getSections must have run first; an index past the built list throws
        // IndexOutOfBoundsException.
        return sectionPositions.get(sectionIndex);
    }

    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }

}

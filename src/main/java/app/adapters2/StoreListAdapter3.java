package app.adapters2;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.db.DatabaseHelper;

import com.squareup.picasso.Picasso;
import com.rallerex.domo.R;
import com.rallerex.domo.activities.domoV2.ViewStoreNoAttributeV2Activity;
import com.rallerex.domo.activities.domoV2.ViewStoreV2Activity;
import com.rallerex.domo.models.responses.MerchantInfoResponse;

import java.util.List;

/**
 * Shows merchant pictures. Tapping one opens the store screen picked by the merchant's category id
 * and passes on the store's options and the order id.
 */
public class StoreListAdapter3 extends RecyclerView.Adapter<StoreListAdapter3.StoreViewHolder> {

    private Context context;
    private List<MerchantInfoResponse> stores;
    private DatabaseHelper cartManager;
    private String tag;
    private String orderId;

    //constructors to initialize data to the adapter
    public StoreListAdapter3(Context context, List<MerchantInfoResponse> stores, String tag, String orderId) {
        this.stores = stores;
        this.context = context;
        this.tag = tag;
        this.orderId = orderId;
        this.cartManager = DatabaseHelper.getInstance(context.getApplicationContext());
    }

    //before the views from below view holder can be displayed on the screen
    @Override
    public void onBindViewHolder(final StoreViewHolder holder, final int position) {

        //get current data to display from the specified position of the adapter
        final MerchantInfoResponse store = stores.get(position);

        //fall back to the default image when the profile picture is not a valid url
        if(URLUtil.isValidUrl(store.getProfilePic())){
            // Only a value URLUtil accepts as a URL goes to Picasso. Anything else, including
            // null, loads the bundled resource instead.
            Picasso.get().load(store.getProfilePic()).centerCrop().resize(512, 512).placeholder(R.drawable.ic_placeholder).error(R.drawable.ic_placeholder).into(holder.vendorImage);
        }else{
            Picasso.get().load(R.drawable.ic_placeholder).centerCrop().resize(512, 512).into(holder.vendorImage);
        }

        holder.vendorImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;

                // Category "1" and any value other than "2" open the no-attribute store screen;
                // only "2" opens ViewStoreV2Activity. A compound value such as "1,2" matches
                // neither, and null opens the no-attribute screen.
                if("1".equals(store.getMerchantCategoriesIds())) {
                    intent = new Intent(context, ViewStoreNoAttributeV2Activity.class);
                    intent.putExtra("merchant_id", store.getUserId());
                    intent.putExtra("profile_pic", store.getProfilePic());
                    intent.putExtra("preorder", store.getPreorder());
                    intent.putExtra("pickup_first", store.getPickupFirst());
                    intent.putExtra("dine_in_available", store.getDineInAvailable());
                    intent.putExtra("call_available", store.getCallAvailable());
                    intent.putExtra("pickup_first", store.getPickupFirst());
                } else {
                    if("2".equals(store.getMerchantCategoriesIds())){
                        intent = new Intent(context, ViewStoreV2Activity.class);
                    }else {
                        intent = new Intent(context, ViewStoreNoAttributeV2Activity.class);
                    }
                    intent.putExtra("merchant_id", store.getUserId());
                    intent.putExtra("profile_pic", store.getProfilePic());
                    intent.putExtra("preorder", store.getPreorder());
                    intent.putExtra("pickup_first", store.getPickupFirst());
                    intent.putExtra("dine_in_available", store.getDineInAvailable());
                    intent.putExtra("call_available", store.getCallAvailable());
                }

                // Both branches add these extras, carrying the order id given to the constructor.
                intent.putExtra("domo_xtra", "1");
                intent.putExtra("original_order_id", orderId);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public StoreViewHolder onCreateViewHolder(ViewGroup parent,
                                              int viewType) {
        // Inflated with a null parent, so layout params are set here.
        View view =  LayoutInflater.from(parent.getContext()).inflate(R.layout.domoxtra_item, null);
        view.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new StoreViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return stores != null ? stores.size() : 0;
    }

    public class StoreViewHolder extends RecyclerView.ViewHolder {

        //fetch the views from the XML file, and load them into the view holder
        protected ImageView vendorImage;

        public StoreViewHolder(View v) {
            super(v);

            //retrieve the views by their ids
            vendorImage = (ImageView) v.findViewById(R.id.vendorImage);
        }
    }
}

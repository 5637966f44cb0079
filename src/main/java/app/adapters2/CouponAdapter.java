/*
 * Shows coupons as cards with a description, a name, a discount label chosen by coupon type, the
 * store name, expiry text and the coupon code, plus an image loaded through Fresco. Tapping the
 * code copies it to the clipboard and then opens a screen. When the merchant id is "0" that screen
 * is the all-stores category screen. Otherwise it is a store screen chosen by merchant category,
 * carrying the merchant's details as extras. The image comes from the coupon's own URL if that is
 * valid, else from the store's profile picture; with neither, it is cleared.
 */
package app.adapters2;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.rallerex.domo.R;
import com.rallerex.domo.activities.domoV2.ViewAllStoresCategoriesV2Activity;
import com.rallerex.domo.activities.domoV2.ViewStoreNoAttributeV2Activity;
import com.rallerex.domo.activities.domoV2.ViewStoreV2Activity;
import com.rallerex.domo.models.responses.CouponDetails;

import app.db.DatabaseHelper;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.imagepipeline.common.ResizeOptions;

import java.util.List;

public class CouponAdapter extends RecyclerView.Adapter<CouponAdapter.CouponViewHolder> {
    private Context context;
    private DatabaseHelper sessionManager;
    private int selectedPosition = -1;

    private List<CouponDetails> coupons;

    public CouponAdapter(Context context, List<CouponDetails> coupons) {
        this.coupons = coupons;
        this.context = context;
        sessionManager = DatabaseHelper.getInstance(context.getApplicationContext());
    }
    @Override
    public void onBindViewHolder(final CouponViewHolder holder, final int position) {
        final CouponDetails coupon = coupons.get(position);
        holder.description.setText(coupon.getDescription().toString());
        holder.couponName.setText(coupon.getName().toString());

        // Type ids "1" and "3" show the amount as a percentage, so "10" gives "10%" and "10% OFF".
        // Ids "2" and "4" parse the amount and show it with two decimals, so "5" gives "BND 5.00"
        // and "BND 5.00 OFF", and a non-numeric amount throws out of this bind. Any other id
        // leaves the label as the recycled view last had it.
        if (coupon.getCouponTypeId().equals("1")){
            holder.percentageOff.setText(coupon.getAmount()+"%");
            holder.percentageText = coupon.getAmount()+"% OFF";
        }else if(coupon.getCouponTypeId().equals("2")){
            holder.percentageOff.setText("BND "+String.format("%.2f",Double.parseDouble(coupon.getAmount())));
            holder.percentageText = "BND "+String.format("%.2f",Double.parseDouble(coupon.getAmount()))+" OFF";
        }else if(coupon.getCouponTypeId().equals("3")){
            holder.percentageOff.setText(coupon.getAmount()+"%");
            holder.percentageText = coupon.getAmount()+"% OFF";
        }else if(coupon.getCouponTypeId().equals("4")){
            holder.percentageOff.setText("BND "+String.format("%.2f",Double.parseDouble(coupon.getAmount())));
            holder.percentageText = "BND "+String.format("%.2f",Double.parseDouble(coupon.getAmount()))+" OFF";
        }

        holder.merchantName.setText(coupon.getStoreName());
        // TextUtils.isEmpty treats both null and "" as empty, so either case shows "No expiry
        // date.".
        if(!TextUtils.isEmpty(coupon.getExpiryDate())){
            holder.expiryDate.setText("Valid until "+coupon.getExpiryDate().toString());
        }else{
            holder.expiryDate.setText("No expiry date.");
        }
        holder.couponCode.setText(coupon.getCouponCode());

        // The listener is replaced on each bind and captures this position's coupon, so a recycled
        // row acts on the coupon it now shows.
        holder.couponCode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Toast.makeText(context,"Coupon Code copied to Clipboard.",Toast.LENGTH_SHORT).show();

                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                // The code is copied as plain text under the label "Coupon Code", replacing the
                // current clipboard content.
                ClipData clip = ClipData.newPlainText("Coupon Code", coupon.getCouponCode());
                clipboard.setPrimaryClip(clip);

                Intent intent = null;

                // Category id "2" opens ViewStoreV2Activity, while "1" or any other value opens
                // ViewStoreNoAttributeV2Activity. Both carry the same merchant extras.
                if(!coupon.getMerchantId().equals("0")){
                    if(coupon.getMerchantCategoryIds().equals("1")){
                        intent = new Intent(context, ViewStoreNoAttributeV2Activity.class);
                    } else if(coupon.getMerchantCategoryIds().equals("2")){
                        intent = new Intent(context, ViewStoreV2Activity.class);
                    }else{
                        intent = new Intent(context, ViewStoreNoAttributeV2Activity.class);
                    }
                    intent.putExtra("merchant_id",coupon.getMerchantId());
                    intent.putExtra("profile_pic",coupon.getProfilePic());
                    intent.putExtra("preorder",coupon.getPreorder());
                    intent.putExtra("pickup_first",coupon.getPickupFirst());
                    intent.putExtra("dine_in_available",coupon.getDineInAvailable());
                    intent.putExtra("call_available",coupon.getCallAvailable());
                    // Android requires this flag when an activity is started from a context that
                    // is not an activity; only the store branch adds it.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }else{
                    intent = new Intent(context,ViewAllStoresCategoriesV2Activity.class);
                }
                context.startActivity(intent);


            }
        });

        // Records whether the coupon's own image was used, so that the profile-picture fallback
        // and the clearing step below run only when it was not.
        Boolean imgLoaded = false;

        if(coupon.getImageUrl() != null && URLUtil.isValidUrl(coupon.getImageUrl())) {
            imgLoaded = true;
            // Both image sources are decoded resized toward 512×512 and reuse the view's old
            // controller.
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(coupon.getImageUrl()))
                    .setResizeOptions(new ResizeOptions(512, 512))
                    .build();
            holder.couponImage.setController(Fresco.newDraweeControllerBuilder()
                    .setOldController(holder.couponImage.getController())
                    .setImageRequest(request)
                    .build());
        }


        // If neither URL is valid, the image is cleared.
        if(!imgLoaded && URLUtil.isValidUrl(coupon.getProfilePic())) {
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(coupon.getProfilePic()))
                    .setResizeOptions(new ResizeOptions(512, 512))
                    .build();
            holder.couponImage.setController(Fresco.newDraweeControllerBuilder()
                    .setOldController(holder.couponImage.getController())
                    .setImageRequest(request)
                    .build());
        }
        else if(!imgLoaded) {
            // A null controller removes any image left from the coupon this recycled view showed
            // before.
            holder.couponImage.setController(null);
        }

    }

    @Override
    public CouponViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycler_coupon_v2, null);
        // The row is inflated without a parent, so its root layout parameters are lost; these
        // parameters make each card fill the list's width and wrap its content's height.
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        v.setLayoutParams(lp);
        CouponViewHolder viewHolder = new CouponViewHolder(v);
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        // A null coupon list reports zero rows.
        return (coupons != null) ? coupons.size() : 0;
    }



    /**
     * Caches the card's child views. percentageText holds the discount label with " OFF" appended
     * and is set during bind.
     */
    public class CouponViewHolder extends RecyclerView.ViewHolder{
        protected SimpleDraweeView couponImage;
        protected TextView expiryDate;
        protected TextView description;
        protected TextView couponName;
        protected TextView merchantName;
        protected TextView percentageOff;
        protected TextView couponCode;
        protected String percentageText;

        public CouponViewHolder(View v){
            super(v);
            couponImage = (SimpleDraweeView) v.findViewById(R.id.coupon_image);
            expiryDate = (TextView) v.findViewById(R.id.expiry_date);
            description = (TextView) v.findViewById(R.id.coupon_description);
            couponName = (TextView) v.findViewById(R.id.coupon_name);
            merchantName = (TextView) v.findViewById(R.id.merchant_name);
            percentageOff = (TextView) v.findViewById(R.id.percentage_off);
            couponCode = (TextView) v.findViewById(R.id.coupon_code);
        }
    }

}

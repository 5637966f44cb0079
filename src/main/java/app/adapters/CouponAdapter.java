/*
 * Binds a list of coupons to rows that show the title, discount, store name, expiry text and a
 * circular store image, and opens ViewCouponDetailsActivity when a row is tapped.
 * onCreateViewHolder inflates a row, and CouponViewHolder caches its views. onBindViewHolder fills
 * those views and installs the click listener. The discount label and the expiry text are worked
 * out during binding and read back from the holder on click, so the detail screen receives the
 * same strings the row shows.
 */
package app.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.db.DatabaseHelper;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.rallerex.domo.R;
import com.rallerex.domo.activities.user.ViewCouponDetailsActivity;
import com.rallerex.domo.models.responses.CouponDetails;

import java.util.List;

public class CouponAdapter extends RecyclerView.Adapter<CouponAdapter.CouponViewHolder>
{
    private List<CouponDetails> coupons;
    private int selectedPosition = -1;
    private DatabaseHelper session;
    private Context context;

    //Adapter Constructor
    public CouponAdapter(Context context, List<CouponDetails> coupons)
    {
        this.coupons = coupons;
        this.context = context;
        session = DatabaseHelper.getInstance(context.getApplicationContext());
    }

    @Override
    public CouponAdapter.CouponViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        CouponAdapter.CouponViewHolder viewHolder;
        // The row is inflated without a parent, so the layout's own root parameters are not
        // applied. The explicit params below make the row span the full width and wrap its content
        // height.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_user_coupon_test, null);

        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(layoutParams);
        viewHolder = new CouponAdapter.CouponViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final CouponViewHolder holder, int position)
    {
        final CouponDetails coupon = coupons.get(position);

        holder.couponTitle.setText(coupon.getName().toString());

        // Coupon type "1" is a percentage, and every other type is a fixed BND amount. For
        // example, an amount of 10 gives "10%" and "10% OFF" for type 1, and "BND10" and "BND10
        // OFF" otherwise. The type id is compared as a string and must be non-null.
        if(coupon.getCouponTypeId().equals("1"))
        {
            holder.amountText.setText(coupon.getAmount() + "%");
            // The longer label is not displayed. It is kept on the holder because the click
            // listener passes it as the "amount" extra.
            holder.discountText = coupon.getAmount() + "% OFF";
        }

        else
        {
            holder.amountText.setText("BND" + coupon.getAmount());
            holder.discountText =  "BND" + coupon.getAmount() + " OFF";
        }

        holder.merchantName.setText(coupon.getStoreName());

        // A null or empty expiry date shows the no-expiry message instead of a date.
        if(!TextUtils.isEmpty(coupon.getExpiryDate()))
        {
            holder.expiryDate.setText("Valid until " + coupon.getExpiryDate().toString());
        }

        else
        {
            holder.expiryDate.setText("This coupon does not expire.");
        }

        // The image is only requested for a well-formed URL; otherwise the view's controller is
        // cleared so a recycled row does not show an earlier picture.
        if (URLUtil.isValidUrl(coupon.getProfilePic()))
        {
            //Set Image Uri
            ImageRequest imageRequest = ImageRequestBuilder
                    .newBuilderWithSource(Uri.parse(coupon.getProfilePic()))
                    .setResizeOptions(new ResizeOptions(100, 100))
                    .build();

            //Load Image
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setOldController(holder.couponImage.getController())
                    .setImageRequest(imageRequest)
                    .build();

            holder.couponImage.setController(controller);

            // The image is drawn as a circle with a white border of width 1. These rounding
            // settings live on the view's hierarchy, not on the request.
            int borderColor = this.context.getResources().getColor(R.color.white);
            RoundingParams roundingParams = RoundingParams.fromCornersRadius(5f);
            roundingParams.setBorder(borderColor, 1.0f);
            roundingParams.setRoundAsCircle(true);
            holder.couponImage.getHierarchy().setRoundingParams(roundingParams);
        }
        else
        {
            holder.couponImage.setController(null);
        }

        System.out.println(coupon.getStoreName());

        // A new listener replaces the old one on every bind, so a recycled row always opens the
        // coupon it currently shows.
        holder.couponLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent(context, ViewCouponDetailsActivity.class);
                intent.putExtra("store_name", coupon.getStoreName());
                intent.putExtra("coupon_code", coupon.getCouponCode());
                intent.putExtra("picture", coupon.getProfilePic());
                intent.putExtra("description", coupon.getDescription());
                // These two extras come from the row rather than the coupon: the discount label
                // built above, and the expiry TextView's current text, which already carries the
                // "Valid until" prefix or the no-expiry message.
                intent.putExtra("amount", holder.discountText);
                intent.putExtra("expiry_date", holder.expiryDate.getText());
                intent.putExtra("coupon_name", coupon.getName());
                intent.putExtra("coupon_type_id", coupon.getCouponTypeId());
                intent.putExtra("merchant_id", coupon.getMerchantId());
                intent.putExtra("merchant_category_id", coupon.getMerchantCategoryIds());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount()
    {
        // A null list counts as empty, so the RecyclerView shows no rows instead of failing.
        return coupons != null ? coupons.size() : 0;
    }

    /**
     * Looks up the row's views once per inflated layout. discountText is plain per-row state that
     * onBindViewHolder writes and the click listener reads.
     */
    public class CouponViewHolder extends RecyclerView.ViewHolder
    {
        protected TextView couponTitle;
        protected TextView merchantName;
        protected TextView expiryDate;
        protected TextView amountText;
        protected String discountText;
        protected SimpleDraweeView couponImage;
        protected ConstraintLayout couponLayout;

        public CouponViewHolder(View view)
        {
            super(view);
            this.couponImage = (SimpleDraweeView) view.findViewById(R.id.coupon_image);
            this.expiryDate = (TextView) view.findViewById(R.id.expiry_date);
            this.couponTitle = (TextView) view.findViewById(R.id.coupon_title);
            this.merchantName = (TextView) view.findViewById(R.id.merchant_name);
            this.amountText = (TextView) view.findViewById(R.id.amount);
            this.couponLayout = (ConstraintLayout) view.findViewById(R.id.couponLayoutToo);
        }

    }
}

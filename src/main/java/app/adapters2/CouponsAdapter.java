/*
 * Displays coupons in a RecyclerView and reports a tapped coupon to a CouponSelectionListener.
 * Binding sets the description, a discount label chosen by coupon type id, an expiry line, the
 * code, and an image loaded with Fresco. The image comes from the coupon's own image URL or,
 * failing that, its profile picture. The adapter remembers the id of the last tapped coupon and
 * gives the matching row a blue border. Because the tap does not redraw rows, the border moves
 * only on a later bind.
 */
package app.adapters2;

import android.annotation.SuppressLint;
import android.content.Context;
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
import com.facebook.drawee.view.SimpleDraweeView;
import com.rallerex.domo.R;
import com.rallerex.domo.activities.domoV2.UserDeliveryMethodV2Activity;
import com.rallerex.domo.models.responses.CouponResponse;

import java.util.List;

public class CouponsAdapter extends RecyclerView.Adapter<CouponsAdapter.CouponViewHolder> {
    /**
     * Held by reference, not copied, and only read here.
     */
    private List<CouponResponse> coupons;
    private Context context;
    /**
     * Receives the coupon code and id on each tap. It must be non-null, or a tap throws.
     */
    private UserDeliveryMethodV2Activity.CouponSelectionListener listener;
    private DatabaseHelper session;

    private int selectedIndex = -1;
    /**
     * Id of the last tapped coupon, compared with each row's id during binding to pick the border.
     */
    private String selectedCode = "";

    public CouponsAdapter(Context context, List<CouponResponse> coupons, UserDeliveryMethodV2Activity.CouponSelectionListener listener) {
        this.coupons = coupons;
        this.context = context;
        this.session = DatabaseHelper.getInstance(context.getApplicationContext());
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(CouponViewHolder column, int position) {
        final CouponResponse coupon = coupons.get(position);
        column.titleView.setText(coupon.getDescription().toString());
        // The listener is called first, then the id is stored. Nothing here notifies the adapter,
        // so the border changes only when rows are bound again.
        column.cardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCouponSelected(coupon.getCouponCode(), coupon.getId());
                selectedCode = coupon.getId();
            }
        });

        // Types "1" and "3" show the amount as a percentage; "2" and "4" show "BND " and the
        // amount with two decimals. For example, amount "5" gives "5%" or "BND 5.00". discountText
        // gets the same text plus " OFF". Any other type id sets neither field in this bind.
        if (!coupon.getCouponTypeId().equals("1")){
            if (coupon.getCouponTypeId().equals("2")){
                // parseDouble throws NumberFormatException on a non-numeric amount. %.2f pads or
                // rounds to two places, so "12.5" gives "BND 12.50".
                column.percentageView.setText("BND "+String.format("%.2f", Double.parseDouble(coupon.getAmount())));
                column.discountText = "BND "+String.format("%.2f", Double.parseDouble(coupon.getAmount())) + " OFF";

            } else if(coupon.getCouponTypeId().equals("3")){
                // The percent form uses the raw amount string unformatted, so "10.5" stays
                // "10.5%".
                column.percentageView.setText(coupon.getAmount() + "%");
                column.discountText = coupon.getAmount() + "% OFF";

            }
            else if(coupon.getCouponTypeId().equals("4")) {
                column.percentageView.setText("BND "+String.format("%.2f", Double.parseDouble(coupon.getAmount())));
                column.discountText = "BND "+String.format("%.2f", Double.parseDouble(coupon.getAmount())) + " OFF";

            }
        }
        else {
            column.percentageView.setText(coupon.getAmount() + "%");
            column.discountText = coupon.getAmount() + "% OFF";

        }
        // TextUtils.isEmpty treats null and an empty string alike, so both show the no-expiry
        // text.
        if (! TextUtils.isEmpty( coupon.getExpiryDate())) {

            column.expiryView.setText("Valid until " +  coupon.getExpiryDate().toString() );
        }
        else {

            column.expiryView.setText("No expiry date.");

        }

        column.codeView.setText(coupon.getCouponCode() );

        // Records whether the coupon's own image was used, so the profile picture is tried only
        // when it was not.
        Boolean hasImage = false;

        // URLUtil.isValidUrl decides which image is loaded. Both requests resize to 512 by 512 to
        // limit decode size.
        if ( coupon.getImageUrl() != null && URLUtil.isValidUrl( coupon.getImageUrl() ) ) {
            hasImage = true;
            com.facebook.imagepipeline.request.ImageRequest request = com.facebook.imagepipeline.request.ImageRequestBuilder
                    .newBuilderWithSource( Uri.parse( coupon.getImageUrl() ) )
                    .setResizeOptions( new com.facebook.imagepipeline.common.ResizeOptions( 512, 512 ) )
                    .build();

            // Passing the old controller lets Fresco reuse it when the row is recycled.
            column.couponImage.setController( com.facebook.drawee.backends.pipeline.Fresco
                            .newDraweeControllerBuilder()
                            .setOldController( column.couponImage.getController() )
                            .setImageRequest( request )
                            .build() );
        }

        // fall back to the profile picture when the coupon has no image of its own
        if ( ! hasImage && URLUtil.isValidUrl( coupon.getProfilePic() ) ) {

            com.facebook.imagepipeline.request.ImageRequest request = com.facebook.imagepipeline.request.ImageRequestBuilder
                    .newBuilderWithSource( Uri.parse( coupon.getProfilePic() ) )
                    .setResizeOptions( new com.facebook.imagepipeline.common.ResizeOptions( 512, 512 ) )
                    .build();

            column.couponImage.setController( com.facebook.drawee.backends.pipeline.Fresco
                            .newDraweeControllerBuilder()
                            .setOldController( column.couponImage.getController() )
                            .setImageRequest( request )
                            .build() );
        }
        else if ( ! hasImage ) {
            // Clearing the controller keeps a recycled row from showing the previous coupon's
            // image.
            column.couponImage.setController( null );
        }

        // A null coupon id would throw here. Both branches set a background, so a recycled row
        // never keeps the previous coupon's border.
        boolean selected = coupon.getId().equals(selectedCode);
        column.selectedLayout.setBackgroundResource(selected ? R.drawable.button_blue_border : R.drawable.bg_white_rectangle_border);

    }

    @Override
    public CouponsAdapter.CouponViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        // Inflated with no parent, so full width and content height are set as layout params by
        // hand.
        @SuppressLint("InflateParams") View view = LayoutInflater.from( viewGroup.getContext()).inflate(R.layout.recycler_coupon_v3, null );
        view.setLayoutParams( new RecyclerView.LayoutParams( RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return new CouponsAdapter.CouponViewHolder( view );
    }

    /**
     * Caches the row's views, found once per inflated layout. discountText holds the last label
     * built for this row.
     */
    public class CouponViewHolder extends RecyclerView.ViewHolder {
        protected SimpleDraweeView couponImage;
        protected TextView expiryView;
        protected TextView titleView;
        protected TextView percentageView;
        protected TextView codeView;
        protected ConstraintLayout cardLayout;
        protected ConstraintLayout selectedLayout;
        protected String discountText;

        public CouponViewHolder(View view) {
            super(view);
            couponImage = (SimpleDraweeView) view.findViewById( R.id.coupon_image );
            expiryView = (TextView) view.findViewById( R.id.tvExpiry );
            titleView = view.findViewById( R.id.tvTitle );
            percentageView = view.findViewById( R.id.percentage_off );
            codeView = view.findViewById( R.id.tvCouponCode );
            cardLayout = view.findViewById(R.id.clCoupon);
            selectedLayout = view.findViewById(R.id.clCoupon2);

        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return coupons != null ? coupons.size() : 0;
    }
}

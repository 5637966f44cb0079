/*
 * Feeds a RecyclerView with merchant posts for the customer home screen. Each row shows the
 * merchant name, post date, caption, a resized post image and a round profile picture, and both
 * images load through Fresco. onCreateViewHolder inflates a row, and CustomerPostViewHolder caches
 * its child views. onBindViewHolder fills those views from the post at that position and attaches
 * two click handlers. Tapping the image opens the post's link in another app when the link is a
 * valid URL, and otherwise opens the merchant's store screen; tapping the name always opens the
 * store screen, chosen by merchant category and given extras describing the merchant.
 */
package app.adapters2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.rallerex.domo.R;
import com.rallerex.domo.activities.domoV2.CustomerHomeActivityV2;
import com.rallerex.domo.activities.domoV2.ViewStoreNoAttributeV2Activity;
import com.rallerex.domo.activities.domoV2.ViewStoreV2Activity;
import com.rallerex.domo.models.objects.MerchantPost;

import java.util.List;

public class CustomerPostsAdapter extends RecyclerView.Adapter<CustomerPostsAdapter.CustomerPostViewHolder>{

    /**
     * Each instance keeps its own context, list and activity.
     */
    private Context context;
    /**
     * Posts in display order; getItemCount treats a null list as empty, so the view shows no rows.
     */
    private List<MerchantPost> posts;
    /**
     * Edge length in pixels used for both the width and height of the post image decode.
     */
    private int imageSize;
    /**
     * Checked before every bind so rows are not filled while this activity is finishing or
     * destroyed.
     */
    private CustomerHomeActivityV2 homeActivity;

    public CustomerPostsAdapter(Context context, List<MerchantPost> list, int imageSize, CustomerHomeActivityV2 homeActivity) {
        posts = list;
        this.context = context;
        this.homeActivity = homeActivity;
        this.imageSize = imageSize;

    }

    @Override
    public void onBindViewHolder(final CustomerPostViewHolder holder, int position) {
        // Binding is skipped entirely when there is no context or the home activity is going away,
        // so no image loads or click handlers are set up for a closing screen.
        if(context != null && !homeActivity.isFinishing() && !homeActivity.isDestroyed()){
            final MerchantPost item = posts.get(position);

            holder.userNameView.setText(item.getMerchantName());
            holder.dateView.setText(item.getPostDate());

            holder.captionView.setText(item.getContent());

            // A missing image or profile URL becomes Uri.EMPTY rather than null, so the request
            // builders below always receive a Uri.
            Uri imageUri = item.getImageUrl() != null ? Uri.parse(item.getImageUrl()) : Uri.EMPTY;
            Uri profileUri = item.getProfilePic() != null ? Uri.parse(item.getProfilePic()) : Uri.EMPTY;

            // Decodes the post image downsampled to an imageSize square, for example 300 gives a
            // 300 by 300 target, which keeps the decoded bitmap bounded regardless of the source
            // size.
            com.facebook.imagepipeline.request.ImageRequest request = com.facebook.imagepipeline.request.ImageRequestBuilder
                    .newBuilderWithSource(imageUri)
                    .setResizeOptions(new com.facebook.imagepipeline.common.ResizeOptions(imageSize, imageSize))
                    .build();
            // Profile pictures are always requested at 50 by 50, independent of imageSize.
            com.facebook.imagepipeline.request.ImageRequest requestPic = com.facebook.imagepipeline.request.ImageRequestBuilder
                    .newBuilderWithSource(profileUri)
                    .setResizeOptions(new com.facebook.imagepipeline.common.ResizeOptions(50, 50))
                    .build();
            // Passing the holder's current controller lets Fresco reuse it when the row is
            // recycled instead of building a new one for every bind.
            holder.postImageView.setController(com.facebook.drawee.backends.pipeline.Fresco
                    .newDraweeControllerBuilder()
                    .setOldController(holder.postImageView.getController())
                    .setImageRequest(request)
                    .build());
            holder.profilePicView.setController(com.facebook.drawee.backends.pipeline.Fresco
                    .newDraweeControllerBuilder()
                    .setOldController(holder.profilePicView.getController())
                    .setImageRequest(requestPic)
                    .build());
            // Styles the profile picture as a circle with a 1-pixel white border; round-as-circle
            // is applied after the 5.0 corner radius is set.
            int iconColor = context.getResources().getColor(R.color.white);
            com.facebook.drawee.generic.RoundingParams roundingParams = com.facebook.drawee.generic.RoundingParams.fromCornersRadius(5.0F);
            roundingParams.setBorder(iconColor, 1.0F);
            roundingParams.setRoundAsCircle(true);
            holder.profilePicView.getHierarchy().setRoundingParams(roundingParams);

            // Link first, store second: the urAppLaunched flag makes the store screen the fallback
            // only when no link was opened.
            holder.postImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Boolean urAppLaunched = false;

                    System.out.println(item.getUrl());
                    // Only a non-null string that URLUtil accepts as a URL is opened; for example
                    // an empty string or plain text falls through to the store screen.
                    if( (item.getUrl()!= null) && (URLUtil.isValidUrl(item.getUrl())) ){
                        Uri icon = Uri.parse(item.getUrl());
                        Intent intent = new Intent(Intent.ACTION_VIEW,icon);
                        // NEW_TASK lets startActivity run from this context even when it is not an
                        // Activity context.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        urAppLaunched = true;
                    }

                    if(!urAppLaunched){
                        Intent intent;
                        // Category "2" opens ViewStoreV2Activity; "1" and every other value open
                        // ViewStoreNoAttributeV2Activity.
                        if(item.getMerchantCategoryId().equals("1")){
                            intent = new Intent(context, ViewStoreNoAttributeV2Activity.class);
                        } else if (item.getMerchantCategoryId().equals("2")) {
                            intent = new Intent(context, ViewStoreV2Activity.class);
                        } else {
                            intent = new Intent(context, ViewStoreNoAttributeV2Activity.class);
                        }
                        // These extra keys, spelled exactly as here, are what the store screen is
                        // handed; the last two are always "0" when opened from this list.
                        intent.putExtra("merchant_id", item.getMerchantId());
                        intent.putExtra("profile_pic", item.getProfilePic());
                        intent.putExtra("dine_in_available", item.getDineInAvailable());
                        intent.putExtra("call_available", item.getCallAvailable());
                        intent.putExtra("pickup_first", item.getPickupFirst());
                        intent.putExtra("orginal_order_id", "0");
                        intent.putExtra("domo_xtra", "0");
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        context.startActivity(intent);
                    }
                }
            });

            // Same store navigation as the image fallback but without the link check, so any
            // change to the extras or the category mapping has to be made in both listeners.
            holder.userNameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent;
                    if(item.getMerchantCategoryId().equals("1")){
                       intent = new Intent(context, ViewStoreNoAttributeV2Activity.class);
                    } else if (item.getMerchantCategoryId().equals("2")) {
                        intent = new Intent(context, ViewStoreV2Activity.class);
                    } else {
                        intent = new Intent(context, ViewStoreNoAttributeV2Activity.class);
                    }
                    intent.putExtra("merchant_id", item.getMerchantId());
                    intent.putExtra("profile_pic", item.getProfilePic());
                    intent.putExtra("dine_in_available", item.getDineInAvailable());
                    intent.putExtra("call_available", item.getCallAvailable());
                    intent.putExtra("pickup_first", item.getPickupFirst());
                    intent.putExtra("orginal_order_id", "0");
                    intent.putExtra("domo_xtra", "0");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    context.startActivity(intent);
                }
            });
        }
    }

    @Override
    public CustomerPostViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching gives the row the parent's layout params;
        // RecyclerView attaches the view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.customer_inner_posts_v2, parent, false);
        return new CustomerPostViewHolder(view);
    }

    @Override
    public void onViewRecycled(CustomerPostViewHolder holder){
        super.onViewRecycled(holder);
    }

    @Override
    public int getItemCount() {
        return (null != posts ? posts.size() : 0);
    }

    /**
     * Holds a row's child views, looked up once per inflated row so that each bind avoids repeated
     * findViewById calls.
     */
    public class CustomerPostViewHolder extends RecyclerView.ViewHolder {

        protected TextView userNameView, dateView, captionView;
        protected SimpleDraweeView profilePicView, postImageView;
        protected Button shareButton;

        public CustomerPostViewHolder(View view) {
            super(view);
            this.profilePicView = (SimpleDraweeView) view.findViewById(R.id.profile_pic);
            this.userNameView = (TextView) view.findViewById(R.id.user_name);
            this.dateView = (TextView) view.findViewById(R.id.date_posted);
            this.captionView = (TextView) view.findViewById(R.id.caption);
            this.postImageView = (SimpleDraweeView) view.findViewById(R.id.post_image);
            this.shareButton = (Button) view.findViewById(R.id.share);

        }

    }

}

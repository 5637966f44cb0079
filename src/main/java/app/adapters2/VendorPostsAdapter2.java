/*
 * Lists one merchant's posts on its store screen with date, caption and a resized image, and opens
 * a popup with the full post when a row is tapped. Row contents are bound only while the hosting
 * ViewStoreNoAttributeV2Activity is alive, but the tap handler is attached on every bind. The
 * popup is an AlertDialog built from a custom layout. Its views are looked up and filled in the
 * show listener, and the post image is then loaded into it at a fixed size.
 */
package app.adapters2;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.rallerex.domo.R;
import com.rallerex.domo.activities.domoV2.ViewStoreNoAttributeV2Activity;
import com.rallerex.domo.models.objects.MerchantPost;

import java.util.List;

public class VendorPostsAdapter2 extends RecyclerView.Adapter<VendorPostsAdapter2.VendorPostViewHolder> {

    private Context context;
    private List<MerchantPost> posts;
    /**
     * Each instance keeps the activity and image size it was built with.
     */
    private ViewStoreNoAttributeV2Activity activity;
    private int imageSize;

    public VendorPostsAdapter2(Context context, List<MerchantPost> list, int imageSize, ViewStoreNoAttributeV2Activity activity) {
        posts = list;
        this.context = context;
        this.imageSize = imageSize;
        this.activity = activity;
    }

    @Override
    public void onBindViewHolder(VendorPostViewHolder holder, int position) {
        // The post is read before the liveness check because the click listener below needs it
        // either way.
        final MerchantPost item = posts.get(position);

        // Skips filling the row when there is no context or the store activity is finishing or
        // destroyed.
        if(context != null && !activity.isFinishing() && !activity.isDestroyed()){

            holder.dateView.setText(item.getPostDate());

            holder.captionView.setText(item.getContent());

            // A post with no image or profile URL falls back to an empty Uri.
            Uri imageUri = item.getImageUrl() != null ? Uri.parse(item.getImageUrl()) : Uri.EMPTY;
            Uri profileUri = item.getProfilePic() != null ? Uri.parse(item.getProfilePic()) : Uri.EMPTY;

            // Decoded as an imageSize square to bound memory, and reusing the old controller lets
            // Fresco recycle it along with the row.
            com.facebook.imagepipeline.request.ImageRequest request = com.facebook.imagepipeline.request.ImageRequestBuilder
                    .newBuilderWithSource(imageUri)
                    .setResizeOptions(new com.facebook.imagepipeline.common.ResizeOptions(imageSize, imageSize))
                    .build();
            holder.postImageView.setController(com.facebook.drawee.backends.pipeline.Fresco
                    .newDraweeControllerBuilder()
                    .setOldController(holder.postImageView.getController())
                    .setImageRequest(request)
                    .build());

        }

        // Attached outside the liveness check, so tapping a row still opens the popup even when
        // its contents were not bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AlertDialog dialog;
                // Inflated with a null root because it becomes the dialog's content view rather
                // than a child of an existing layout.
                final View parentView = LayoutInflater.from(context).inflate(R.layout.custom_post_popup, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(context);

                dialog = builder.create();
                // Sizes the dialog window to 600 by 400 pixels before its content view is set.
                dialog.getWindow().setLayout(600, 400);
                dialog.setView(parentView);
                // The views are looked up on the dialog in onShow because the dialog's content is
                // installed when it is shown.
                dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialogInterface) {

                        final SimpleDraweeView productImage = (SimpleDraweeView) dialog.findViewById(R.id.productImage);
                        final TextView productName = (TextView) dialog.findViewById(R.id.productName);
                        final TextView storeName = (TextView) dialog.findViewById(R.id.storeName);
                        final ImageView cancel = (ImageView) dialog.findViewById(R.id.cancel);
                        final TextView postTime = (TextView) dialog.findViewById(R.id.post_time);
                        final TextView postContent = (TextView) dialog.findViewById(R.id.content);
                        final LinearLayout layoutParent = (LinearLayout) dialog.findViewById(R.id.lay2);

                        // Both the title and the body show the post content, while the store name
                        // and date fill the header.
                        productName.setText(item.getContent());
                        storeName.setText(item.getMerchantName());
                        postTime.setText(item.getPostDate());
                        postContent.setText(item.getContent());

                        // The cancel icon closes the popup whether or not the image branch below
                        // runs.
                        cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });

                        // If getImageUrl() returns null the call throws and the empty catch leaves
                        // the popup without an image or a close-button listener; any non-null URL
                        // is loaded at 400 by 400.
                        try{
                            if(!item.getImageUrl().equals(null)){
                                com.facebook.imagepipeline.request.ImageRequest request = com.facebook.imagepipeline.request.ImageRequestBuilder
                                        .newBuilderWithSource(Uri.parse(item.getImageUrl()))
                                        .setResizeOptions(new com.facebook.imagepipeline.common.ResizeOptions(400, 400))
                                        .build();
                                productImage.setController(com.facebook.drawee.backends.pipeline.Fresco
                                        .newDraweeControllerBuilder()
                                        .setOldController(productImage.getController())
                                        .setImageRequest(request)
                                        .build());

                                // The close button is found on the inflated view rather than the
                                // dialog, and it gets its listener only when the image branch
                                // runs.
                                parentView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();
                                    }
                                });
                            }
                        } catch (Exception e){
                        }
                    }
                });
                dialog.show();

            }
        });


    }

    @Override
    public VendorPostViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated against the parent without attaching, so the row takes the parent's layout
        // params.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.specific_vendor_posts_list, viewGroup, false);
        return new VendorPostViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows rather than throwing.
        return (null != posts ? posts.size() : 0);
    }

    public class VendorPostViewHolder extends RecyclerView.ViewHolder {

        protected TextView dateView, captionView, titleView;
        protected SimpleDraweeView profilePicView, postImageView;

        public VendorPostViewHolder(View view) {
            super(view);
            this.profilePicView = (SimpleDraweeView) view.findViewById(R.id.profile_pic);
            this.postImageView = (SimpleDraweeView) view.findViewById(R.id.post_image);
            this.captionView = (TextView) view.findViewById(R.id.caption);
            this.dateView = (TextView) view.findViewById(R.id.date_posted);
            this.titleView = (TextView) view.findViewById(R.id.title);

        }

    }

}

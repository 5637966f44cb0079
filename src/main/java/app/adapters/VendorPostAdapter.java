package app.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.rallerex.domo.R;
import com.rallerex.domo.activities.merchant.PostViewActivity;
import com.rallerex.domo.models.objects.MerchantPost;

import java.io.File;
import java.util.List;

/**
 * Shows merchant posts as images; tapping one opens the post in full.
 */
public class VendorPostAdapter extends RecyclerView.Adapter<VendorPostAdapter.VendorPostViewHolder> {

    private List<MerchantPost> posts;
    private Context context;

    public VendorPostAdapter(Context context, List<MerchantPost> posts) {
        this.posts = posts;
        this.context = context;
    }

    /**
     * Called when RecyclerView needs a new {@link VendorPostViewHolder} to represent
     * an item.
     * <p>
     * This new ViewHolder should be constructed with a new View that can represent the items
     * of the given type. You can either create a new View manually or inflate it from an XML
     * layout file.
     * <p>
     * The new ViewHolder will be used to display items of the adapter using
     * {@link #onBindViewHolder(VendorPostViewHolder, int)}.
     * @param parent   The ViewGroup into which the new View will be added after it is bound to
     *                 an adapter position.
     * @param viewType The view type of the new View.
     * @return A new ViewHolder that holds a View of the given view type.
     * @see #getItemViewType(int)
     * @see #onBindViewHolder(VendorPostViewHolder, int)
     */
    @Override
    public VendorPostViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflated with no parent, so layout params from the item root are not applied.
        View v = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.list_item_vendor_post, null);

        VendorPostViewHolder vh = new VendorPostViewHolder(v);
        return vh;
    }

    /**
     * Called by RecyclerView to display the data at the specified position. This method
     * should update the contents of the {@link VendorPostViewHolder#itemView} to reflect
     * the item at the given position.
     *
     * @param holder   The ViewHolder which should be updated to represent the contents of the
     *                 item at the given position in the data set.
     * @param position The position of the item within the adapter's data set.
     */
    @Override
    public void onBindViewHolder(VendorPostViewHolder holder, int position) {
        final MerchantPost post = posts.get(position);

        // An invalid or missing URL clears the image, so a recycled view does not keep the prior
        // post's picture.
        if (URLUtil.isValidUrl(post.getImageUrl())) {
            com.facebook.imagepipeline.request.ImageRequest imageRequest =
                    com.facebook.imagepipeline.request.ImageRequestBuilder.newBuilderWithSource(Uri.parse(post.getImageUrl()))
                                             .setResizeOptions(new com.facebook.imagepipeline.common.ResizeOptions(256,256))
                                             .build();
            holder.image.setController(
                    com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
                                                            .setOldController(holder.image.getController())
                                                            .setImageRequest(imageRequest)
                                                            .build());

        } else {
            holder.image.setController(null);
        }

        // Captures this post, so the listener is replaced on every bind.
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PostViewActivity.class);

                intent.putExtra("store_name", post.getMerchantName());
                intent.putExtra("post_id", post.getPostId());
                intent.putExtra("date_posted", post.getPostDate());
                intent.putExtra("content", post.getContent());
                intent.putExtra("image", post.getImageUrl());
                intent.putExtra("profile_pic", post.getProfilePic());
                intent.putExtra("merchant_id", post.getMerchantId());
                context.startActivity(intent);
            }
        });
    }

    /**
     * Returns the total number of items in the data set held by the adapter.
     *
     * @return The total number of items in this adapter.
     */
    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return posts != null ? posts.size() : 0;
    }

    public class VendorPostViewHolder extends RecyclerView.ViewHolder {

        protected SimpleDraweeView image;

        public VendorPostViewHolder(View v) {
            super(v);

            // Image looked up by the profile_pic id in the post item layout.
            image = (SimpleDraweeView) v.findViewById(R.id.profile_pic);

            File dirPath =   Environment.getExternalStorageDirectory();



        }
    }
}

/*
 * Shows a merchant's posts as image tiles, each of which opens PostViewActivity with the post's
 * fields when tapped. onBindViewHolder loads the post image, not a profile picture, into the
 * single view the holder keeps, decoded at 256 by 256. The click listener is set on that same
 * view. The row is inflated without a parent and given no layout params here, so the
 * RecyclerView's layout manager supplies default ones.
 */
package app.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.rallerex.domo.R;
import com.rallerex.domo.activities.user.PostViewActivity;
import com.rallerex.domo.models.objects.MerchantPost;

import java.util.List;

public class VendorPostAdapter2 extends RecyclerView.Adapter<VendorPostAdapter2.VendorPostPhotoViewHolder>
{
    private List<MerchantPost> posts;
    private Context context;

    //Adapter Constructor
    public VendorPostAdapter2(Context context, List<MerchantPost> posts)
    {
        this.posts = posts;
        this.context = context;
    }

    @Override
    public VendorPostAdapter2.VendorPostPhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        VendorPostAdapter2.VendorPostPhotoViewHolder viewHolder;
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_vendor_post, null);
        viewHolder = new VendorPostAdapter2.VendorPostPhotoViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(VendorPostAdapter2.VendorPostPhotoViewHolder holder, int position)
    {
        // Final so the click listener captures the post bound now, not one bound to this holder
        // later.
        final MerchantPost post = posts.get(position);

        // Images are only loaded for well-formed URLs; a row with a bad URL has its image cleared.
        if (URLUtil.isValidUrl(post.getImageUrl())) {
            //Set Image Uri
            ImageRequest imageRequest = ImageRequestBuilder
                    .newBuilderWithSource(Uri.parse(post.getImageUrl()))
                    .setResizeOptions(new ResizeOptions(256, 256))
                    .build();

            //Load Image
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setOldController(holder.profilePic.getController())
                    .setImageRequest(imageRequest)
                    .build();

            // Passing the old controller lets Fresco reuse the existing controller for the new
            // request when this view is recycled.
            holder.profilePic.setController(controller);
        } else {
            holder.profilePic.setController(null);
        }



        holder.profilePic.setOnClickListener(
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // The extras are copied straight from the model, including the image URL
                        // even when it was not well formed enough to load.
                        Intent intent = new Intent(context, PostViewActivity.class);
                        intent.putExtra("store_name", post.getMerchantName());
                        intent.putExtra("post_id", post.getPostId());
                        intent.putExtra("category_id", post.getMerchantCategoryId());
                        intent.putExtra("date_posted", post.getPostDate());
                        intent.putExtra("content", post.getContent());
                        intent.putExtra("image", post.getImageUrl());
                        intent.putExtra("profile_pic", post.getProfilePic());
                        intent.putExtra("merchant_id", post.getMerchantId());
                        context.startActivity(intent);

                        // Prints the merchant category id to standard output. It has no effect on
                        // navigation.
                        System.out.println("merchatcat" + post.getMerchantCategoryId());
                    }
                }
        );
    }

    @Override
    public int getItemCount()
    {
        return posts != null ? posts.size() : 0;
    }

    public class VendorPostPhotoViewHolder extends RecyclerView.ViewHolder
    {
        /**
         * Named profilePic, but it shows the post image loaded in onBindViewHolder and is also the
         * tap target.
         */
        protected SimpleDraweeView profilePic;

        public VendorPostPhotoViewHolder(View view)
        {
            super(view);
            this.profilePic = (SimpleDraweeView) view.findViewById(R.id.profile_pic);
        }

    }
}

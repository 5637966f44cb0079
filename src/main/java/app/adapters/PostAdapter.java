/*
 * Renders a feed of merchant posts, each row with the merchant name, post date, caption, post
 * image and a circular merchant avatar. onBindViewHolder fills the text, starts two Fresco image
 * loads and installs two click handlers. The post image opens PostViewActivity with the post's
 * fields, and the merchant name opens a merchant screen chosen by category. The post image is
 * resized to the imageSize given at construction, while the avatar is always requested at 50 by
 * 50.
 */
package app.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import com.rallerex.domo.activities.user.PostViewActivity;
import com.rallerex.domo.activities.user.ViewMerchantDetailsActivity;
import com.rallerex.domo.activities.user.ViewMerchantProductsActivity;
import com.rallerex.domo.models.objects.MerchantPost;

import java.util.List;

public class PostAdapter extends RecyclerView.Adapter<PostAdapter.PostViewHolder>
{

    private Context context;
    /**
     * Each PostAdapter keeps its own list and image size.
     */
    private List<MerchantPost> posts;
    /**
     * Width and height in pixels for decoding the post image. For example, 300 makes Fresco decode
     * the picture at about 300 by 300 instead of full size.
     */
    private int imageSize;


    public PostAdapter(Context context, List<MerchantPost> posts, int imageSize)
    {
        this.posts = posts;
        this.context = context;
        this.imageSize = imageSize;
    }

    @Override
    public void onBindViewHolder(PostViewHolder holder, int position)
    {
        final MerchantPost post = posts.get(position);

        holder.userName.setText(post.getMerchantName());
        holder.datePosted.setText(post.getPostDate());
        holder.caption.setText(post.getContent());
        // A missing URL falls back to an empty Uri. Other URLs are parsed without checking, so
        // each row always issues a request, even when the URL is malformed.
        Uri postImageUri = post.getImageUrl() != null ? Uri.parse(post.getImageUrl()) : Uri.EMPTY;
        Uri profilePicUri = post.getProfilePic() != null ? Uri.parse(post.getProfilePic()) : Uri.EMPTY;

        //Set Image Uri
        ImageRequest postImagerequest = ImageRequestBuilder
                .newBuilderWithSource(postImageUri)
                .setResizeOptions(new ResizeOptions(imageSize, imageSize))
                .build();

        // The avatar is decoded at 50 by 50 whatever imageSize is, since it is shown small.
        ImageRequest profilePicRequest = ImageRequestBuilder
                .newBuilderWithSource(profilePicUri)
                .setResizeOptions(new ResizeOptions(50, 50))
                .build();

        //load the image
        DraweeController profilePicController = Fresco.newDraweeControllerBuilder()
                .setOldController(holder.postImage.getController())
                .setImageRequest(postImagerequest)
                .build();

        DraweeController postImageController = Fresco.newDraweeControllerBuilder()
                .setOldController(holder.profilePic.getController())
                .setImageRequest(profilePicRequest)
                .build();

        // Despite the variable names, postImage receives the controller built from the post image
        // request and its own old controller. profilePic receives the one built from the avatar
        // request.
        holder.postImage.setController(profilePicController);
        holder.profilePic.setController(postImageController);

        // Only the avatar is rounded, into a circle with a white border of width 1. The post image
        // keeps its normal shape.
        int borderColor = this.context.getResources().getColor(R.color.white);
        RoundingParams roundingParams = RoundingParams.fromCornersRadius(5f);
        roundingParams.setBorder(borderColor, 1.0f);
        roundingParams.setRoundAsCircle(true);

        holder.profilePic.getHierarchy().setRoundingParams(roundingParams);


        // Listeners are assigned again on every bind, so each one captures the post this recycled
        // holder now shows.
        holder.postImage.setOnClickListener(
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        Intent intent = new Intent(context, PostViewActivity.class);
                        intent.putExtra("store_name", post.getMerchantName());
                        intent.putExtra("category_id", post.getMerchantCategoryId());
                        intent.putExtra("date_posted", post.getPostDate());
                        intent.putExtra("content", post.getContent());
                        intent.putExtra("image", post.getImageUrl());
                        intent.putExtra("profile_pic", post.getProfilePic());
                        intent.putExtra("merchant_id", post.getMerchantId());
                        intent.putExtra("post_id", post.getPostId());
                        context.startActivity(intent);
                    }
                }
        );

        holder.userName.setOnClickListener(
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        Intent intent = null;

                        // Category "2" opens the merchant details screen, while "1" and every
                        // other value open the products screen. For example, a post with category
                        // "3" goes to ViewMerchantProductsActivity. The category id must be
                        // non-null because equals is called on it.
                        if(post.getMerchantCategoryId().equals("1"))
                            intent = new Intent(context, ViewMerchantProductsActivity.class);

                        else if(post.getMerchantCategoryId().equals("2"))
                            intent = new Intent(context, ViewMerchantDetailsActivity.class);

                        else
                            intent = new Intent(context, ViewMerchantProductsActivity.class);

                        // Both destinations receive the same two extras: the merchant id and the
                        // avatar URL.
                        intent.putExtra("merchant_id", post.getMerchantId());
                        intent.putExtra("profile_pic", post.getProfilePic());
                        context.startActivity(intent);
                    }
                }
        );

    }

    /**
     * creates a view for each recycler item
     */
    @Override
    public PostViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        //create the view for the item in the list
        LayoutInflater mInflater = LayoutInflater.from(context);
        // Inflating against the parent without attaching it keeps the layout's own root
        // parameters, so none are set by hand here.
        View postView = mInflater.inflate(R.layout.inner_customer_post, parent, false);

        PostViewHolder holder = new PostViewHolder(postView);

        return holder;
    }

    @Override
    public void onViewRecycled(PostViewHolder holder)
    {
        // Only the default recycling happens. Image controllers are not released here; they are
        // replaced on the next bind.
        super.onViewRecycled(holder);
    }

    @Override
    public int getItemCount()
    {
        return posts != null ? posts.size() : 0;
    }

    /**
     * ViewHolder class for the recycler item
     */

    public class PostViewHolder extends RecyclerView.ViewHolder
    {
        protected SimpleDraweeView profilePic;
        protected TextView userName;
        protected TextView datePosted;
        protected SimpleDraweeView postImage;
        protected Button shareButton;
        protected TextView caption;

        public PostViewHolder(View itemView)
        {
            super(itemView);
            this.profilePic = itemView.findViewById(R.id.profile_pic);
            this.userName = itemView.findViewById(R.id.user_name);
            this.datePosted = itemView.findViewById(R.id.date_posted);
            this.postImage = itemView.findViewById(R.id.post_image);
            this.shareButton = itemView.findViewById(R.id.share);
            this.caption = itemView.findViewById(R.id.caption);
        }
    }
}

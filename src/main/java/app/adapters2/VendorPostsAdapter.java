/*
 * Binds MerchantPost rows into specific_vendor_posts_list rows with the post date, caption and a
 * square image sized by imageSize. Tapping a row opens a popup dialog with the post's details.
 * Binding is gated on the ViewStoreV2Activity passed in, while the dialog is built from the
 * context, and both are held per adapter. The popup's views are looked up only once the dialog is
 * showing.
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
import com.rallerex.domo.activities.domoV2.ViewStoreV2Activity;
import com.rallerex.domo.models.objects.MerchantPost;

import java.util.List;

public class VendorPostsAdapter extends RecyclerView.Adapter<VendorPostsAdapter.PostViewHolder> {

  private List<MerchantPost> posts;
  private Context context;
  /**
   * Width and height in pixels for decoding each post image; the same value is used for both.
   */
  private int imageSize;
  /**
   * Per-instance fields, so each adapter binds with its own image size and activity.
   */
  private ViewStoreV2Activity storeActivity;


  public VendorPostsAdapter(Context context, List<MerchantPost> posts, int imageSize,
      ViewStoreV2Activity vendorActivity) {
      this.posts = posts;
      this.context = context;
      this.imageSize = imageSize;
      this.storeActivity = vendorActivity;

  }

  public class PostViewHolder extends RecyclerView.ViewHolder {

    protected TextView datePosted, caption, title;
    protected SimpleDraweeView profileImage, postImage;

    public PostViewHolder(View view) {
      super(view);
      profileImage = view.findViewById(R.id.profile_pic);
      postImage = view.findViewById(R.id.post_image);
      caption = view.findViewById(R.id.caption);
      datePosted = view.findViewById(R.id.date_posted);
      title = view.findViewById(R.id.title);
    }
  }

  @Override
  public void onBindViewHolder(PostViewHolder holder, int i) {
    MerchantPost post = posts.get(i);

    // The activity must be non-null. While it is finishing or destroyed nothing is bound, but the
    // click listener below is still set.
    if (context != null && !storeActivity.isFinishing() && !storeActivity.isDestroyed()) {
      holder.datePosted.setText(post.getPostDate());
      holder.caption.setText(post.getContent());
      // A post with no image URL gets no image request, so the row shows an empty image.
      Uri postImageUri = post.getImageUrl() != null ? Uri.parse(post.getImageUrl()) : null;
      // the profile picture address is parsed but not shown
      if (post.getProfilePic() != null) Uri.parse(post.getProfilePic());


      // The decode is capped at imageSize by imageSize.
      com.facebook.imagepipeline.request.ImageRequest request = postImageUri == null ? null : com.facebook.imagepipeline.request.ImageRequestBuilder.newBuilderWithSource(postImageUri)
          .setResizeOptions(new com.facebook.imagepipeline.common.ResizeOptions(imageSize, imageSize))
          .build();

      // Passing the old controller lets the recycled view reuse it, while the new request replaces
      // the previous post's image.
      holder.postImage.setController(com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
          .setOldController(holder.postImage.getController())
          .setImageRequest(request)
          .build());

    }


    // Each tap builds a new dialog from a freshly inflated popup view, and the listener captures
    // this binding's post.
    holder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {


        View v = LayoutInflater.from(context).inflate(R.layout.custom_post_popup, null);
        AlertDialog dialog =  new AlertDialog.Builder(context).create();
        dialog.getWindow().setLayout(600,400);
        dialog.setView(v);

        // AlertDialog attaches its custom view while showing, so these lookups are done in onShow;
        // done before show, they would find nothing.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
          @Override
          public void onShow(DialogInterface dialogInterface) {

            SimpleDraweeView productImage = dialog.findViewById(R.id.productImage);
            TextView productName = dialog.findViewById(R.id.productName);
            TextView storeName = dialog.findViewById(R.id.storeName);
            ImageView cancel = dialog.findViewById(R.id.cancel);
            TextView postTime = dialog.findViewById(R.id.post_time);
            TextView content = dialog.findViewById(R.id.content);
            LinearLayout lay2 = dialog.findViewById(R.id.lay2);

            // Both the product name and the body text show the post content.
            productName.setText(post.getContent());
            storeName.setText(post.getMerchantName());
            postTime.setText(post.getPostDate());
            content.setText(post.getContent());

            cancel.setOnClickListener(
                new View.OnClickListener() {
                  @Override
                  public void onClick(View view) {
                    dialog.dismiss();
                  }
                }
                );


            // A null image URL makes the equals call throw, and the catch absorbs it, so the popup
            // shows with no image and the close view gets no listener. Any non-null URL takes the
            // branch.
            try{
              if(!post.getImageUrl().equals(null)) {

                // The popup image is decoded at no more than 400 by 400, independent of imageSize.
                com.facebook.imagepipeline.request.ImageRequest request2 = com.facebook.imagepipeline.request.ImageRequestBuilder.newBuilderWithSource(Uri.parse(post.getImageUrl()))
                    .setResizeOptions(new com.facebook.imagepipeline.common.ResizeOptions(400, 400))
                    .build();

                productImage.setController(com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
                    .setOldController(productImage.getController())
                    .setImageRequest(request2)
                    .build());
                // Both the close view and the cancel icon dismiss the same dialog.
                v.findViewById(R.id.close).setOnClickListener(
                    new View.OnClickListener() {
                      @Override
                      public void onClick(View view) {
                        dialog.dismiss();
                      }
                    }
                );
              }

            } catch(Exception e){
              // image loading errors are ignored
            }
          }
        });

        dialog.show();


      }
    });

  }



  @Override
  public PostViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
    View v = LayoutInflater.from(viewGroup.getContext())
        .inflate(R.layout.specific_vendor_posts_list, viewGroup, false);
    PostViewHolder holder = new PostViewHolder(v);
    return holder;
  }


  @Override
  public int getItemCount() {
    // A null list counts as empty.
    return (posts != null) ? posts.size() : 0;
  }

}

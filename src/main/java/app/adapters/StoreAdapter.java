/*
 * Lists merchant stores with name, address, phone and a circular avatar, and shows a letter header
 * above the first store of each initial. onBindViewHolder does all the work. It compares each
 * store's first letter with the previous entry's to decide whether the header shows, and installs
 * a row tap that opens a merchant screen chosen by category. The context must be an Activity,
 * because binding casts it to check whether the screen is finishing or destroyed.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.rallerex.domo.activities.user.ViewMerchantDetailsActivity;
import com.rallerex.domo.activities.user.ViewMerchantProductsActivity;
import com.rallerex.domo.models.objects.MerchantProfile;

import java.util.List;

public class StoreAdapter extends RecyclerView.Adapter<StoreAdapter.StoreViewHolder>
{
    private Context context;
    private List<MerchantProfile> stores;
    private Character lastLetter = null;

    //Adapter Constructor
    public StoreAdapter(Context context, List<MerchantProfile> stores)
    {
        this.stores = stores;
        this.context = context;
    }

    @Override
    public StoreAdapter.StoreViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        StoreAdapter.StoreViewHolder viewHolder;
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.inner_store, parent, false);
        viewHolder = new StoreAdapter.StoreViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final StoreViewHolder holder, int position)
    {
        // If the activity is finishing or destroyed, the row is left untouched. It then keeps
        // whatever a recycled holder showed before, and no image load or listener is set up.
        if (this.context != null && !((Activity) this.context).isFinishing() && !((Activity) this.context).isDestroyed())
        {
            final MerchantProfile store = stores.get(position);

            // The header shows at position 0 and wherever the upper-cased first letter differs
            // from the previous store's. For "apple", "Avocado", "Bistro", the header shows A, is
            // hidden at position 1 because 'A' equals 'A', then shows B. Only neighbours are
            // compared, so each letter appears once only if the list arrives sorted by name. Every
            // store name must be non-empty for charAt(0).
            if(position == 0)
            {
                Character cap = Character.toUpperCase(store.getStoreName().charAt(0));
                holder.letterLabel.setVisibility(View.VISIBLE);
                holder.letterLabel.setText(cap.toString());
            }


            else
            {
                MerchantProfile previousStore = stores.get(position - 1);
                Character cap = Character.toUpperCase(store.getStoreName().charAt(0));
                if(!cap.equals(Character.toUpperCase(previousStore.getStoreName().charAt(0))))
                {
                    holder.letterLabel.setVisibility(View.VISIBLE);
                    holder.letterLabel.setText(cap.toString());
                }

                else
                {
                    // GONE rather than INVISIBLE, so a recycled row that showed a header earlier
                    // takes no space for it now.
                    holder.letterLabel.setVisibility(View.GONE);
                }
            }



            holder.merchantName.setText(store.getStoreName());
            holder.address.setText(store.getAddress());
            holder.phone.setText(store.getPhone());

            // Only well-formed URLs are loaded; otherwise the recycled view's avatar is cleared.
            if (URLUtil.isValidUrl(store.getProfilePic()))
            {
                //Set Image Uri
                ImageRequest imageRequest = ImageRequestBuilder
                        .newBuilderWithSource(Uri.parse(store.getProfilePic()))
                        .setResizeOptions(new ResizeOptions(100, 100))
                        .build();

                //Load Image
                DraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setOldController(holder.profilePic.getController())
                        .setImageRequest(imageRequest)
                        .build();

                holder.profilePic.setController(controller);

                int borderColor = this.context.getResources().getColor(R.color.white);
                RoundingParams roundingParams = RoundingParams.fromCornersRadius(5f);
                roundingParams.setBorder(borderColor, 1.0f);
                roundingParams.setRoundAsCircle(true);
                holder.profilePic.getHierarchy().setRoundingParams(roundingParams);
            }
            else
            {
                holder.profilePic.setImageURI((Uri) null);
            }

            holder.container.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    Intent intent = null;

                    // Putting the constant first makes equals tolerate a null category id. "2"
                    // opens merchant details, and "1", null or anything else opens the products
                    // screen.
                    if("1".equals(store.getMerchantCategoriesIds()))
                        intent = new Intent(context, ViewMerchantProductsActivity.class);

                    else if("2".equals(store.getMerchantCategoriesIds()))
                        intent = new Intent(context, ViewMerchantDetailsActivity.class);

                    else
                        intent = new Intent(context, ViewMerchantProductsActivity.class);

                    // Only the merchant id and the avatar URL are passed to either screen.
                    intent.putExtra("merchant_id", store.getMerchantId());
                    intent.putExtra("profile_pic", store.getProfilePic());
                    context.startActivity(intent);
                }
            });
        }
    }

    @Override
    public int getItemCount()
    {
        return stores != null ? stores.size() : 0;
    }

    public class StoreViewHolder extends RecyclerView.ViewHolder
    {
        protected TextView merchantName;
        protected TextView address;
        protected TextView phone;
        protected SimpleDraweeView profilePic;
        protected ImageView storeGoIcon;
        protected TextView letterLabel;
        protected LinearLayout container;

        public StoreViewHolder(View view)
        {
            super(view);
            this.merchantName = (TextView) view.findViewById(R.id.merchant_name);
            this.address = (TextView) view.findViewById(R.id.address);
            this.phone = (TextView) view.findViewById(R.id.merchant_phone);
            this.storeGoIcon = (ImageView) view.findViewById(R.id.store_go);
            this.profilePic = (SimpleDraweeView) view.findViewById(R.id.profile_pic);
            this.letterLabel = (TextView) view.findViewById(R.id.tvLetter);
            this.container = (LinearLayout) view.findViewById(R.id.test);
        }
    }
}

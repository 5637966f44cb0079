/*
 * Binds a list of StoreInfo rows into a RecyclerView, with one inflated inner_store row per store.
 * onBindViewHolder fills each row from the store at its position. It shows a letter header only
 * where a store's first letter differs from the previous store's, toggles the preorder and
 * minimum-order labels, loads the profile picture through Fresco, and sets a click listener that
 * starts a store page with the store's extras. Binding and clicks share the context, which must be
 * an Activity: binding casts it and skips all work while that activity is finishing or destroyed.
 */
package app.adapters2;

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

import com.facebook.drawee.view.SimpleDraweeView;
import com.rallerex.domo.R;
import com.rallerex.domo.activities.domoV2.ViewStoreNoAttributeV2Activity;
import com.rallerex.domo.activities.domoV2.ViewStoreV2Activity;
import com.rallerex.domo.models.objects.StoreInfo;

import java.util.List;

public class StoreAdapter extends RecyclerView.Adapter<StoreAdapter.StoreHolder> {

  private Character currentSection = null;
  private List<StoreInfo> stores;
  /**
   * Used for the casts to Activity, resource lookups and starting activities; binding does nothing
   * when it is null.
   */
  private Context context;

  public StoreAdapter(Context context, List<StoreInfo> stores) {
    this.stores = stores;
    this.context = context;
  }

  @Override
  public void onBindViewHolder(StoreHolder holder, int i) {
    // When this guard fails, the recycled row keeps whatever text, visibility and listener it had
    // from its previous binding.
    if (context != null && !((Activity) context).isFinishing() && !((Activity) context).isDestroyed()) {
      StoreInfo store = stores.get(i);

      // The first row always shows its header, and later rows compare upper-cased first letters
      // with the row above. For "apple" then "Avocado", only the first row shows "A". Store names
      // must be non-empty, since charAt(0) throws on an empty string.
      if (i == 0) {
        Character currentLetter = Character.toUpperCase(store.getStoreName().charAt(0));

        holder.letterLabel.setVisibility(View.VISIBLE);
        holder.letterLabel.setText(currentLetter.toString());
      } else {
        StoreInfo previousStore = stores.get(i - 1);

        Character currentLetter = Character.toUpperCase(store.getStoreName().charAt(0));
        Character previousLetter = Character.toUpperCase(previousStore.getStoreName().charAt(0));

        if (!currentLetter.equals(previousLetter)) {
          holder.letterLabel.setVisibility(View.VISIBLE);
          holder.letterLabel.setText(currentLetter.toString());
        } else {
          // Visibility is set in both branches because a recycled holder may still show a header
          // from another position.
          holder.letterLabel.setVisibility(View.GONE);
        }
      }

      holder.merchantName.setText(store.getStoreName());
      holder.address.setText(store.getAddress());
      holder.merchantPhone.setText(store.getPhone());

      System.out.println(store.getStoreName() + " WHERE ID IS " + store.getMerchantId());

      // Only the exact string "1" shows the preorder label; getPreorder must not return null, or
      // the equals call throws.
      if (store.getPreorder().equals("1")) {
        holder.preorderLabel.setVisibility(View.VISIBLE);
      } else {
        holder.preorderLabel.setVisibility(View.GONE);
      }

      System.out.println(store.getStoreName() + " is " + store.getMinOrder());

      // The amount is formatted to two decimals after the fixed prefix, so 5.5 shows as "BND
      // 5.50". Zero or a negative amount hides both the value and its label.
      if (store.getMinOrder() > 0) {
        holder.minimumOrderLabel.setVisibility(View.VISIBLE);
        holder.minimumOrder.setVisibility(View.VISIBLE);
        holder.minimumOrder.setText("BND " + String.format("%.2f", store.getMinOrder()));
      } else {
        holder.minimumOrder.setVisibility(View.GONE);
        holder.minimumOrderLabel.setVisibility(View.GONE);
      }

      // Without a valid URL the profile image is cleared; its rounding is left as the recycled row
      // had it.
      if (URLUtil.isValidUrl(store.getProfilePic())) {
        // The image is decoded at no more than 100 by 100, and passing the old controller lets the
        // recycled view reuse it instead of building a fresh one.
        com.facebook.imagepipeline.request.ImageRequest request = com.facebook.imagepipeline.request.ImageRequestBuilder.newBuilderWithSource(Uri.parse(store.getProfilePic()))
            .setResizeOptions(new com.facebook.imagepipeline.common.ResizeOptions(100, 100))
            .build();
        holder.profileImage.setController(com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
            .setOldController(holder.profileImage.getController())
            .setImageRequest(request)
            .build());
        // The picture is drawn as a circle with a white border of width 1.
        int color = context.getResources().getColor(R.color.white);
        com.facebook.drawee.generic.RoundingParams roundingParams = com.facebook.drawee.generic.RoundingParams.fromCornersRadius(5f);
        roundingParams.setBorder(color, 1f);
        roundingParams.setRoundAsCircle(true);
        holder.profileImage.getHierarchy().setRoundingParams(roundingParams);
      } else {
        holder.profileImage.setImageURI((Uri) null);
      }

      // The listener captures this binding's store, so each rebind replaces it with one for the
      // new position.
      holder.container.setOnClickListener(
          new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              Intent in;
              // Category "2" opens the store page with attributes; every other value, "1"
              // included, opens the page without attributes. Both get the store's extras as the
              // directory passes them.
              if ("1".equals(store.getMerchantCategoriesIds())) {
                in = new Intent(context, ViewStoreNoAttributeV2Activity.class);
              } else if ("2".equals(store.getMerchantCategoriesIds())) {
                in = new Intent(context, ViewStoreV2Activity.class);
              } else {
                in = new Intent(context, ViewStoreNoAttributeV2Activity.class);
              }
              // Every target activity gets the same extras, and domo_xtra and original_order_id
              // are always "0" in this adapter.
              in.putExtra("merchant_id", store.getMerchantId());
              in.putExtra("profile_pic", store.getProfilePic());
              in.putExtra("preorder", store.getPreorder());
              in.putExtra("pickup_first", store.getPickupFirst());
              in.putExtra("dine_in_available", store.getDineInAvailable());
              in.putExtra("call_available", store.getCallAvailable());
              in.putExtra("domo_xtra", "0");
              in.putExtra("original_order_id", "0");
              context.startActivity(in);
              System.out.println(store.getMerchantId());
            }
          });
    }
  }

  /**
   * Inflating with the parent but without attaching gives the row the parent's layout params;
   * RecyclerView attaches the row itself.
   */
  @Override
  public StoreHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
    View v =
        LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.inner_store, viewGroup, false);
    StoreHolder holder = new StoreHolder(v);
    return holder;
  }

  /**
   * Holds the row's views, looked up once per inflated row so binding does not search the view
   * tree again.
   */
  public class StoreHolder extends RecyclerView.ViewHolder {

    protected TextView merchantName, openStatus, minimumOrderLabel;
    protected TextView address, minimumOrder, preorderLabel, merchantPhone, letterLabel;

    protected ImageView storeGo;
    protected SimpleDraweeView profileImage;
    protected LinearLayout container;

    public StoreHolder(View view) {
      super(view);
      merchantName = (TextView) view.findViewById(R.id.merchant_name);
      minimumOrderLabel = (TextView) view.findViewById(R.id.minimum_order_lbl);
      address = (TextView) view.findViewById(R.id.address);
      minimumOrder = (TextView) view.findViewById(R.id.minimum_order);
      preorderLabel = (TextView) view.findViewById(R.id.preorder_lbl);
      merchantPhone = (TextView) view.findViewById(R.id.merchant_phone);
      storeGo = (ImageView) view.findViewById(R.id.store_go);
      profileImage = (SimpleDraweeView) view.findViewById(R.id.profile_pic);
      letterLabel = (TextView) view.findViewById(R.id.tvLetter);
      container = (LinearLayout) view.findViewById(R.id.test);
      openStatus = (TextView) view.findViewById(R.id.isItOpen);
    }
  }

  @Override
  public int getItemCount() {
    // A null list counts as empty.
    return (stores != null) ? stores.size() : 0;
  }
}

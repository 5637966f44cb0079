/*
 * Binds StoreInfo rows into inner_all_stores_v2 rows and also serves as a SectionIndexer for
 * jumping to first letters. Each bind first reapplies the saved app language. It then fills the
 * letter header, open or closed status, preorder or next-day label, minimum order and profile
 * picture, and sets a click listener that picks the target activity from the merchant id, the
 * merchant category and backStatus. getSections rebuilds the letter list and the matching first
 * positions in sectionPositions, which getPositionForSection then reads, so getSections must run
 * before any position lookup. setStores swaps the list and redraws every row.
 */
package app.adapters2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.rallerex.domo.R;
import com.rallerex.domo.activities.domoGo.DeliveryFormServicesActivity;
import com.rallerex.domo.activities.domoV2.ViewStoreNoAttributeV2Activity;
import com.rallerex.domo.activities.domoV2.ViewStoreV2Activity;
import com.rallerex.domo.models.objects.StoreInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class StoreListAdapter2 extends RecyclerView.Adapter<StoreListAdapter2.StoreListHolder>
    implements SectionIndexer {

  private Character currentSection = null;
  private List<StoreInfo> stores;
  private Context context;
  /**
   * Compared against "1000" on every click. That value makes the store page receive domo_xtra "1"
   * and the store's original order id. It must not be null when a row is clicked.
   */
  private String backStatus;
  /**
   * Index of the first store for each entry that getSections returned, in the same order; null
   * until getSections first runs.
   */
  private ArrayList<Integer> sectionPositions;

  public StoreListAdapter2(Context context, List<StoreInfo> stores, String backStatus) {
    this.stores = stores;
    this.context = context;
    this.backStatus = backStatus;
  }

  /**
   * Reads the language saved under "My Lang" and applies it again; with no saved value the device
   * language is left as it is.
   */
  private void loadSavedLanguage() {
    SharedPreferences prefs =
        context.getApplicationContext().getSharedPreferences("Settings", Context.MODE_PRIVATE);
    String languageToLoad = prefs.getString("My Lang", "");

    if (languageToLoad.isEmpty()) {
      return;
    }
    applyLanguage(languageToLoad);
  }

  /**
   * Sets both the JVM default locale and the application resources' locale, so later string
   * lookups and default-locale formatting such as String.format and String.toUpperCase follow it.
   * It then stores the code back under "My Lang" in the "Settings" preferences.
   */
  private void applyLanguage(String selected) {
    Locale locale = new Locale(selected);
    Locale.setDefault(locale);
    Configuration config = new Configuration();
    config.locale = locale;
    context.getApplicationContext()
        .getResources()
        .updateConfiguration(config, context.getApplicationContext().getResources().getDisplayMetrics());
    SharedPreferences.Editor editor =
        context.getApplicationContext().getSharedPreferences("Settings", context.MODE_PRIVATE).edit();
    editor.putString("My Lang", selected);
    editor.apply();
  }

  @Override
  public void onBindViewHolder(StoreListHolder holder, int i) {
    // Runs on every bind, before the activity guard, so the row's strings and the number format
    // below use the saved language.
    loadSavedLanguage();
    // The context must be an Activity. While it is finishing or destroyed, the recycled row keeps
    // its previous content and listener.
    if (context != null && !((Activity) context).isFinishing() && !((Activity) context).isDestroyed()) {
      StoreInfo store = stores.get(i);

      // The header letter shows on the first row and wherever the upper-cased first letter differs
      // from the row above; names must be non-empty for charAt(0).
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
          holder.letterLabel.setVisibility(View.GONE);
        }
      }

      // Only "1" counts as open, shown in navy green; any other value shows the closed text in
      // red.
      if (store.getStoreOpen().equals("1")) {
        holder.openStatus.setText(R.string.store_open);
        holder.openStatus.setTextColor(context.getResources().getColor(R.color.colorNavyGreen));
      } else {
        holder.openStatus.setText(R.string.store_close);
        holder.openStatus.setTextColor(context.getResources().getColor(R.color.red));
      }

      holder.merchantName.setText(store.getStoreName());

      System.out.println(store.getStoreName() + " WHERE ID IS " + store.getMerchantId());

      // At most one of the two labels shows, and next-day wins. Preorder "1" with next-day "1"
      // shows only the next-day label, and preorder "1" alone shows the preorder label. When
      // neither is "1", both stay hidden. Each branch sets both views because the holder is
      // recycled.
      if (store.getPreorder().equals("1")) {
        if (store.getNextDay().equals("1")) {
          holder.nextDayLabel.setVisibility(View.VISIBLE);
          holder.preorderLabel.setVisibility(View.GONE);
        } else {
          holder.preorderLabel.setVisibility(View.VISIBLE);
          holder.nextDayLabel.setVisibility(View.GONE);
        }
      } else if (store.getNextDay().equals("1")) {
        holder.preorderLabel.setVisibility(View.GONE);
        holder.nextDayLabel.setVisibility(View.VISIBLE);
      } else {
        holder.preorderLabel.setVisibility(View.GONE);
        holder.nextDayLabel.setVisibility(View.GONE);
      }

      System.out.println(store.getStoreName() + " is " + store.getMinOrder());

      // String.format uses the default locale set by applyLanguage, so the decimal separator
      // follows the saved language; 5.5 shows as "BND 5.50" where that separator is a dot.
      if (store.getMinOrder() > 0) {
        holder.minimumOrderLabel.setVisibility(View.VISIBLE);
        holder.minimumOrder.setVisibility(View.VISIBLE);
        holder.minimumOrder.setText("BND " + String.format("%.2f", store.getMinOrder()));
      } else {
        holder.minimumOrder.setVisibility(View.GONE);
        holder.minimumOrderLabel.setVisibility(View.GONE);
      }

      // Rounding is only set along with a valid picture URL; without one the image is cleared and
      // the recycled row keeps whatever rounding it had before.
      if (URLUtil.isValidUrl(store.getProfilePic())) {
        // The image is decoded at no more than 100 by 100, reuses the recycled view's controller,
        // and is drawn as a circle with a white border of width 1.
        com.facebook.imagepipeline.request.ImageRequest request = com.facebook.imagepipeline.request.ImageRequestBuilder.newBuilderWithSource(Uri.parse(store.getProfilePic()))
            .setResizeOptions(new com.facebook.imagepipeline.common.ResizeOptions(100, 100))
            .build();
        holder.profileImage.setController(com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
            .setOldController(holder.profileImage.getController())
            .setImageRequest(request)
            .build());
        int color = context.getResources().getColor(R.color.white);
        com.facebook.drawee.generic.RoundingParams roundingParams = com.facebook.drawee.generic.RoundingParams.fromCornersRadius(5f);
        roundingParams.setBorder(color, 1f);
        roundingParams.setRoundAsCircle(true);
        holder.profileImage.getHierarchy().setRoundingParams(roundingParams);
      } else {
        // Removing the controller drops any image a recycled row was showing.
        holder.profileImage.setController(null);
      }


      System.out.println(store.getPickupFirst() + " PICKHAP PIST");
      System.out.println(store.getCallAvailable() + " Call PIST");
      System.out.println(store.getDineInAvailable() + " No PIST");

      holder.container.setOnClickListener(
          new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              // This one merchant id, compared as a string, skips the store pages and opens
              // DeliveryFormServicesActivity, with domo_xtra and original_order_id always "0"
              // whatever backStatus holds.
              if ((store.getMerchantId()).equals("23593")) {
                Intent in = new Intent(context, DeliveryFormServicesActivity.class);
                in.putExtra("merchant_id", store.getMerchantId());
                in.putExtra("profile_pic", store.getProfilePic());
                in.putExtra("preorder", store.getPreorder());
                in.putExtra("pickup_first", store.getPickupFirst());
                in.putExtra("dine_in_available", store.getDineInAvailable());
                in.putExtra("call_available", store.getCallAvailable());
                in.putExtra("pickup_first", store.getPickupFirst());
                in.putExtra("domo_xtra", "0");
                in.putExtra("original_order_id", "0");
                context.startActivity(in);
              } else {
                Intent in;
                // Category "2" opens ViewStoreV2Activity, and every other category, "1" included,
                // opens ViewStoreNoAttributeV2Activity. Within each, backStatus "1000" sends
                // domo_xtra "1" with the store's original order id, and anything else sends "0"
                // for both.
                if ("1".equals(store.getMerchantCategoriesIds())) {
                  if (backStatus.equals("1000")) {
                    in = new Intent(context, ViewStoreNoAttributeV2Activity.class);
                    in.putExtra("merchant_id", store.getMerchantId());
                    in.putExtra("profile_pic", store.getProfilePic());
                    in.putExtra("preorder", store.getPreorder());
                    in.putExtra("pickup_first", store.getPickupFirst());
                    in.putExtra("dine_in_available", store.getDineInAvailable());
                    in.putExtra("call_available", store.getCallAvailable());
                    // Putting pickup_first a second time overwrites it with the same value.
                    in.putExtra("pickup_first", store.getPickupFirst());
                    in.putExtra("domo_xtra", "1");
                    in.putExtra("original_order_id", store.getOriginalOrderId());
                  } else {
                    in = new Intent(context, ViewStoreNoAttributeV2Activity.class);
                    in.putExtra("merchant_id", store.getMerchantId());
                    in.putExtra("profile_pic", store.getProfilePic());
                    in.putExtra("preorder", store.getPreorder());
                    in.putExtra("pickup_first", store.getPickupFirst());
                    in.putExtra("dine_in_available", store.getDineInAvailable());
                    in.putExtra("call_available", store.getCallAvailable());
                    in.putExtra("pickup_first", store.getPickupFirst());
                    in.putExtra("domo_xtra", "0");
                    in.putExtra("original_order_id", "0");
                  }

                } else if ("2".equals(store.getMerchantCategoriesIds())) {
                  if (backStatus.equals("1000")) {
                    in = new Intent(context, ViewStoreV2Activity.class);
                    in.putExtra("merchant_id", store.getMerchantId());
                    in.putExtra("profile_pic", store.getProfilePic());
                    in.putExtra("preorder", store.getPreorder());
                    in.putExtra("pickup_first", store.getPickupFirst());
                    in.putExtra("dine_in_available", store.getDineInAvailable());
                    in.putExtra("call_available", store.getCallAvailable());
                    in.putExtra("domo_xtra", "1");
                    in.putExtra("original_order_id", store.getOriginalOrderId());
                  } else {
                    in = new Intent(context, ViewStoreV2Activity.class);
                    in.putExtra("merchant_id", store.getMerchantId());
                    in.putExtra("profile_pic", store.getProfilePic());
                    in.putExtra("preorder", store.getPreorder());
                    in.putExtra("pickup_first", store.getPickupFirst());
                    in.putExtra("dine_in_available", store.getDineInAvailable());
                    in.putExtra("call_available", store.getCallAvailable());
                    in.putExtra("domo_xtra", "0");
                    in.putExtra("original_order_id", "0");
                  }
                } else {
                  if (backStatus.equals("1000")) {
                    in = new Intent(context, ViewStoreNoAttributeV2Activity.class);
                    in.putExtra("merchant_id", store.getMerchantId());
                    in.putExtra("profile_pic", store.getProfilePic());
                    in.putExtra("preorder", store.getPreorder());
                    in.putExtra("pickup_first", store.getPickupFirst());
                    in.putExtra("dine_in_available", store.getDineInAvailable());
                    in.putExtra("call_available", store.getCallAvailable());
                    in.putExtra("pickup_first", store.getPickupFirst());
                    in.putExtra("domo_xtra", "1");
                    in.putExtra("original_order_id", store.getOriginalOrderId());
                  } else {
                    in = new Intent(context, ViewStoreNoAttributeV2Activity.class);
                    in.putExtra("merchant_id", store.getMerchantId());
                    in.putExtra("profile_pic", store.getProfilePic());
                    in.putExtra("preorder", store.getPreorder());
                    in.putExtra("pickup_first", store.getPickupFirst());
                    in.putExtra("dine_in_available", store.getDineInAvailable());
                    in.putExtra("call_available", store.getCallAvailable());
                    in.putExtra("pickup_first", store.getPickupFirst());
                    in.putExtra("domo_xtra", "0");
                    in.putExtra("original_order_id", "0");
                  }
                }

                // Every branch above assigns in, so exactly one store page starts per click.
                context.startActivity(in);
                System.out.println(store.getMerchantId());
              }
              System.out.println(store.getMerchantId());
            }
          });
    }
  }

  /**
   * Inflated against the parent without attaching, so the row takes the parent's layout params and
   * RecyclerView adds it.
   */
  @Override
  public StoreListHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
    View v =
        LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.inner_all_stores_v2, viewGroup, false);
    StoreListHolder holder = new StoreListHolder(v);
    return holder;
  }

  /**
   * Caches each row's views once per inflation so binding does not search the view tree again.
   */
  public class StoreListHolder extends RecyclerView.ViewHolder {

    protected TextView merchantName, openStatus, minimumOrderLabel, nextDayLabel;
    protected TextView address, minimumOrder, preorderLabel, merchantPhone, letterLabel;
    protected ImageView storeGo;
    protected SimpleDraweeView profileImage;
    protected LinearLayout container;

    public StoreListHolder(View view) {
      super(view);
      merchantName = view.findViewById(R.id.merchant_name);
      minimumOrderLabel = view.findViewById(R.id.minimum_order_lbl);
      nextDayLabel = view.findViewById(R.id.nextday_lbl);
      address = view.findViewById(R.id.address);
      minimumOrder = view.findViewById(R.id.minimum_order);
      preorderLabel = view.findViewById(R.id.preorder_lbl);
      merchantPhone = view.findViewById(R.id.merchant_phone);
      storeGo = view.findViewById(R.id.store_go);
      profileImage = view.findViewById(R.id.profile_pic);
      letterLabel = view.findViewById(R.id.tvLetter);
      container = view.findViewById(R.id.test);
      openStatus = view.findViewById(R.id.isItOpen);
    }
  }

  @Override
  public int getItemCount() {
    return (stores != null) ? stores.size() : 0;
  }

  @Override
  public int getPositionForSection(int i) {
    // Reads the list filled by the latest getSections call, so section i maps to the index of its
    // first store; an index beyond the sections found throws.
    return sectionPositions.get(i);
  }

  @Override
  public int getSectionForPosition(int i) {
    return 0;
  }

  @Override
  public Object[] getSections() {
    // Walks the stores in list order and keeps each upper-cased first letter the first time it
    // appears, recording that store's index. For "apple", "Avocado", "bean" it returns ["A", "B"]
    // with positions [0, 2]. The capacity of 26 is only a starting size: digits, symbols or other
    // alphabets add more entries.
    List<String> sections = new ArrayList<>(26);
    sectionPositions = new ArrayList<Integer>(26);
    int size = stores.size();
    for (int i = 0; i < size; i++) {
      // Upper-casing here follows the default locale, which applyLanguage sets.
      String section = String.valueOf(stores.get(i).getStoreName().charAt(0)).toUpperCase();
      if (!sections.contains(section)) {
        sections.add(section);
        sectionPositions.add(i);
      }
    }
    return sections.toArray(new String[0]);
  }

  /**
   * Replaces the list reference and redraws all rows; sectionPositions keeps the old indices until
   * getSections runs again.
   */
  public void setStores(List<StoreInfo> mCandidateList) {
    stores = mCandidateList;
    notifyDataSetChanged();
  }
}

/*
 * Shows saved store addresses in a RecyclerView and lets the user delete one or pick one. The
 * constructor copies the given list, so later removals change only this adapter's copy. Each bound
 * row gets a delete dialog. Its confirm button sends a Retrofit delete request with the logged-in
 * user's id from DatabaseHelper, and on HTTP 200 the address is dropped and every row is redrawn.
 * A row tap passes the address to the hosting activity, which must be one of the two activities
 * the tap handler casts to.
 */
package app.adapters2;

import retrofit2.converter.gson.GsonConverterFactory;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import api.DomoApi;
import app.db.DatabaseHelper;
import com.rallerex.domo.R;
import com.rallerex.domo.activities.domoV2.UserDeliveryInfoV2Activity;
import com.rallerex.domo.activities.domoV2.UserPickupInfoV2Activity;
import com.rallerex.domo.models.objects.StoreAddress;
import com.rallerex.domo.models.requests.UserAddressRequest;
import com.rallerex.domo.models.responses.MessageResponse;

import java.util.ArrayList;
import java.util.List;

public class AddressesAdapter2 extends RecyclerView.Adapter<AddressesAdapter2.AddressViewHolder> {

    /**
     * Private copy of the addresses. Delete callbacks remove from it, and getItemCount reads its
     * size.
     */
    private List<StoreAddress> addresses;
    private Context context;
    private int selectedIndex = -1;
    /**
     * DatabaseHelper instance obtained with the application context, used only to read the
     * logged-in user's id for delete requests.
     */
    private DatabaseHelper session;
    private String lastAddressId;

    /**
     * Copies the list so removals here leave the caller's list untouched. A null list throws here,
     * because ArrayList's copy constructor reads the collection.
     */
    public AddressesAdapter2(Context context, List<StoreAddress> addresses) {
        this.addresses = new ArrayList<>(addresses);
        this.context = context;
        this.lastAddressId = lastAddressId;
        this.session = DatabaseHelper.getInstance(context.getApplicationContext());
    }

    /**
     * Listeners are replaced on every bind, so a recycled row always acts on the address it
     * currently shows.
     */
    @Override
    public void onBindViewHolder(AddressViewHolder column, int position) {

        // Captured as final so both listeners below refer to this row's address object, not to a
        // position that may shift after a delete.
        final StoreAddress storeAddress = addresses.get(position);

        // An empty address shows a fixed placeholder. A null address would throw here before any
        // text is set.
        if (storeAddress.getAddress().isEmpty()){
            column.addressView.setText("Address not set.");
        }
        else {
            column.addressView.setText(storeAddress.getAddress().toString());
        }

        // Same fallback for the name. For example, name "" shows "Unnamed", and name "Home" is
        // shown as is.
        if (storeAddress.getName().toString().isEmpty()){
            column.nameView.setText("Unnamed");
        }
        else {
            column.nameView.setText(storeAddress.getName().toString());
        }
        // Only the exact string "Yes" marks the default address; other rows lose the default stroke.
        if (storeAddress.getDefaultAddress().equals("Yes"))
        {
            column.defaultLabel.setVisibility(View.VISIBLE);
            column.strokeLayout.setBackground(this.context.getDrawable(R.drawable.graytanlge));
        }
        else
        {
            column.strokeLayout.setBackground(null);
        }

        // The confirmation dialog shows the address name as its title and the address as its
        // message. "No" has no listener, so it only closes the dialog.
        column.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new androidx.appcompat.app.AlertDialog.Builder(context);
                new com.yarolegovich.lovelydialog.LovelyStandardDialog(
                        context,
                        com.yarolegovich.lovelydialog.LovelyStandardDialog.ButtonLayout.VERTICAL
                )

                        .setTopColorRes(R.color.domoblue)
                        .setButtonsColorRes(R.color.domoblue)
                        .setTopTitleColor(ContextCompat.getColor(context, R.color.white))
                        .setTopTitle("Delete This Address?")
                        .setTitle(storeAddress.getName())
                        .setMessage(storeAddress.getAddress())
                        .setPositiveButton("CONFIRM", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                // A new Retrofit client is built on each confirm, with the base
                                // URL from resources and Gson to parse the MessageResponse.
                                DomoApi domoApi = new retrofit2.Retrofit.Builder()
                                        .baseUrl(context.getString(R.string.base_url))
                                        .addConverterFactory(GsonConverterFactory.create())
                                        .build()
                                        .create(DomoApi.class);

                                // The request carries the API key, the logged-in user's id and
                                // this address's id. Retrofit's enqueue runs the call off the main
                                // thread and delivers the callback on Android's main thread, so
                                // the list can be changed there.
                                domoApi.deleteUserAddress(new UserAddressRequest(context.getString(R.string.api_key), session.getUser().getUserId(), storeAddress.getId())).enqueue(new retrofit2.Callback<MessageResponse>() {
                                    @Override
                                    public void onResponse(retrofit2.Call<MessageResponse> call, retrofit2.Response<MessageResponse> response) {

                                        // Only status 200 counts as success. Any other code,
                                        // including other 2xx codes, shows the failure toast and
                                        // keeps the row.
                                        if (response.code() == 200) {
                                            // After a successful delete the row leaves this
                                            // list; the current screen stays.
                                            addresses.remove(storeAddress);
                                            // Every row is redrawn rather than a single removal
                                            // being notified, because the removed row's position
                                            // is not kept.
                                            notifyDataSetChanged();

                                            // Toasts use the Facebook SDK's application context
                                            // rather than the adapter's context.
                                            Toast.makeText(com.facebook.FacebookSdk.getApplicationContext(), "Successfully deleted address.", Toast.LENGTH_SHORT).show();
                                        }
                                        else {
                                            Toast.makeText(com.facebook.FacebookSdk.getApplicationContext(), "Unable to deleted address.", Toast.LENGTH_SHORT).show();
                                        }

                                    }

                                    // A network or parsing failure prints the error to standard
                                    // output and shows the same failure toast. The list stays
                                    // unchanged.
                                    @Override
                                    public void onFailure(retrofit2.Call<MessageResponse> call, Throwable t) {
                                        System.out.println(t.toString());
                                        Toast.makeText(com.facebook.FacebookSdk.getApplicationContext(), "Unable to deleted address.", Toast.LENGTH_SHORT).show();


                                    }
                                });

                            }
                        })
                        .setNegativeButton("No", null)
                        .show();
            }
        });

        // A row tap hands the address to UserDeliveryInfoV2Activity, or else to the UserPickupInfoV2Activity
        // context: the dialog is dismissed, the address is set, and delivery options are loaded in that
        // order.
        column.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delivery screen receives only the address text and id, then the handler
                // returns. Any other context is cast to UserPickupInfoV2Activity, which throws
                // ClassCastException if the context is neither activity. The pickup screen also
                // receives the district id, preorder value and distance.
                if (context instanceof UserDeliveryInfoV2Activity) {
                    ((UserDeliveryInfoV2Activity) context).setDeliveryAddress(storeAddress.getAddress(), storeAddress.getId());
                    return;
                }
                ((UserPickupInfoV2Activity)context).dismissAddressDialog();
                ((UserPickupInfoV2Activity)context).setDeliveryAddress( storeAddress.getAddress(), storeAddress.getId(), storeAddress.getDistrictId(), storeAddress.getPreorder(), storeAddress.getDistance());
                ((UserPickupInfoV2Activity)context).loadDeliveryOptions();
            }
        });

    }

    @Override
    public AddressViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        // The row is inflated with no parent, so the XML root's layout attributes are dropped. The
        // layout params are set by hand to full width and content height.
        @SuppressLint("InflateParams") View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.addresseslist_radiobutton, null);
        view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return new AddressViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return addresses != null ? addresses.size() : 0;
    }

    /**
     * Caches the row's views, found once per inflated layout, so binding does not search the view
     * tree again.
     */
    public class AddressViewHolder extends RecyclerView.ViewHolder {
        protected TextView addressView;
        protected TextView nameView;
        protected ImageView deleteButton;
        protected TextView defaultLabel;
        protected LinearLayout defaultLayout;
        protected LinearLayout strokeLayout;
        protected RadioButton radioButton;

        public AddressViewHolder(View view) {
            super(view);
            addressView = view.findViewById(R.id.address);
            nameView = view.findViewById(R.id.address_name);
            deleteButton = view.findViewById(R.id.delete_btn);
            defaultLabel = view.findViewById(R.id.default_lbl);
            defaultLayout = view.findViewById(R.id.layoutDefault);
            strokeLayout = view.findViewById(R.id.bottomstroke_layout);
            radioButton = view.findViewById(R.id.checkThis);
        }
    }


}
